/*
 * Menu item for editing the partner's remark name. A click opens TalkSettingReMarkActivity seeded
 * with the current remark. modifyRemark then sends the new name to the IM user handle. When the
 * callback answers, it copies that pending name into the session's partner info, recomputes the
 * shown name and posts true to the settings manager's remark flag. The pending name sits in a
 * field between request and answer, so a second modifyRemark before the first answer replaces it.
 */
package com.dortefen.imsg.chatbase.component.titlecomponent.menus;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.common.gmacs.parse.contact.Remark;
import com.dortefen.imsg.callback.ICallback;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.chatbase.setting.IMTalkSettingManager;
import com.dortefen.imsg.chatbase.setting.TalkSettingReMarkActivity;
import com.dortefen.imsg.event.ModifyRemarkEvent;
import com.dortefen.imsg.im.IMClient;

/**
 * 设置对方的备注名；设置页右侧显示当前备注
 */
public class IMMoreMenuRemark extends IMMoreMenuItem {
    public static final String TYPE = TitleMoreHelper.ITEMTYPE.TYPE_REMARKS;

    private String mPendingRemark;

    /**
     * 回调被弱引用持有，需由本项保持
     */
    private final ICallback<ModifyRemarkEvent> mCallback = new ICallback<ModifyRemarkEvent>() {
        @Override
        public void callback(ModifyRemarkEvent event) {
            // The event's contents are not read: whatever arrives applies the pending name and
            // posts the refresh.
            IMSession session = getChatContext().getIMSession();
            if (session.mPartnerInfo != null) {
                session.mPartnerInfo.remark = mPendingRemark;
                session.mShowedName = session.mPartnerInfo.getShowName();
            }
            IMTalkSettingManager.getUserMarkInfo().postValue(true);
        }
    };

    public IMMoreMenuRemark(IMChatContext context) {
        super(context, TYPE);
    }

    @Override
    public String onContent() {
        return TitleMoreHelper.ITEMVALUE.ITEM_REMARKS;
    }

    @Override
    public int onDrawableId() {
        return TitleMoreHelper.ITEMDRAWABLE.DRAWABLE_REMARKS;
    }

    @Override
    public String getRightText() {
        IMSession session = getChatContext().getIMSession();
        // A null partner info and an empty remark both give an empty string, never null.
        return session.mPartnerInfo == null || TextUtils.isEmpty(session.mPartnerInfo.remark) ? "" : session.mPartnerInfo.remark;
    }

    @Override
    public void onItemClick() {
        Context context = getChatContext().getContext();
        Intent intent = new Intent(context, TalkSettingReMarkActivity.class);
        intent.putExtra("markName", getRightText());
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void modifyRemark(String remarkName) {
        IMSession session = getChatContext().getIMSession();
        // Stored before the request because the callback applies this field, not a name carried by
        // the event.
        mPendingRemark = remarkName;
        Remark remark = new Remark();
        remark.remark_name = remarkName;
        // Keeps the partner's existing remark JSON next to the new name; it is null when partner
        // info is missing.
        remark.remark = session.mPartnerInfo == null ? null : session.mPartnerInfo.remarkJson;
        IMClient.getIMUserHandle(getChatContext().getCurrentPageSouce()).remarkUserName(session.mInfoid,
                session.mPatnerID, session.mPatnerSource, remarkName, remark, mCallback);
    }
}
