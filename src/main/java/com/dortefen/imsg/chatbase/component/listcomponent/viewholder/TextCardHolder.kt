/*
 * Renders a text-card chat message as a list row with a title and body, using one layout for both
 * message directions. The base view holder drives it: newViewHolder builds an instance, initView
 * must look up the views before bindCustomView writes into them, and the card container is
 * returned as the long-press target. Rows show a time view but never an avatar.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder

import android.view.View
import android.widget.TextView
import com.dortefen.im.R
import com.dortefen.imsg.chat.bean.TextCardMessage
import com.dortefen.imsg.chatbase.IMChatContext
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl

open class TextCardHolder : ChatBaseViewHolder<TextCardMessage?> {

    lateinit var tvTitle: TextView
    lateinit var tvContent: TextView

    lateinit var cardLayout: View // 用于绑定长按事件的根布局容器

    lateinit var msg: TextCardMessage

    constructor(mDirect: Int) : super(mDirect)

    constructor(chatContext: IMChatContext?, direct: Int, imChatController: IIMChatListAdapterCtrl?) :
        super(chatContext, direct, imChatController)

    override fun newViewHolder(
        context: IMChatContext?,
        imChatController: IIMChatListAdapterCtrl?
    ): ChatBaseViewHolder<*> {
        // The new holder is built with direction 0 whatever this instance's own direction is.
        return TextCardHolder(context, 0, imChatController)
    }

    override fun getRootLayout(item: Any?): Int {
        return R.layout.im_item_chat_text_card// 左右布局一样
    }

    override fun bindCustomView(
        msg: TextCardMessage?,
        position: Int,
        contentOnClickListener: View.OnClickListener?
    ) {
        // A null message returns early, so the row keeps whatever title and content it showed
        // before.
        if (msg == null) return
        // msg is lateinit, so reading it before the first non-null bind throws.
        this.msg = msg
        tvTitle.text = msg.title
        tvContent.text = msg.text
    }

    // 绑定标题、内容及 cardLayout 根视图
    override fun initView(rootView: View?) {
        tvTitle = rootView!!.findViewById(R.id.tv_card_title)
        tvContent = rootView.findViewById(R.id.tv_card_text)
        cardLayout = rootView.findViewById(R.id.card_layout) // 绑定根布局为卡片
    }

    // 长按的目标视图
    override fun getLongClickTargetView(): View {
        return cardLayout
    }

    override fun isShowHeadImg(msg: TextCardMessage?): Boolean = false

    override fun hasTimeView(): Boolean = true

    /**
     * Matching is by message type only; position is ignored.
     */
    override fun isForViewType(item: Any?, position: Int): Boolean {
        return item is TextCardMessage
    }
}
