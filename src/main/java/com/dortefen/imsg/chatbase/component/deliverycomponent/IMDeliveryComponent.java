package com.dortefen.imsg.chatbase.component.deliverycomponent;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.dortefen.im.model.IMSendDeliveryBean;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.IMUIComponent;
import com.dortefen.imsg.chatbase.component.listcomponent.SendDeliveryResultListener;
import com.dortefen.imsg.utils.ToastUtils;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.rx.utils.RxWubaSubsriber;

/**
 * 会话页中的投递简历：收到 IMDeliveryEvent 后创建简历或投递，多份简历时让用户选择
 */
public class IMDeliveryComponent extends IMUIComponent implements IIMDeliveryView {

    private IMDelivery mDelivery;

    public IMDeliveryComponent(IMChatContext context) {
        super(context);
        mDelivery = new IMDelivery(this, context.getContext());
    }

    @Override
    public int onViewId() {
        return 0;
    }

    @Override
    public void onObservable() {
        super.onObservable();
        observable(IMDeliveryEvent.class, new RxWubaSubsriber<IMDeliveryEvent>() {
            @Override
            public void onNext(IMDeliveryEvent event) {
                if (event == null) {
                    return;
                }
                if (event.type == 1) {
                    creatResume(event.infoId, event.actionUrl);
                } else if (event.type == 2) {
                    mDelivery.sendDelivery(event.infoId, new SendDeliveryResultListener() {
                        @Override
                        public void sendDeliverySuccess(String infoId) {
                            getMsgOperator().showBottomTips("简历已投递");
                        }
                    });
                }
            }
        });
    }

    @Override
    public void showDeliveryToast(int resId) {
        ToastUtils.toastShort(getContext(), resId);
    }

    @Override
    public void showDelivaryToastString(String msg) {
        ToastUtils.toastShort(getContext(), msg);
    }

    @Override
    public void creatResume(String infoId, String action) {
        if (!TextUtils.isEmpty(action)) {
            PageTransferManager.jump(getContext(), action);
        }
    }

    @Override
    public void showIntro(IMSendDeliveryBean bean, final String infoId) {
        if (bean.jlList == null || bean.jlList.isEmpty()) {
            return;
        }
        final String[] names = new String[bean.jlList.size()];
        final String[] ids = new String[bean.jlList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = bean.jlList.get(i).resumeName;
            ids[i] = bean.jlList.get(i).resumeId;
        }
        new AlertDialog.Builder(getContext())
                .setTitle("选择投递的简历")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDelivery.sendIntro(ids[which], infoId);
                    }
                })
                .show();
    }

    @Override
    public void showDelivarySucessTip() {
        ToastUtils.toastShort(getContext(), "投递成功");
    }

    @Override
    public void sendDelivaryResult(IMSendDeliveryBean bean) {
        if (bean != null && !TextUtils.isEmpty(bean.msg)) {
            ToastUtils.toastShort(getContext(), bean.msg);
        }
    }

    @Override
    public void onDestroy() {
        mDelivery.onDestroy();
        super.onDestroy();
    }
}
