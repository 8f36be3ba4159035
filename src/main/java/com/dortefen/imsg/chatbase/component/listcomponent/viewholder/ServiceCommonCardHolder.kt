/*
 * Renders a service-notification card in the chat list: a title, an optional subtitle, an optional
 * price line with its place text, key/value label rows and an optional action button. initView
 * caches the child views once, and bindCustomView refills them from a ServiceCommonCardMessage on
 * every reuse of the holder, so each branch resets the visibility, listeners and rows left by the
 * previous message. The width of the key column comes from measuring the label titles with
 * textPaint. Tapping the card opens cardActionUrl and writes a click log, and binding writes a
 * show log once per message, chosen by talk type 19 or 18.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.commons.log.LOGGER
import com.dortefen.im.R
import com.dortefen.imsg.chat.bean.ServiceCommonCardMessage
import com.dortefen.imsg.chatbase.IMChatContext
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl
import com.dortefen.imsg.utils.ActionLogs
import com.dortefen.imsg.utils.ScreenUtils
import com.dortefen.lib.transfer.JumpEntity
import com.dortefen.lib.transfer.PageTransferManager

import org.json.JSONObject

/**
 * 业务通知/home通信 common 卡片类型
 */
open class ServiceCommonCardHolder : ChatBaseViewHolder<ServiceCommonCardMessage> {
    lateinit var mTitleView: TextView
    lateinit var mSubtitleView: TextView
    lateinit var mNumberView: TextView
    lateinit var mNumberDescView: TextView
    lateinit var mContentView: LinearLayout
    lateinit var mActionView: View
    lateinit var mActionIconView: View
    lateinit var mActionTextView: TextView
    /**
     * Paint used only to measure label titles so the key column fits the widest one; only the
     * three-argument constructor sets its size to 14sp, while the single-argument constructor
     * leaves Paint's default text size.
     */
    var textPaint: Paint

    constructor(mDirect: Int) : super(mDirect) {
        textPaint = Paint()
    }

    constructor(chatContext: IMChatContext, direct: Int, imChatController: IIMChatListAdapterCtrl) : super(chatContext, direct, imChatController) {
        textPaint = Paint()
        textPaint.textSize = ScreenUtils.sp2px(context, 14.0f).toFloat()
    }

    override fun newViewHolder(context: IMChatContext, imChatController: IIMChatListAdapterCtrl): ChatBaseViewHolder<ServiceCommonCardMessage> {
        // Creates a fresh holder with direction fixed at 2, whatever this instance's own direction
        // is.
        return ServiceCommonCardHolder(context, 2, imChatController)
    }

    override fun getRootLayout(item: Any): Int {
        return R.layout.im_item_chat_service_common_card
    }

    override fun isForViewType(item: Any, position: Int): Boolean {
        return item is ServiceCommonCardMessage
    }

