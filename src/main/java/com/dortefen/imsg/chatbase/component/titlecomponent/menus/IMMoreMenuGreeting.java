/*
 * Greeting menu item: a click logs an action and posts a bottom-send event carrying a fixed
 * greeting text. Its label and icon come from TitleMoreHelper constants.
 */
package com.dortefen.imsg.chatbase.component.titlecomponent.menus;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.bottomcomponent.events.IMBottomSendMsgEvent;

/**
 * 招呼语(招聘类目)：把招呼语放进输入框，由用户编辑后发送
 */
public class IMMoreMenuGreeting extends IMMoreMenuItem {
    public static final String TYPE = TitleMoreHelper.ITEMTYPE.TYPE_GREETING;
    private static final String GREETING = "您好，我对您发布的职位很感兴趣，方便聊聊吗？";

    public IMMoreMenuGreeting(IMChatContext context) {
        super(context, TYPE);
    }

    @Override
    public String onContent() {
        return TitleMoreHelper.ITEMVALUE.ITEM_GREETING;
    }

    @Override
    public int onDrawableId() {
        return TitleMoreHelper.ITEMDRAWABLE.DRAWABLE_GREETING;
    }

    @Override
    public void onItemClick() {
        ActionLogUtils.writeActionLogNC(getChatContext().getContext(), "im", "greetingclick");
        // The item never sends anything itself; the component handling IMBottomSendMsgEvent
        // decides what the two flags do.
        getChatContext().postEvent(new IMBottomSendMsgEvent(GREETING, true, true));
    }
}
