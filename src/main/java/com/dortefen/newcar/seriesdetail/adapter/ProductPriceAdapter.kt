/*
 * Shows a single price card for a car series through one shared SeriesCardPriceView, so the list
 * has at most one item. setAdapetrData copies the bean into that view and re-registers its click
 * callbacks: a city tap logs and calls the lambda from onSelectCity, and a question tap logs and
 * routes to that question's action. showActionLog is meant to be called repeatedly, for example on
 * scroll; it logs the card's exposure once per stay in the visible region.
 */
package com.dortefen.newcar.seriesdetail.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.dortefen.newcar.base.CarInitializer
import com.dortefen.newcar.base.rv.BaseRecycleAdapter
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductPriceBean
import com.dortefen.newcar.seriesdetail.detail.card.SeriesCardPriceView
import com.dortefen.wbrouter.core.WBRouter

/**
 * @description:车系价格动态卡片适配器
 */
class ProductPriceAdapter(context: Context) : SeriesBaseAdapter<SeriesProductPriceBean, ProductPriceAdapter.DetailHolder>(context) {
    /**
     * The last bean passed in; getItemCount returns 0 while this is null and exactly 1 otherwise.
     */
    private var data: SeriesProductPriceBean? = null
    /**
     * The single card view used by both onCreateViewHolder and setAdapetrData; whichever runs
     * first creates it, so data set before the holder exists still appears.
     */
    private var itemView: SeriesCardPriceView? = null
    private var onSelectCity: (() -> Unit)? = null
    /**
     * Exposure guard: it is set after logging and cleared once the card leaves the visible region,
     * so each entry into view logs only once.
     */
    private var isWrite = false

    /**
     * Screen height in pixels; 0 means it has not been measured yet, and showActionLog then fills
     * it in.
     */
    var screenHeight: Int = 0
    fun onSelectCity(refreshData: () -> Unit) {
        this.onSelectCity = refreshData
    }


    /**
     * Always wraps the same view instance, so no binding per position is needed.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailHolder {
        if (itemView == null) {
            itemView = SeriesCardPriceView(context)
        }
        itemView?.tag = "product_datail_price"
        return DetailHolder(itemView!!)
    }

    override fun getItemCount(): Int {
        return if (null == data) {
            0
        } else {
            1
        }
    }

    /**
     * Null time or question lists stay null and a missing city becomes an empty name. Callbacks
     * are registered again on each call, so clicks always use the newest bean.
     */
    override fun setAdapetrData(data: SeriesProductPriceBean) {
        this.data = data
        val it = data
        if (itemView == null) {
            itemView = SeriesCardPriceView(context)
        }
        itemView?.run {
            setData(
                    SeriesCardPriceView.Data(
                            it.title,
                            it.cityInfo?.cityName ?: "",
                            it.timeBean?.map { Pair(it.title, it.icon) }?.toMutableList(),
                            it.questions?.map { Pair(it.title, it.icon) }?.toMutableList()
                    )

            )
            registerClickCallback(object : SeriesCardPriceView.OnClickCallback {
                override fun onSelectCity() {
                    NewCarActionLogUtils.writeActionLog(CarInitializer.getApplicationContext(), "newcar-line-index", "change-city-click", NewCarConfigStrategy.mCateId)
                    this@ProductPriceAdapter.onSelectCity?.invoke()
                }

                override fun onClickQuestion(position: Int) {
                    // Does nothing when there are no questions or the position is out of range.
                    val questions = it.questions ?: return
                    if (position < 0 || position >= questions.size) return
                    // Joins every question's index with no separator; for example, indexes "1",
                    // "2" and "3" give "123", which is logged beside the tapped index.
                    val indexAllStr = questions.joinToString("") {
                        it.index
                    }
                    val params = HashMap<String, Any?>()
                    params["index"] = questions[position].index
                    params["indexs"] = indexAllStr.toString()
                    NewCarActionLogUtils.writeActionLog(CarInitializer.getApplicationContext(), "newcar-line-index", "price-question-click", NewCarConfigStrategy.mCateId, params);
                    WBRouter.navigation(itemView!!.context, questions[position].action)
                }
            })
        }


        // Needed so the item count changes from 0 to 1 after the first data arrives.
        notifyDataSetChanged()
    }

    /**
     * Left empty because the shared view is already filled by setAdapetrData.
     */
    override fun onBindViewHolder(holder: DetailHolder, position: Int) {
    }


    fun showActionLog() {
        if (screenHeight == 0)
            screenHeight = ScreenUtils.getScreenHeight(context)
        itemView?.run {
            // Visible means top is between 1 and screenHeight - 1, or the card straddles
            // SeriesAdapterManager.topHeight. For example, with a screen height of 2000, a top of
            // 500 counts; a top of 0 counts only if topHeight is, say, 150 and bottom is 400.
            if (top in 1 until screenHeight || (top < SeriesAdapterManager.topHeight && bottom > SeriesAdapterManager.topHeight)) {
                if (!isWrite) {
                    NewCarActionLogUtils.writeActionLog(CarInitializer.getApplicationContext(), "newcar-line-index", "product-detail-show", NewCarConfigStrategy.mCateId, hashMapOf("name" to "价格动态卡片"));
                    isWrite = true
                }
            } else {
                isWrite = false
            }
        }
    }

    override fun setAdapterType(): String {
        return "product_datail_price";
    }

    /**
     * Bottom edge of the card within its parent, or 0 before the view exists.
     */
    fun getBottom(): Int {

        return if (null != itemView) {
            itemView!!.bottom

        } else {
            0
        }
    }

    inner class DetailHolder internal constructor(view: View) : BaseRecycleAdapter.BaseViewHolder(view)
}