    override fun bindCustomView(msg: ServiceCommonCardMessage?, position: Int, contentOnClickListener: View.OnClickListener?) {
        if (msg == null) return
        mTitleView.text = msg.cardTitle
        // Holders are recycled, so both branches set visibility explicitly instead of relying on
        // the layout default.
        if (TextUtils.isEmpty(msg.cardSubtitle)) {
            mSubtitleView.visibility = View.GONE
        } else {
            mSubtitleView.visibility = View.VISIBLE
            mSubtitleView.text = msg.cardSubtitle
        }
        if (TextUtils.isEmpty(msg.cardPrice)) {
            mNumberView.visibility = View.GONE
            mNumberDescView.visibility = View.GONE
        } else {
            mNumberView.visibility = View.VISIBLE
            mNumberDescView.visibility = View.VISIBLE
            mNumberView.text = msg.cardPrice
            mNumberDescView.text = msg.cardPlace
            // The asset font is loaded on every bind; if loading throws, the number keeps
            // Typeface.DEFAULT and only a debug log is written.
            var typeface = Typeface.DEFAULT
            try {
                typeface = Typeface.createFromAsset(context.assets, "fonts/Tribe-don58-Medium.ttf")
            } catch (e: Exception) {
                LOGGER.d(e.message)
            }
            mNumberView.typeface = typeface
        }
        if (TextUtils.isEmpty(msg.cardActionUrl)) {
            mActionView.visibility = View.GONE
            // Clears any listener left by a previously bound message, so a card without an action
            // URL is not clickable.
            rootView.setOnClickListener(null)
        } else {
            mActionView.visibility = View.VISIBLE
            mActionTextView.text = msg.cardActionText
            // Action type "1" gives a left-aligned 15sp regular label with the icon shown; any
            // other value, including null, gives a centred 14sp bold label with no icon.
            val isText = TextUtils.equals(msg.cardActionType, "1")
            mActionIconView.visibility = if (isText) View.VISIBLE else View.GONE
            mActionTextView.textSize = if (isText) 15f else 14f
            // The cast requires the action text's parent in the layout to be a FrameLayout; the
            // changed params are assigned back so the new gravity is applied.
            val actionTextParams = mActionTextView.layoutParams as FrameLayout.LayoutParams
            if (isText) {
                actionTextParams.gravity = Gravity.LEFT
                mActionTextView.typeface = Typeface.DEFAULT
            } else {
                mActionTextView.typeface = Typeface.DEFAULT_BOLD
                actionTextParams.gravity = Gravity.CENTER
            }
            mActionTextView.layoutParams = actionTextParams
            rootView.setOnClickListener(View.OnClickListener {
                // URLs starting with "wbmain" are parsed and jumped to directly; any other URL is
                // wrapped as {"url": ...} in the params of a core/common jump entity. The click is
                // logged after the jump.
                if (msg.cardActionUrl.startsWith("wbmain")) {
                    PageTransferManager.jump(context, Uri.parse(msg.cardActionUrl))
                } else {
                    val jsonObj = JSONObject()
                    jsonObj.put("url", msg.cardActionUrl)
                    val jumpUri = JumpEntity().setTradeline("core").setPagetype("common").setParams(jsonObj.toString()).toJumpUri()
                    PageTransferManager.jump(context, jumpUri)
                }
                recordCardClick(msg)
            })
        }
        // Rows from the previous message are removed before this message's labels are added.
        mContentView.removeAllViews()
        val labelsArray = msg.cardLabelsJ
        val len = labelsArray.length()
        // Key width is the widest measured title, at least 10 px, plus 10dp; for example, titles
        // measuring 42 and 60 px on a 3x density screen give 60 + 30 = 90 px for every key.
        var maxWidth = 10
        // getJSONObject throws if an entry is not an object; a missing title reads as an empty
        // string and measures 0.
        for (i in 0 until len) {
            val labelObj = labelsArray.getJSONObject(i)
            val title = labelObj.optString("title")
            maxWidth = Math.max(this.maxWidth(title), maxWidth)
        }
        maxWidth += ScreenUtils.dip2px(context, 10f)
        for (i in 0 until len) {
            val labelObj = labelsArray.getJSONObject(i)
            val itemView = createItemView(labelObj, maxWidth)
            mContentView.addView(itemView)
        }
        // Runs on every bind, but recordCardShow writes the log only the first time for a given
        // message.
        recordCardShow(msg)
    }

    private fun recordCardClick(msg: ServiceCommonCardMessage) {
        // Click logs are written only for talk types 19 and 18; a missing inner message or any
        // other type logs nothing.
        if (msg.message == null) return
        if (msg.message.mTalkType == 19) {
            // 业务通知
            ActionLogs.recordService("servicenotice", "cardclick",
                    listOf("serviceId", "msglogparams", "code"),
                    listOf(chatContext.getIMSession().mPatnerID,
                            msg.getLogParam(),
                            msg.cardCode))
        } else if (msg.message.mTalkType == 18) {
            //home通知
            ActionLogs.recordService("ywtzhomepage", "cardclick",
                    listOf("yewuid", "templateid"),
                    listOf(chatContext.getIMSession().mPatnerID, msg.cardCode))
        }
    }

