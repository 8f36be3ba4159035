package com.dortefen.imsg.chatbase.component.listcomponent;

import androidx.fragment.app.FragmentManager;

/**
 * 发送的消息被判为垃圾消息时，弹出验证码对话框；同一时间只显示一个
 */
public class VerificationDialogManager {
    private static final String TAG = "im_verify_dialog";

    private final FragmentManager mFragmentManager;
    private final IMChatListPresenter mPresenter;
    private VerifyDialogFragment mDialog;

    public VerificationDialogManager(FragmentManager fragmentManager, IMChatListPresenter presenter) {
        mFragmentManager = fragmentManager;
        mPresenter = presenter;
    }

    public void show() {
        if (mFragmentManager.isStateSaved()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new VerifyDialogFragment();
            mDialog.setChatController(mPresenter);
        }
        if (mDialog.isAdded()) {
            return;
        }
        mDialog.show(mFragmentManager, TAG);
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isAdded()) {
            mDialog.dismissAllowingStateLoss();
        }
    }
}
