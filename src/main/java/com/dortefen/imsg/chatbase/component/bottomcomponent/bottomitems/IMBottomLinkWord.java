package com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems;

import android.view.View;

import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.bottomcomponent.events.IMBottomLinkWordVisibleEvent;
import com.dortefen.imsg.utils.ActionLogs;

/**
 * 联想输入：打开联想词页面
 */
public class IMBottomLinkWord extends IMBottomFunctionItem {

    public IMBottomLinkWord(IMChatContext chatContext) {
        super(chatContext, IMBottomItemHelper.ITEMTYPE.TYPE_KEYBOARD);
    }

    @Override
    public void onItemClick(View view) {
        ActionLogs.recordCateIdAndType("im", "smartinputclick", getChatContext().getIMSession());
        getChatContext().postEvent(new IMBottomLinkWordVisibleEvent(true));
    }

    @Override
    public String onContent() {
        return IMBottomItemHelper.ITEMVALUE.DEFAULT_BTN_TEXT_KEYBOARD;
    }

    @Override
    public int onDrawableId() {
        return IMBottomItemHelper.ITEMDRAWABLE.DRAWABLE_KEYBOARD;
    }
}
