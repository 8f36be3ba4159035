/*
 * Shows a group tip message as plain text in the chat list, with a time view and without an
 * avatar. The adapter uses isForViewType to pick this holder for any GroupTipsMessage, then
 * newViewHolder creates instances. getRootLayout and initView inflate and locate the tips text
 * view, and bindCustomView writes the message text into it.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder

import android.view.View
import android.widget.TextView
import com.dortefen.im.R
import com.dortefen.imsg.chat.bean.GroupTipsMessage
import com.dortefen.imsg.chatbase.IMChatContext
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl

open class GroupTipsHolder :
    ChatBaseViewHolder<GroupTipsMessage?> {
    var textView: TextView? = null

    constructor(mDirect: Int) : super(mDirect)

    constructor(
        chatContext: IMChatContext?,
        direct: Int,
        imChatController: IIMChatListAdapterCtrl?
    ) : super(chatContext, direct, imChatController)

    override fun bindCustomView(
        msg: GroupTipsMessage?,
        position: Int,
        contentOnClickListener: View.OnClickListener?
    ) {
        // Binding does nothing if initView has not run or the layout lacks R.id.tips; a null
        // message clears the text.
        if (textView != null) {
            textView!!.text = msg?.text
        }
    }

    override fun isForViewType(item: Any?, position: Int): Boolean {
        return item is GroupTipsMessage
    }

    override fun newViewHolder(
        context: IMChatContext?,
        imChatController: IIMChatListAdapterCtrl?
    ): ChatBaseViewHolder<*>? {
        // Every created holder gets direct value 2, whatever this instance's own direction.
        return GroupTipsHolder(context, 2, imChatController)
    }

    override fun getRootLayout(item: Any?): Int {
        return R.layout.im_item_chat_group_tips
    }

    override fun initView(rootView: View?) {
        textView = rootView?.findViewById(R.id.tips)
    }

    override fun hasTimeView(): Boolean {
        return true
    }

    override fun isShowHeadImg(msg: GroupTipsMessage?): Boolean {
        return false
    }
}
