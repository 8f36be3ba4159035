/*
 * Adds a resume entry to the bottom panel; IMBottomItemHelper adds it only for job-trade sessions.
 * A click writes a log and adds a delivery log for root cate ids "574" or "674". A logged-in user
 * then posts an IMDeliveryEvent of type 2 with the session's info id on the chat context, while a
 * logged-out user only sees a hint toast. No activity result is handled, and the item never
 * reports itself as first.
 */
package com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.deliverycomponent.IMDeliveryEvent;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.utils.ActionLogs;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

public class IMBottomSendResume extends IMBottomFunctionItem {
    public IMBottomSendResume(IMChatContext ctx) {
        super(ctx, IMBottomItemHelper.ITEMTYPE.TYPE_RESUME);
    }

    @Override
    public void onItemClick(View view) {
        ActionLogUtils.writeActionLogNC(getContext(), "resume", "click");
        // Only these two ids get the extra delivery log. The rest of the click runs the same for
        // every id.
        if (TextUtils.equals(getIMSession().mRootCateId, "574") || TextUtils.equals(getIMSession().mRootCateId, "674")) {
            ActionLogs.recordCateIdAndType("delivery", "im-icon-before-reclick", getIMSession());
        }
        if (LoginPreferenceUtils.isLogin()){
            IMDeliveryEvent deliveryEvent = new IMDeliveryEvent();
            // The item itself only sets type 2 and the info id. Whatever observes IMDeliveryEvent
            // on the chat context acts on them.
            deliveryEvent.type = 2;
            deliveryEvent.infoId = getIMSession().mInfoid;
            getChatContext().postEvent(deliveryEvent);
        }else {
            ToastUtils.showToast(getContext(), getContext().getResources().getString(R.string.im_delivery_hint));
        }


    }

    public IMSession getIMSession() {
        if (getChatContext() == null) {
            return null;
        }
        return getChatContext().getIMSession();
    }

    public Context getContext() {
        if (getChatContext() == null) {
            return null;
        }
        return getChatContext().getContext();
    }

    @Override
    public int onDrawableId() {
        return IMBottomItemHelper.ITEMDRAWABLE.DRAWABLE_RESUME;
    }

    @Override
    public int onHintDrawableId() {
        return 0;
    }

    @Override
    public boolean isFirst() {
        return false;
    }

    @Override
    public void onActivtiyResult(int requestcode, int resultcode, Intent data) {

    }

    @Override
    public String onContent() {
        return IMBottomItemHelper.ITEMVALUE.DEFAULT_BTN_TEXT_RESUME;
    }
}
