package com.dortefen.imsg.chatbase.component.listcomponent.adapter;

import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.ChatBaseViewHolder;

/**
 * 一种消息卡片(一个方向)的展示：布局、匹配哪些消息、如何创建 ViewHolder
 */
public interface IMItemViewDelegate<T> {
    int getRootLayout(T item);

    boolean isForViewType(T item, int position);

    ChatBaseViewHolder newViewHolder(IMChatContext context, IIMChatListAdapterCtrl controller);
}
