/*
 * Blacklist toggle for the chat partner. The constructor asks the message handle whether the
 * partner is blacked. One shared callback handles every answer: a JudgeShieldEvent copies its flag
 * into the session, and a successful ShieldEvent or CancelShieldEvent sets the flag and shows a
 * toast. switchState reads that session flag, so the settings switch shows whatever the last
 * answer stored. A click sends a cancel or a shield request depending on the same flag.
 */
package com.dortefen.imsg.chatbase.component.titlecomponent.menus;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.imsg.callback.ICallback;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.event.CancelShieldEvent;
import com.dortefen.imsg.event.JudgeShieldEvent;
import com.dortefen.imsg.event.ShieldEvent;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.utils.ToastUtils;

/**
 * 加入/移出黑名单；创建时查询对方是否已在黑名单中
 */
public class IMMoreMenuShield extends IMMoreMenuItem {
    public static final String TYPE = TitleMoreHelper.ITEMTYPE.TYPE_SHIELD;

    /**
     * 回调被弱引用持有，需由本项保持
     */
    private final ICallback<Object> mCallback = new ICallback<Object>() {
        @Override
        public void callback(Object event) {
            IMSession session = getChatContext().getIMSession();
            // A failed shield or cancel, or any other event type, leaves the flag unchanged and
            // shows nothing.
            if (event instanceof JudgeShieldEvent) {
                session.mIsInBlackList = ((JudgeShieldEvent) event).isInBlackList;
            } else if (event instanceof ShieldEvent && ((ShieldEvent) event).isShieldSucess) {
                session.mIsInBlackList = true;
                ToastUtils.toastShort("已加入黑名单");
            } else if (event instanceof CancelShieldEvent && ((CancelShieldEvent) event).isCancelShieldSuccess) {
                session.mIsInBlackList = false;
                ToastUtils.toastShort("已取消拉黑");
            }
        }
    };

    public IMMoreMenuShield(IMChatContext context) {
        super(context, TYPE);
        IMSession session = context.getIMSession();
        IMClient.getIMMessageHandle(context.getCurrentPageSouce()).isBlacked(session.mPatnerID, session.mPatnerSource, mCallback);
    }

    @Override
    public String onContent() {
        return TitleMoreHelper.ITEMVALUE.ITEM_SHIELD;
    }

    @Override
    public int onDrawableId() {
        return TitleMoreHelper.ITEMDRAWABLE.DRAWABLE_SHIELD;
    }

    @Override
    public boolean switchState() {
        return getChatContext().getIMSession().mIsInBlackList;
    }

    @Override
    public void onItemClick() {
        IMSession session = getChatContext().getIMSession();
        String source = getChatContext().getCurrentPageSouce();
        // Until the isBlacked answer arrives, whatever value the session already holds decides
        // which request is sent.
        if (session.mIsInBlackList) {
            ActionLogUtils.writeActionLogNC(getChatContext().getContext(), "im", "cancelshieldclick");
            IMClient.getIMMessageHandle(source).cancelSheildSomeone(session.mPatnerID, session.mPatnerSource, mCallback);
        } else {
            ActionLogUtils.writeActionLogNC(getChatContext().getContext(), "im", "shieldclick");
            IMClient.getIMMessageHandle(source).sheildSomeone(session.mPatnerID, session.mPatnerSource, mCallback);
        }
    }
}
