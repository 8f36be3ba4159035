/*
 * Shows a service video card in the chat list: a title, a picture whose height follows the image's
 * aspect ratio, and a clickable area that opens the card's action URL. Both constructors derive
 * the picture width and its height bounds from the screen width once. initView must run before
 * bindCustomView, because binding writes into the lateinit views. Binding fills the views, resizes
 * the picture, attaches or clears the click handler, and logs a "cardshow" event the first time
 * each message is shown.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.dortefen.commons.AppEnv
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.im.R
import com.dortefen.imsg.chat.bean.ServiceVideoCardMessage
import com.dortefen.imsg.chatbase.IMChatContext
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl
import com.dortefen.imsg.utils.ActionLogs
import com.dortefen.imsg.utils.ScreenUtils
import com.dortefen.wbrouter.core.WBRouter
import com.dortefen.wbrouter.core.bean.RoutePacket

/**
 * IM 服务视频卡片消息
 */
open class ServiceVideoCardHolder : ChatBaseViewHolder<ServiceVideoCardMessage> {
    private var PIC_WIDTH = 0
    private var PIC_MAX_HEIGHT = 0
    private var PIC_MIN_HEIGHT = 0
    lateinit var mTitleView: TextView
    lateinit var mPictureView: WubaDraweeView
    lateinit var mContentView: View

    constructor(mDirect: Int) : super(mDirect) {
        // Example: a screen 1080 px wide with 30 dp equal to 90 px gives a width of 990, a maximum
        // height of 990*401/345 = 1150 and a minimum of 990*193/345 = 553, using integer division.
        PIC_WIDTH = ScreenUtils.getScreenWidth(AppEnv.mAppContext) - ScreenUtils.dip2px(AppEnv.mAppContext, 30f)
        PIC_MAX_HEIGHT = PIC_WIDTH * 401 / 345
        PIC_MIN_HEIGHT = PIC_WIDTH * 193 / 345
    }

    constructor(chatContext: IMChatContext?, direct: Int, imChatController: IIMChatListAdapterCtrl?)
            : super(chatContext, direct, imChatController) {
        // This constructor repeats the same size setup so that holders made by either constructor
        // lay out the picture the same way.
        PIC_WIDTH = ScreenUtils.getScreenWidth(AppEnv.mAppContext) - ScreenUtils.dip2px(AppEnv.mAppContext, 30f)
        PIC_MAX_HEIGHT = PIC_WIDTH * 401 / 345
        PIC_MIN_HEIGHT = PIC_WIDTH * 193 / 345
    }

    override fun newViewHolder(context: IMChatContext?, imChatController: IIMChatListAdapterCtrl?): ChatBaseViewHolder<ServiceVideoCardMessage> {
        // Every new holder gets the fixed direct value 2, whatever this holder's own direction is.
        return ServiceVideoCardHolder(context, 2, imChatController)
    }

    override fun getRootLayout(item: Any?): Int {
        return R.layout.im_item_chat_service_video_card
    }

    override fun initView(rootView: View?) {
        // A null rootView throws here, before any view field is set.
        mTitleView = rootView!!.findViewById(R.id.title)
        mPictureView = rootView.findViewById(R.id.pic)
        mContentView = rootView.findViewById(R.id.card_layout)
    }

    override fun isForViewType(item: Any?, position: Int): Boolean {
        return item is ServiceVideoCardMessage
    }

    override fun hasTimeView(): Boolean {
        return true
    }

    override fun isShowHeadImg(msg: ServiceVideoCardMessage?): Boolean {
        return false
    }

    override fun bindCustomView(msg: ServiceVideoCardMessage?, position: Int, contentOnClickListener: View.OnClickListener?) {
        if (msg != null) {
            mTitleView.setText(msg.cardTitle)
            if (!TextUtils.isEmpty(msg.cardPictureUrl)) {
                mPictureView.setImageURI(Uri.parse(msg.cardPictureUrl))
            } else {
                // With no picture URL, a local drawable is loaded through a "res" scheme URI built
                // from its resource id.
                mPictureView.setImageURI(Uri.Builder().scheme("res")
                        .path(R.drawable.im_house_live_broadcast_card_img.toString()).build())
            }
            val layoutParams = mPictureView.getLayoutParams()
            val pictureWidth = msg.cardPictureW.toInt()
            val pictureHeight = msg.cardPictureH.toInt()
            // Only the height is set; the width keeps whatever the layout gives it.
            layoutParams.height = getDraweeViewHeight(pictureWidth, pictureHeight)
            mPictureView.setLayoutParams(layoutParams)
            if (TextUtils.isEmpty(msg.cardActionUrl)) {
                // Clears any click listener left from an earlier bind of this reused holder.
                mContentView.setOnClickListener(null)
            } else {
                mContentView.setOnClickListener(View.OnClickListener {
                    if (msg.cardActionUrl.length > 0) {
                        // URLs starting with "wbmain" go straight to the router; any other URL is
                        // wrapped in a packet for a common page that carries the title and URL.
                        if (msg.cardActionUrl.startsWith("wbmain")) {
                            WBRouter.navigation(context, msg.cardActionUrl)
                        } else {
                            var packet = RoutePacket()
                            packet.setTradeLine("core")
                                    .setPageType("common")
                                    .putParameter("title", msg.cardTitle)
                                    .putParameter("url", msg.cardActionUrl)
                            WBRouter.navigation(context, packet)
                        }
                        // The click is logged after navigation, keyed by the session partner ID.
                        ActionLogs.recordService("servicenotice", "cardclick",
                                listOf("serviceId", "msglogparams"),
                                listOf(chatContext.getIMSession().mPatnerID, msg.getLogParam()))
                    }
                })
            }
            // The flag lives on the message, so rebinding the same message while scrolling logs
            // "cardshow" only once.
            if (!msg.isShowed) {
                msg.isShowed = true
                ActionLogs.recordService("servicenotice", "cardshow",
                        listOf("serviceId", "msglogparams"),
                        listOf(chatContext.getIMSession().mPatnerID, msg.getLogParam()))
            }
        }
    }


    // 按图片宽高比计算高度，并限制在最小与最大高度之间
    private fun getDraweeViewHeight(width: Int, height: Int): Int {
        // Example with width 990, max 1150 and min 553: a 1000×500 image gives 495, which is
        // raised to 553. A 1000×2000 image gives 1980, which is cut to 1150. A zero width or zero
        // height keeps 553.
        var result = PIC_MIN_HEIGHT
        if (width != 0 && height != 0) {
            result = Math.max(PIC_MIN_HEIGHT, PIC_WIDTH * height / width)
            result = Math.min(PIC_MAX_HEIGHT, result)
        }
        return result
    }

}
