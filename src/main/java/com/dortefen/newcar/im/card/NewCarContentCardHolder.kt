/*
 * Renders a chat card of new-car content: a source avatar, an optional title, an optional "more"
 * button and a vertical list of car rows with image, texts and tag chips. isForViewType matches a
 * message to a holder by comparing who sent it with the holder's direction value, and
 * getRootLayout picks the left or right layout from that same value. newViewHolder creates the
 * working instance for a chat context and controller, and initView must run before bindCustomView
 * because binding fills the views it looks up. bindCustomView tells ListAdapter whether a "more"
 * button is shown, and the adapter uses that to decide the divider under the last row. Taps on the
 * avatar go to the controller's personal-center jump, and taps on rows, tags and the button go to
 * WBRouter with that item's action.
 */
package com.dortefen.newcar.im.card

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.dortefen.commons.picture.fresco.utils.UriUtil
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.imsg.chatbase.IMChatContext
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.ChatBaseViewHolder
import com.dortefen.imsg.logic.helper.IMRandomAvatarHelper
import com.dortefen.imsg.logic.userinfo.IMUserInfo
import com.dortefen.imsg.utils.ScreenUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.store.utils.dpToPx
import com.dortefen.wbrouter.core.WBRouter

class NewCarContentCardHolder : ChatBaseViewHolder<NewCarContentCardMessage> {

    private var mTitle : TextView? = null
    private var mMore : TextView? = null
    private var mContentList : RecyclerView? = null
    private var mSourceIcon : WubaDraweeView? = null
    private var mView : View? = null

    /**
     * These fields are written only when the user-info lookup below succeeds, so a failed lookup
     * leaves the values from this holder's previous bind, or null and 0 on the first bind.
     */
    private var shaopAvatar : String? = null
    private var userId : String? = null
    private var resId = 0
    private var cardWidth = 0

    /**
     * This constructor carries only a direction, which newViewHolder passes on to the private
     * constructor together with the chat context and controller.
     */
    constructor(mDirect: Int) : super(mDirect)

    private constructor(context: IMChatContext, direct: Int, imChatController: IIMChatListAdapterCtrl) : super(
        context,
        direct,
        imChatController
    ) {

    }

    override fun initView(rootView: View) {
        mSourceIcon = rootView.findViewById(R.id.im_source_icon)
        mContentList = rootView.findViewById(R.id.rv_content_list)
        mTitle = rootView.findViewById(R.id.tv_content_title)
        mMore = rootView.findViewById(R.id.tv_more)
        mView = rootView.findViewById(R.id.cl_content)
    }

    override fun bindCustomView(
        msg: NewCarContentCardMessage?,
        position: Int,
        contentOnClickListener: View.OnClickListener
    ) {
        if (msg == null) return

        try {
            // Own messages show the current user's info and received messages show the partner's,
            // so the card's avatar always belongs to the sender.
            val mInfo: IMUserInfo? = if (msg.was_me) {
                chatContext.imSession.mInfo
            } else {
                chatContext.imSession.mPartnerInfo
            }
            // A null info makes the non-null assertion throw, and the catch below swallows it,
            // which keeps the previous field values.
            shaopAvatar = mInfo!!.avatar
            userId = mInfo.userid
            resId = IMRandomAvatarHelper.loadRandomAvatarByUserId(
                chatContext.context.applicationContext,
                mInfo.userid,
                mInfo.gender
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The random avatar resource serves as the default while a URL avatar loads, and it is
        // shown directly when there is no avatar URL.
        if (!TextUtils.isEmpty(shaopAvatar)) {
            mSourceIcon?.setImageWithDefaultId(UriUtil.parseUri(shaopAvatar), resId, 1)
        } else {
            mSourceIcon?.setResizeOptionsTypeImageURI(UriUtil.parseUriFromResId(resId), 1)
        }

        // The listener reads the userId field at click time, so it follows the most recent bind
        // rather than the message current when the listener was set.
        mSourceIcon?.setOnClickListener {
            if (!TextUtils.isEmpty(userId)) {
                if (mIMChatController != null) {
                    mIMChatController.jumpPersonlCenter(context, userId)
                }
            }
        }

        // The card width is 71.2% of the screen width and is truncated to an int; for example, a
        // 1080 px screen gives 768.96, which becomes 768 px.
        cardWidth = (ScreenUtils.getScreenWidth(chatContext.context) * 0.712).toInt()

        mView?.apply {
            val layoutParams = this.layoutParams
            layoutParams.width = cardWidth
            // Wrap-content height lets the card grow with the number of rows in the list.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            setLayoutParams(layoutParams)
        }

        // A null, empty or whitespace-only title hides the title view.
        if (msg.title == null || msg.title?.trim() == ""){
            mTitle?.visibility = View.GONE
        }else{
            mTitle?.visibility = View.VISIBLE
            mTitle?.text = msg.title
        }

        var hasMore = true

        // The button and the divider after the last row both depend on the text being non-null and
        // non-empty, but a whitespace-only text still shows the button.
        if (msg.moreBtn == null || msg.moreBtn?.text == null || msg.moreBtn?.text == "") {
            mMore?.visibility = View.GONE
            hasMore = false
        }else{
            mMore?.apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    WBRouter.navigation(context, msg.moreBtn?.action)
                }
                text = msg.moreBtn!!.text
            }
        }

        // When the message has no list, the adapter is cleared and the layout manager left as it was.
        msg.list?.let {
            // Each bind installs a fresh layout manager and adapter, so a row from a recycled card
            // cannot keep the previous message's data.
            val manager = LinearLayoutManager(context)
            mContentList?.layoutManager = manager
            val adapter = ListAdapter(context, it, hasMore)
            mContentList?.adapter = adapter
        }
        if (msg.list == null) mContentList?.adapter = null
    }

