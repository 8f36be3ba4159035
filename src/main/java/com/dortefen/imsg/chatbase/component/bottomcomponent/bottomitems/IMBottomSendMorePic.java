package com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems;

import android.view.View;

import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.bottomcomponent.events.IMBottomSendMorePicEvent;

/**
 * 相册：由底部组件申请存储权限后打开选图
 */
public class IMBottomSendMorePic extends IMBottomFunctionItem {

    public IMBottomSendMorePic(IMChatContext chatContext) {
        super(chatContext, IMBottomItemHelper.ITEMTYPE.TYPE_IMAGE);
    }

    @Override
    public void onItemClick(View view) {
        getChatContext().postEvent(new IMBottomSendMorePicEvent());
    }

    @Override
    public String onContent() {
        return IMBottomItemHelper.ITEMVALUE.DEFAULT_BTN_TEXT_IMAGE;
    }

    @Override
    public int onDrawableId() {
        return IMBottomItemHelper.ITEMDRAWABLE.DRAWABLE_IMAGE;
    }
}
