/*
 * Binds a feed block that lists car models: a title, an optional "more" link and one inflated card
 * per item, placed side by side in a LinearLayout. onViewCreated caches the title, the more link
 * and the container. onBindView sets the header, then empties the container and rebuilds it by
 * calling addItem for each blockArr entry. addItem fills a new card and links its two tap targets
 * to PageTransferManager jumps with logs tagged by type and tid. It returns null for a null entry,
 * so nothing is added for it.
 */
package com.dortefen.newcar.commonlib.feed.adapter.vh

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.newcar.base.rv.NewCarBaseVH
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.FontUtils
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.feed.bean.NewCarHomeFeedItemBaseBean
import com.dortefen.newcar.commonlib.feed.bean.NewCarHotArrBean
import com.dortefen.newcar.commonlib.feed.bean.NewCarHotArrItemBean

/**
 * Description       : 区域车型列表 （横向滑动）
 */
class NewCarFeedHotArrVH constructor(view: View
                                  , private val tid: Int = 0)
    : NewCarBaseVH<NewCarHomeFeedItemBaseBean>(view) {
    private var mTvTitle: TextView? = null
    private var mTvMore: TextView? = null
    private var mContainer: LinearLayout? = null

    override fun onViewCreated(view: View?) {
        view?.let {
            mTvTitle = it.findViewById(R.id.tv_newcar_feed_hot_name)
            mTvMore = it.findViewById(R.id.tv_newcar_feed_hot_more)
            mContainer = it.findViewById(R.id.ll_new_car_home_hot_arr_container)
        }
    }

    override fun onBindView(bean: NewCarHomeFeedItemBaseBean?, position: Int) {
        // The item must be a NewCarHotArrBean; null or any other bean type makes this cast throw.
        val t = bean as NewCarHotArrBean
        mTvTitle?.text = t.blockName

        val more = t.blockMore
        // When blockMore is null, mTvMore is hidden and has no listener.
        mTvMore?.visibility = View.GONE
        mTvMore?.setOnClickListener(null)
        more?.let {
            if (!TextUtils.isEmpty(it.title)) {
                mTvMore?.text = it.title
                mTvMore?.visibility = View.VISIBLE
            } else {
                // An empty title hides the link even though the click listener below is still set
                // on it, so it cannot be tapped.
                mTvMore?.visibility = View.GONE
            }
            mTvMore?.setOnClickListener {
                // blockMore is read again when the tap happens instead of using the captured more,
                // and the log is written before the jump; an empty action does neither.
                t.blockMore?.apply {
                    if(!TextUtils.isEmpty(this.action)) {
                        NewCarActionLogUtils.writeActionLog(
                                mContainer?.context, "newcar", "more-click", NewCarConfigStrategy.mCateId
                        )
                        PageTransferManager.jump(mTvMore?.context, t.blockMore?.action)
                    }
                }
            }
        }

        // Each bind appends one view per non-null item to mContainer. Children that are already
        // there are removed first.
        mContainer?.removeAllViews()
        t.blockArr?.let {
            it.forEach { item ->
                val itemView = addItem(item, mContainer?.context, t.type)
                itemView?.let {
                    mContainer?.addView(itemView)
                }
            }
        }
    }

    override fun onViewRecycled() {
    }

    /**
     * Inflating with a null parent means the card's own root layout params are not applied, which
     * is why explicit ones are set further down.
     */
    private fun addItem(item: NewCarHotArrItemBean?, context : Context?, type: String?) : View? {
        var itemView: View? = null

        item?.let {
            val view = LayoutInflater.from(context).inflate(R.layout.newcar_home_feed_hot_arr_block_item, null)
            itemView = view
            val img = view.findViewById<WubaDraweeView>(R.id.iv_newcar_home_topline_item)
            val name = view.findViewById<TextView>(R.id.tv_newcar_home_topline_item_name)
            val desc = view.findViewById<TextView>(R.id.tv_newcar_home_topline_item_desc)
            val price = view.findViewById<TextView>(R.id.tv_newcar_home_topline_item_price)
            // The custom price typeface is set only on API 23 and above; below that the layout's
            // default font stays.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                price.typeface = context?.let { FontUtils.setFont(it) }
            }
            // Each field is written only when non-empty, otherwise the inflated layout's default
            // stays; nothing carries over from an earlier item because every bind inflates new
            // cards.
            if (!TextUtils.isEmpty(item.name)) {
                name.text = item.name
            }
            if (!TextUtils.isEmpty(item.tips)) {
                desc.text = item.tips
            }
            if (!TextUtils.isEmpty(item.price)) {
                price.text = item.price
            }
            if (!TextUtils.isEmpty(item.pic)) {
                img.setImageURL(item.pic)
            }

            // The call button gets a listener only when btnAction is non-empty, and that listener
            // logs a price-click before it jumps.
            if (!TextUtils.isEmpty(item.btnAction)) {
                view.findViewById<View>(R.id.tv_newcar_feed_hot_arr_call).setOnClickListener {
                    NewCarActionLogUtils.writeActionLog(
                            mContainer?.context, "newcar", "price-click", NewCarConfigStrategy.mCateId,
                            "pos:" + position, "type:" + type, "tid:" + tid
                    )
                    PageTransferManager.jump(context, item.btnAction)
                }
            }

            // Each card is one third of the screen width, so on a 1080-pixel screen cards are 360
            // pixels wide and three cards together take up the full width.
            view.layoutParams = LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(context) / 3, LinearLayout.LayoutParams.WRAP_CONTENT)

            // Tapping the card jumps first and logs afterwards, and does nothing when the item has
            // no action.
            view.setOnClickListener {
                if (!TextUtils.isEmpty(item.action)) {
                    PageTransferManager.jump(context, item.action)
                    NewCarActionLogUtils.writeActionLog(
                            it.context, "newcar", "cars-click", NewCarConfigStrategy.mCateId,
                            "pos:" + position, "type:" + type, "tid:" + tid
                    )
                }
            }
        }

        return itemView
    }
}