    class Holder(val itemView: View) : RecyclerView.ViewHolder(itemView) {
        var parent : View
        var img : WubaDraweeView
        var title : TextView
        var desc : TextView
        var price : TextView
        var lables : FlexboxLayout
        var lineView: View

        init {
            parent = itemView
            img = itemView.findViewById(R.id.img)
            title = itemView.findViewById(R.id.title)
            desc = itemView.findViewById(R.id.content)
            price = itemView.findViewById(R.id.price)
            lables= itemView.findViewById(R.id.label_container)
            lineView= itemView.findViewById(R.id.view_line)
        }
    }

    /**
     * A null list gives an item count of 0, so onBindViewHolder is then never called.
     */
    class ListAdapter(val context: Context, val list : List<NewCarContentCardMessage.NewCarInfo>?, val hasMore : Boolean = false) : RecyclerView.Adapter<Holder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(LayoutInflater.from(context).inflate(R.layout.newcar_im_multiple_card_item_layout, null))
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            list?.let {
                if (position >= it.size) return
                val info = it[position]
                holder.parent.setOnClickListener{ v ->
                    WBRouter.navigation(v.context, info.action)
                }
                if (info.title == null || info.title == "") {
                    holder.title.visibility = View.GONE
                }else{
                    holder.title.visibility = View.VISIBLE
                    holder.title.text = info.title
                }

                // When car is null, the image is hidden and both texts are cleared, so a recycled
                // row does not keep the previous car's content.
                info.car?.let { car ->
                    holder.img.visibility = View.VISIBLE
                    holder.img.apply {
                        this.setImageURL(car.picUrl)
                        val width = car.width?.toDouble()
                        val height = car.height?.toDouble()
                        val param = this.layoutParams
                        val defaultW = dpToPx(37.5f).toInt()
                        // A missing or zero width or height falls back to the fixed width. This
                        // keeps the ratio below from dividing by zero.
                        if (width == null || height == null || height == 0.0 || width == 0.0) {
                            param?.apply {
                                this.width = defaultW
                            }
                        }else{
                            param?.apply {
                                // The image keeps the car's aspect ratio from a fixed base width.
                                // For example, width 300 and height 200 give a ratio of 1.5, so a
                                // 75 px base becomes 112 px.
                                this.width = (defaultW * (width / height)).toInt()
                            }
                        }
                        this.layoutParams = param
                    }
                    // The car's title goes into the desc view and its desc into the price view.
                    holder.desc.text = car.title
                    holder.price.text = car.desc
                } ?: run {
                    holder.img.visibility = View.GONE
                    holder.desc.text = ""
                    holder.price.text = ""
                }

                // Chips are removed first because rows are recycled and the tags are added again
                // on every bind.
                holder.lables.removeAllViews()
                info.tags?.let { tags ->
                    if (tags.isNotEmpty()) {
                        holder.lables.visibility = View.VISIBLE
                        for (tag in tags) {
                            // Tags whose text is null or blank after trimming add no chip.
                            tag.text?.trim()?.let {
                                if (it == "") {
                                    return@let
                                }
                                (LayoutInflater.from(context).inflate(R.layout.newcar_im_tag_item, null) as TextView).apply {
                                    text = tag.text?.trimStart()?.trimEnd() ?: ""
                                    (background as GradientDrawable).setColor(Color.parseColor("#F0F1F4"))
                                    setOnClickListener { v ->
                                        WBRouter.navigation(v.context, tag.action)
                                    }
                                    // The chip gets layout params only once it is added to the
                                    // FlexboxLayout, so the margins and height are set after
                                    // addView.
                                    holder.lables.addView(this)
                                    val params = this.layoutParams as ViewGroup.MarginLayoutParams
                                    params.bottomMargin = dpToPx(5.0f).toInt()
                                    params.rightMargin = dpToPx(6.0f).toInt()
                                    params.height = dpToPx(17.0f).toInt()
                                    layoutParams = params
                                }
                            }
                        }
                    } else {
                        // When tags is null this branch is not reached, and the label container
                        // keeps the visibility from its last bind.
                        holder.lables.visibility = View.GONE
                    }
                }

                // Every row except the last gets a divider, and the last one gets it too when a
                // "more" button follows. With 3 rows and no button, rows 0 and 1 show it and row 2
                // is INVISIBLE, which keeps its space.
                if (hasMore || (position < it.size - 1)) {
                    holder.lineView.visibility = View.VISIBLE
                }else{
                    holder.lineView.visibility = View.INVISIBLE
                }
            }
        }

        override fun getItemCount(): Int {
            return list?.size ?: 0
        }
    }

    override fun getRootLayout(item: Any): Int {
        // A direction of 2 uses the right-side layout, and any other value uses the left.
        return if (mDirect == 2) R.layout.newcar_im_content_multiple_card_right else R.layout.newcar_im_content_multiple_card_left
    }

    override fun isForViewType(item: Any, position: Int): Boolean {
        // Own messages match only direction 2 and received messages only direction 1.
        if (item is NewCarContentCardMessage) {
            if (item.was_me) {
                return mDirect == 2
            }
            return mDirect == 1
        }
        return false
    }

    override fun newViewHolder(
        context: IMChatContext,
        imChatController: IIMChatListAdapterCtrl
    ): ChatBaseViewHolder<*>? {
        return NewCarContentCardHolder(context, mDirect, imChatController)
    }

    /**
     * The card shows no separate time view and no head image of its own, because the avatar is
     * drawn inside the card's source icon.
     */
    override fun hasTimeView(): Boolean {
        return false
    }

    override fun isShowHeadImg(message: NewCarContentCardMessage?): Boolean {
        return false
    }
}
