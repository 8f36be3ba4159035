package com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems;

import android.content.Intent;
import android.view.View;

import com.dortefen.imsg.chatbase.IMChatContext;

/**
 * 底部“+”面板中的一项
 */
public abstract class IMBottomFunctionItem {
    private final IMChatContext mChatContext;
    private final String mType;

    public IMBottomFunctionItem(IMChatContext chatContext, String type) {
        mChatContext = chatContext;
        mType = type;
    }

    public IMChatContext getChatContext() {
        return mChatContext;
    }

    public String getType() {
        return mType;
    }

    public abstract void onItemClick(View view);

    public abstract String onContent();

    public abstract int onDrawableId();

    /**
     * 角标图片，0 为没有
     */
    public int onHintDrawableId() {
        return 0;
    }

    /**
     * 是否显示“新”标记
     */
    public boolean isFirst() {
        return false;
    }

    public void onActivtiyResult(int requestcode, int resultcode, Intent data) {
    }
}
