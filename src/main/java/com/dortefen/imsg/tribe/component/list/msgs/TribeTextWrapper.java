/*
 * Message wrapper for the tribe chat's text bubbles: it supplies its own TribeTextHolder delegates
 * but hands converting, parsing, plain-text display and the show type to a private TextWrapper, so
 * it answers for the same show type as ordinary text.
 */
package com.dortefen.imsg.tribe.component.list.msgs;

import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chat.bean.TextMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.msgs.IMMsgWrapper;
import com.dortefen.imsg.chatbase.component.listcomponent.msgs.TextWrapper;
import com.dortefen.imsg.tribe.component.list.holder.TribeTextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 部落会话页的文字消息：与普通文字消息同一 show type，注册后由部落的气泡显示
 */
public class TribeTextWrapper extends IMMsgWrapper<TribeTextHolder, TextMessage, IMTextMsg> {

    /**
     * Delegate for everything but the view holders, one per wrapper instance.
     */
    private final TextWrapper mTextWrapper = new TextWrapper();

    @Override
    public List<TribeTextHolder> onAddItemViewDelegates() {
        // A fresh list of two holders, built with 1 and 2, on each call.
        List<TribeTextHolder> list = new ArrayList<>(2);
        list.add(new TribeTextHolder(1));
        list.add(new TribeTextHolder(2));
        return list;
    }

    @Override
    public TextMessage convertMsg(Message message) {
        return mTextWrapper.convertMsg(message);
    }

    @Override
    public IMTextMsg parseImMessage() {
        return mTextWrapper.parseImMessage();
    }

    @Override
    public String showMessagePlainText(Message message, boolean needPrefix) {
        return mTextWrapper.showMessagePlainText(message, needPrefix);
    }

    /**
     * Returns TextWrapper's value unchanged, so both wrappers report one show type.
     */
    @Override
    public String getShowType() {
        return mTextWrapper.getShowType();
    }
}
