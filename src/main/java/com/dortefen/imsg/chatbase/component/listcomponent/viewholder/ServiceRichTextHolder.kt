/*
 * Displays a rich-text service message on either side of the chat, with tappable links. Holder
 * selection pairs was_me messages with direction 2 and all others with direction 1, and the layout
 * side follows isSelfSending. bindCustomView builds the spanned text through IMRichHelper, sends
 * link taps to the router and logs them, and logs a show event once per message through
 * recordRichText.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.commons.log.LOGGER
import com.dortefen.im.R
import com.dortefen.imsg.chat.bean.ServiceRichTextMessage
import com.dortefen.imsg.chatbase.IMChatContext
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl
import com.dortefen.imsg.chatbase.component.listcomponent.view.IMRichHelper
import com.dortefen.wbrouter.core.WBRouter
import com.dortefen.wbrouter.core.bean.RoutePacket

import org.json.JSONObject

/**
 * 业务通信的富文本文本类型，既可以发送，也可以接收
 */
open class ServiceRichTextHolder : ChatBaseViewHolder<ServiceRichTextMessage> {
    lateinit var textView: TextView

    constructor(mDirect: Int) : super(mDirect)

    constructor(chatContext: IMChatContext, direct: Int, imChatController: IIMChatListAdapterCtrl) : super(chatContext, direct, imChatController)

    override fun newViewHolder(context: IMChatContext, imChatController: IIMChatListAdapterCtrl): ChatBaseViewHolder<ServiceRichTextMessage> {
        return ServiceRichTextHolder(context, mDirect, imChatController)
    }

    override fun getRootLayout(item: Any): Int {
        return if (isSelfSending) R.layout.im_item_chat_service_rich_text_right
        else R.layout.im_item_chat_service_rich_text_left
    }

    override fun isForViewType(item: Any, position: Int): Boolean {
        // Sent messages (was_me) match only direction-2 holders, and received ones match only
        // direction-1 holders.
        return item is ServiceRichTextMessage && if (item.was_me) mDirect == 2 else mDirect == 1
    }

    override fun bindCustomView(msg: ServiceRichTextMessage?, position: Int, contentOnClickListener: View.OnClickListener?) {
        if (msg == null) return
        // Uses the rich text's richtext when present, otherwise planText.
        textView.text = IMRichHelper.handleSpanView(
                msg.imRichText, msg.imRichText?.richtext ?: msg.planText, true) { item, text ->
            if (text.url.startsWith("wbmain")) {
                WBRouter.navigation(context, text.url)
            } else {
                WBRouter.navigation(context,
                        RoutePacket().apply {
                            setTradeLine("core")
                                    .setPageType("common")
                                    .putParameter("url", text.url)
                        })
            }
            recordRichText(msg, "click", text.linktext)
        }
        // The flag on the message makes the show event fire only on the first bind of that message
        // object.
        if (!msg.isShowed) {
            msg.isShowed = true
            recordRichText(msg, "show", null)
        }
    }

    private fun recordRichText(msg: ServiceRichTextMessage, type: String, linkText: String?) {
        val logInfo = msg.logInfo
        // Nothing is logged without logInfo. Params that fail to parse become an empty JSON
        // object, and the event name is action plus type; for example, action "rich" with type
        // "click" gives "richclick".
        logInfo?.run {
            val json = try {
                JSONObject(logInfo.params)
            } catch (e: Exception) {
                LOGGER.e("im_new_wuba", e.message)
                null
            } ?: JSONObject()
            linkText?.let {
                json.put("linktext", it)
            }
            val map = hashMapOf<String, Any>("json" to json)
            ActionLogUtils.writeActionLogWithMap(context, logInfo.page, logInfo.action + type, "-", map)
        }
    }

    override fun initView(rootView: View?) {
        textView = rootView!!.findViewById(R.id.chat_text_content)
        // Without LinkMovementMethod the clickable spans would not receive taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun hasTimeView(): Boolean {
        return true
    }

    override fun isShowHeadImg(msg: ServiceRichTextMessage?): Boolean {
        return true
    }

}
