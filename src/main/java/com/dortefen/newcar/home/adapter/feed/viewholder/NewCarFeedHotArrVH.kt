/*
 * Renders a feed block: a title, an optional "more" link and a row of hot items, each of which
 * opens its own action when tapped. initViews looks up the three views once. bindData then casts
 * the bean to NewCarHotArrBean, fills the title and the "more" link, and rebuilds the row by
 * inflating one child view per array entry through addItem. Child taps jump to the entry's action
 * and write an action log with position, type and tid. The "more" link jumps to the block's own
 * action. If initViews has not run, the view fields stay null and the safe calls make binding do
 * nothing.
 */
package com.dortefen.newcar.home.adapter.feed.viewholder

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.lib.transfer.TransferManager
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.ActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.TypefaceUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.home.R
import com.dortefen.newcar.home.adapter.feed.NewCarBaseVH
import com.dortefen.newcar.home.data.bean.NewCarHomeFeedItemBaseBean
import com.dortefen.newcar.home.data.bean.NewCarHotArrBean
import com.dortefen.newcar.home.data.bean.NewCarHotArrItemBean
import com.dortefen.newcar.home.data.bean.NewCarHotMoreBean

/**
 * tid defaults to 0 and is used only as the "tid:" field of the item click log.
 */
class NewCarFeedHotArrVH(view: View, private val tid: Int = 0) :
        NewCarBaseVH<NewCarHomeFeedItemBaseBean>(view) {

    private var tvTitle: TextView? = null
    private var tvMore: TextView? = null

    private var container: LinearLayout? = null

    override fun bindData(bean: NewCarHomeFeedItemBaseBean?, position: Int) {
        (bean as NewCarHotArrBean).let {
            tvTitle?.text = it.blockName
            it.blockMore?.let {
                if (!TextUtils.isEmpty(it.title)) {
                    tvMore?.text = it.title
                    tvMore?.visibility = View.VISIBLE
                } else {
                    tvMore?.visibility = View.GONE
                }
                // The listener is attached even when the label is hidden. The same bean is passed
                // as both the hot-array bean and the feed bean.
                tvMore?.setOnClickListener(MoreClickListener(bean, this, bean))
            }
            // Holders are rebound to new data, so old children must be cleared first. Without
            // this, each bind would append another copy of the row.
            container?.removeAllViews()
            it.blockArr?.let {
                it.forEach {
                    val item = addItem(it, container?.context, bean.type)
                    // addItem returns null for a null entry, and such entries are skipped rather
                    // than added.
                    item?.let { container?.addView(item) }
                }
            }
        }
    }

    override fun initViews(view: View?) {
        view?.let {
            tvTitle = it.findViewById(R.id.tv_newcar_feed_hot_name)
            tvMore = it.findViewById(R.id.tv_newcar_feed_hot_more)
            container = it.findViewById(R.id.ll_new_car_home_hot_arr_container)
        }

    }

    override fun recycle() {
    }

    private fun addItem(data: NewCarHotArrItemBean?, context: Context?, type: String?): View? {
        return data?.let {
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.newcar_home_feed_hot_arr_block_item, null)
            val img: WubaDraweeView = view.findViewById(R.id.iv_newcar_home_topline_item)
            val name: TextView = view.findViewById(R.id.tv_newcar_home_topline_item_name)
            val desc: TextView = view.findViewById(R.id.tv_newcar_home_topline_item_desc)
            val price: TextView = view.findViewById(R.id.tv_newcar_home_topline_item_price)
            // The custom price typeface is applied only on API 23 and above. Older devices keep
            // the layout's typeface.
            if (Build.VERSION.SDK_INT >= 23) {
                price.setTypeface(context?.let { TypefaceUtils.getTypeface(it) })
            }
            // Each view is freshly inflated, so an empty name, tips or price leaves the layout's
            // default text in place.
            if (!TextUtils.isEmpty(data.name)) {
                name.text = data.name
            }
            if (!TextUtils.isEmpty(data.tips)) {
                desc.text = data.tips
            }
            if (!TextUtils.isEmpty(data.price)) {
                price.text = data.price
            }
            data.pic.takeIf { !TextUtils.isEmpty(it) }?.let {
                img.setImageURL(it)
            }
            // Each item is one third of the screen width using integer division. For example, a
            // 1080 px screen gives 360 px per item.
            val marginLayoutParams =
                    LinearLayout.LayoutParams((ScreenUtils.getScreenWidth(context)).div(3), ViewGroup.LayoutParams.WRAP_CONTENT)
            view.layoutParams = marginLayoutParams
            data.let {
                view.setOnClickListener(
                        AddItemClickListener(it, this, context, type))
            }
            return view
        }
    }

    /**
     * 点击 添加的 子 view 的 事件监听
     */
    private class AddItemClickListener(private val data: NewCarHotArrItemBean,
                                       private val holder: NewCarFeedHotArrVH,
                                       private val context: Context?,
                                       private val type: String?) : View.OnClickListener {
        /**
         * An entry without an action neither navigates nor logs. holder.position is read when the
         * tap happens, not when the item was bound.
         */
        override fun onClick(v: View) {
            if (!TextUtils.isEmpty(data.action)) {
                TransferManager.jump(context, data.action)
                ActionLogUtils.writeActionLog(v.context, "newcar",
                        "list",
                        NewCarConfigStrategy.mCateId, "pos:${holder.position}", "type:$type", "tid:${holder.tid}")
            }

        }

    }

    /**
     * 更多点击事件 监听
     */
    private class MoreClickListener(
            private val hotArrBean: NewCarHotArrBean,
            private val holder: NewCarFeedHotArrVH,
            private val feedBean: NewCarHomeFeedItemBaseBean?)
        : View.OnClickListener {
        /**
         * An empty or missing blockMore action makes the tap do nothing.
         */
        override fun onClick(v: View?) {
            if (!TextUtils.isEmpty(hotArrBean.blockMore?.action)) {
                TransferManager.jump(holder.tvMore?.context, hotArrBean.blockMore?.action)
            }
        }
    }

}
