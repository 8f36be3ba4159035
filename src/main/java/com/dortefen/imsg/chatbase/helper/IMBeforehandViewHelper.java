/*
 * Shows a one-time toast about sending a resume, once per user id. showView returns early unless
 * the partner source is 2 and the root category is a job trade line. It then checks a private
 * boolean preference keyed by the session uid. The flag is saved before the toast is shown, so a
 * repeat call for the same uid returns at the flag check.
 */
package com.dortefen.imsg.chatbase.helper;

import android.content.Context;
import android.widget.Toast;

import com.dortefen.im.utils.PrivatePreferencesUtils;
import com.dortefen.im.utils.TradeLineManagerUtils;
import com.dortefen.imsg.chatbase.component.bottomcomponent.IMBottomSendMsgComponent;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.chatbase.view.SendMsgLayout;

/**
 * 招聘会话第一次打开“+”面板时，提示可在面板中投递简历；每个用户只提示一次
 */
public class IMBeforehandViewHelper {
    /**
     * Joined with the session uid, so for example uid 123 gets its own key ending in 123 and each
     * user has a separate flag.
     */
    private static final String KEY = "im_beforehand_resume_tip_";

    private final IMBottomSendMsgComponent mComponent;

    public IMBeforehandViewHelper(IMBottomSendMsgComponent component) {
        mComponent = component;
    }

    public void showView(Context context, SendMsgLayout layout) {
        IMSession session = mComponent.getIMSession();
        if (session == null || session.mPatnerSource != 2 || !TradeLineManagerUtils.isJobTradeLine(session.mRootCateId)) {
            return;
        }
        String key = KEY + session.mUid;
        if (PrivatePreferencesUtils.getBoolean(key, false)) {
            return;
        }
        PrivatePreferencesUtils.saveBoolean(key, true);
        Toast.makeText(context, "点击“简历”可直接向对方投递简历", Toast.LENGTH_SHORT).show();
    }
}
