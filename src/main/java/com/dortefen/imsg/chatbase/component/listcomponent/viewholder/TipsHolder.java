/*
 * Shows a TipMessage in the chat list. The public one-argument constructor makes a prototype that
 * holds only the direction value. newViewHolder builds the working holder bound to the chat
 * context and the adapter control. initView finds the TipsView, and bindCustomView hands it the
 * message together with the session's partner and category data.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.view.View;

import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.TipMessage;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.chatbase.component.listcomponent.view.TipsView;
import com.dortefen.imsg.chatbase.session.IMSession;

/**
 * 提示消息(居中的灰色文字，可含富文本链接)；也用来展示当前版本不支持的消息
 */
public class TipsHolder extends ChatBaseViewHolder<TipMessage> {

    /**
     * Set in initView, which must run before bindCustomView uses it.
     */
    private TipsView mTipsView;

    public TipsHolder(int direct) {
        super(direct);
    }

    private TipsHolder(IMChatContext chatContext, int direct, IIMChatListAdapterCtrl ctrl) {
        super(chatContext, direct, ctrl);
    }

    @Override
    public int getRootLayout(Object item) {
        return R.layout.im_item_chat_tips;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Matches any TipMessage, whatever its direction, so holders built with either direction
        // value accept the same items.
        return item instanceof TipMessage;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext chatContext, IIMChatListAdapterCtrl ctrl) {
        // Copies the prototype's mDirect, so the new holder keeps the direction value it was
        // registered with.
        return new TipsHolder(chatContext, mDirect, ctrl);
    }

    @Override
    protected void initView(View view) {
        mTipsView = (TipsView) view.findViewById(R.id.im_tips_view);
    }

    @Override
    protected void bindCustomView(TipMessage message, int position, View.OnClickListener otherClickListener) {
        IMSession session = getChatContext().getIMSession();
        mTipsView.setViewData(getChatContext(), message, session.mPatnerID, session.mPatnerSource,
                session.mRootCateId, session.mCateId);
    }

    /**
     * Tips rows keep the time view but never show a head image.
     */
    @Override
    protected boolean hasTimeView() {
        return true;
    }

    @Override
    protected boolean isShowHeadImg(TipMessage message) {
        return false;
    }
}
