/*
 * Binds one series row: an image, name, property and price header, plus a nested vertical list of
 * that series' products shown through an item adapter that is created once per holder. On each
 * bind, the product list is cut to its first two entries unless the series has showAll set or has
 * two or fewer products. Tapping more sets showAll on the bean and passes the bound position to
 * the listener given through setOnMoreClickListener. The row does not redraw itself, so the full
 * list appears only on a later bind. The detail button opens the moreInfo action through WBRouter.
 */
package com.dortefen.newcar.serieslist.vh

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.newcar.base.rv.BaseRecycleAdapter
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.serieslist.NewCarSeriesRecommandBean
import com.dortefen.newcar.serieslist.adapter.NewCarSeriesLineListAdapter
import com.dortefen.newcar.serieslist.adapter.NewCarSeriesLineListItemAdapter
import com.dortefen.wbrouter.core.WBRouter

/**
 * 车系列表车型样式
 */

class SeriesLineListVh(
    context: Context,
    view: View
) :
    BaseRecycleAdapter.BaseViewHolder(view) {

    var context: Context = context // 上下文

    /**
     * Nested product list; it is configured once in init and reused for every series bound to this
     * holder.
     */
    private var rlv_chexing: RecyclerView? = null
    private var adapter: NewCarSeriesLineListItemAdapter? = null

    /**
     * The layout manager and adapter are attached once here, so bindData only swaps the adapter's
     * data.
     */
    init {
        rlv_chexing = view.findViewById(R.id.rlv_chexing)
        rlv_chexing?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }

        adapter = NewCarSeriesLineListItemAdapter(context, null)
        rlv_chexing?.adapter = adapter
    }


    // 竖排滑动的车型列表
    fun bindData(info: NewCarSeriesRecommandBean.SeriesBean?, position: Int) {
        // A null bean leaves the row exactly as the previous series left it, including its texts
        // and click handlers.
        info?.let { seriesItem ->
            // 初始化更多控件
            if (info.productList.isNullOrEmpty() || info.productList!!.size <= 2) {
                // Zero, one or two products leave nothing to collapse, so the more button is
                // hidden and the whole list, even if null or empty, goes to the adapter.
                itemView?.findViewById<TextView>(R.id.more_btn)?.visibility = View.GONE
                adapter?.refresh(info.productList)
            } else {
                if (info.showAll) { // 展开
                    itemView?.findViewById<TextView>(R.id.more_btn)?.visibility = View.GONE
                    adapter?.refresh(info.productList)
                } else { // 收起
                    // With five products and showAll false, the button shows and subList(0, 2)
                    // gives the adapter products 0 and 1; this branch is reached only when the
                    // size is above 2.
                    itemView?.findViewById<TextView>(R.id.more_btn)?.visibility = View.VISIBLE
                    adapter?.refresh(
                        info.productList?.subList(
                            0, 2.coerceAtMost(info.productList!!.size)
                        )
                    )
                }
            }

            // Header fields are rewritten on every bind, so a recycled row never shows the
            // previous series' values.
            itemView?.findViewById<WubaDraweeView>(R.id.icon).apply {
                this?.setImageURL(seriesItem.pic)
            }
            itemView?.findViewById<TextView>(R.id.title_tv).apply {
                this?.text = seriesItem.name
            }
            itemView?.findViewById<TextView>(R.id.desc_tv).apply {
                this?.text = seriesItem.property
            }
            itemView?.findViewById<TextView>(R.id.guide_price_tv).apply {
                this?.text = seriesItem.priceInfo
            }

            // The detail button and arrow appear together, only when moreInfo exists and its
            // action is non-empty.
            if (info.moreInfo == null || info.moreInfo!!.action.isNullOrEmpty()) {
                itemView?.findViewById<TextView>(R.id.detail_btn)?.visibility = View.GONE
                itemView?.findViewById<ImageView>(R.id.arrow).apply {
                    this?.visibility = View.GONE
                }
            } else {
                itemView?.findViewById<TextView>(R.id.detail_btn)?.visibility = View.VISIBLE
                itemView?.findViewById<ImageView>(R.id.arrow).apply {
                    this?.visibility = View.VISIBLE
                }

                itemView?.findViewById<TextView>(R.id.detail_btn).apply {
                    this?.text = info.moreInfo?.text
                }
                // Writes the "line-click" log with the category id before navigating.
                itemView?.findViewById<TextView>(R.id.detail_btn)?.setOnClickListener {
                    NewCarActionLogUtils.writeActionLog(
                        context,
                        "micro_newcar",
                        "line-click",
                        NewCarConfigStrategy.mCateId
                    )
                    // The empty fallback matters only if moreInfo changes after this bind, since
                    // this branch needs a non-empty action.
                    WBRouter.navigation(
                        context,
                        info.moreInfo?.action ?: ""
                    )
                }
            }

            // The more button's click handler is attached on every bind, with or without a
            // moreInfo action, so a recycled row never keeps another series' handler.
            itemView?.findViewById<TextView>(R.id.more_btn)?.setOnClickListener {
                // The flag is stored on the bean, so every later bind of this series shows the
                // full list; the position is the one captured at bind time.
                info.showAll = true
                // With no listener set, the tap only sets the flag and writes the log.
                onMoreListener?.onMoreListener(position)
                NewCarActionLogUtils.writeActionLog(
                    context,
                    "micro_newcar",
                    "more-click",
                    NewCarConfigStrategy.mCateId
                )
            }

        }
    }

    /**
     * Callback to the outer list adapter; it stays null until setOnMoreClickListener is called.
     */
    private var onMoreListener: NewCarSeriesLineListAdapter.OnMoreClickListener? = null // 子更新父
    fun setOnMoreClickListener(onMoreClickListener: NewCarSeriesLineListAdapter.OnMoreClickListener) {
        this.onMoreListener = onMoreClickListener
    }
}