    private fun recordCardShow(msg: ServiceCommonCardMessage) {
        // The flag is set before logging, so later binds of the same message object skip the show
        // log; a message with no inner message returns before the flag is set and is checked again
        // on the next bind.
        if (msg.isShowed) return
        if (msg.message == null) return
        msg.isShowed = true
        if (msg.message.mTalkType == 19) {
            // 业务通知
            ActionLogs.recordService("servicenotice", "cardshow",
                    listOf("serviceId", "msglogparams", "code"),
                    listOf(chatContext.getIMSession().mPatnerID,
                            msg.getLogParam(),
                            msg.cardCode))
        } else if (msg.message.mTalkType == 18) {
            // home通知
            ActionLogs.recordService("ywtzhomepage", "cardshow",
                    listOf("yewuid", "templateid"),
                    listOf(chatContext.getIMSession().mPatnerID,
                            msg.cardCode))
        }
    }

    /**
     * Open so subclasses can change how a label title's pixel width is measured.
     */
    open fun maxWidth(text: String): Int {
        return textPaint.measureText(text).toInt()
    }

    /**
     * Builds one horizontal row of a fixed-width grey key and a value that takes the remaining
     * width, with a 15dp bottom margin before the next row.
     */
    private fun createItemView(labelObj: JSONObject, itemWidth: Int): View {
        val content = LinearLayout(context)
        val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.bottomMargin = ScreenUtils.dip2px(context, 15f)
        content.layoutParams = lp
        val keyTextView = obtainTextView(true, itemWidth)
        val valueTextView = obtainTextView(false, itemWidth)
        keyTextView.text = labelObj.optString("title")
        valueTextView.text = labelObj.optString("content")
        val defaltColor = Color.parseColor("#333333")
        // An empty or unparsable "color" makes Color.parseColor throw, and the value then falls
        // back to #333333.
        try {
            valueTextView.setTextColor(Color.parseColor(labelObj.optString("color")))
        } catch (e: Exception) {
            LOGGER.d("parseColor error --> " + labelObj.optString("color"))
            valueTextView.setTextColor(defaltColor)
        }
        content.addView(keyTextView)
        content.addView(valueTextView)
        return content
    }

    private fun obtainTextView(isKey: Boolean, itemWidth: Int): TextView {
        val textView = TextView(context)
        // With a width of 0, the key is then given itemWidth explicitly, while the value takes its
        // width from weight 1 and fills whatever space the key leaves.
        val lp = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (isKey) {
            lp.width = itemWidth
            textView.setTextColor(Color.parseColor("#999999"))
        } else {
            lp.weight = 1f
            textView.setTextColor(Color.parseColor("#333333"))
        }
        textView.layoutParams = lp
        textView.textSize = 14f
        textView.ellipsize = TextUtils.TruncateAt.END
        return textView
    }

    /**
     * Card messages are drawn without an avatar.
     */
    override fun isShowHeadImg(msg: ServiceCommonCardMessage?): Boolean {
        return false
    }

    /**
     * rootView must be non-null, or the !! throws; every lateinit view is assigned here and must
     * be assigned before bindCustomView reads it.
     */
    override fun initView(rootView: View?) {
        mTitleView = rootView!!.findViewById(R.id.card_title)
        mSubtitleView = rootView.findViewById(R.id.card_subtitle)
        mNumberView = rootView.findViewById(R.id.card_number)
        mNumberDescView = rootView.findViewById(R.id.card_number_desc)
        mContentView = rootView.findViewById(R.id.card_content_layout)
        mActionView = rootView.findViewById(R.id.card_action_view)
        mActionTextView = rootView.findViewById(R.id.card_action_text)
        mActionIconView = rootView.findViewById(R.id.card_action_icon)
    }

    override fun hasTimeView(): Boolean {
        return true
    }

}
