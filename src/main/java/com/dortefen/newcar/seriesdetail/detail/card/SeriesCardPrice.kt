/*
 * Renders a price card from a SeriesProductPriceBean: every constructor inflates one shared layout
 * and caches its child views in nullable fields, and bindData fills them. Each bindData call
 * clears both lists, sets the title and city name, then inflates one row per price and one per
 * question. A tap on the city area logs an action and opens LocationActivity for a result. A tap
 * on a question logs that question's index together with all question indices, then routes to the
 * question's action.
 */
package com.dortefen.newcar.seriesdetail.detail.card

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.newcar.base.CarInitializer
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.mvp.view.LocationActivity
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductPriceBean
import com.dortefen.wbrouter.core.WBRouter

class SeriesCardPrice : FrameLayout {

    /**
     * These views are found in initView and stay null if the layout lacks a matching id, so every
     * use goes through a safe call.
     */
    var itemView: ViewGroup? = null
    var titleView: TextView? = null
    var cityTextView: TextView? = null
    var cityView: View? = null
    var listView: LinearLayout? = null
    var questionListView: LinearLayout? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        // Inflating with attachToRoot set to true adds the layout under this FrameLayout and
        // returns this view itself, so itemView refers to the card.
        itemView = LayoutInflater.from(context).inflate(R.layout.newcar_layout_series_detail_price, this, true) as ViewGroup
        titleView = itemView?.findViewById(R.id.tv_price_title) as TextView?
        cityTextView = itemView?.findViewById(R.id.btn_price_city) as TextView?
        cityView = itemView?.findViewById(R.id.view_price_city)
        listView = itemView?.findViewById(R.id.view_price_list) as LinearLayout?
        questionListView = itemView?.findViewById(R.id.view_price_question_list) as LinearLayout?
    }

    fun bindData(data: SeriesProductPriceBean) {
        // Clearing first lets bindData be called again on the same card without rows piling up.
        listView?.removeAllViews()
        questionListView?.removeAllViews()

        titleView?.text = data.title
        cityTextView?.text =data.cityInfo?.cityName

        // Request code 2 reaches the hosting Activity's onActivityResult, not this view; when the
        // context is not an Activity, the tap is only logged.
        cityView?.setOnClickListener {
            val context = itemView?.context
            NewCarActionLogUtils.writeActionLog(CarInitializer.getApplicationContext(), "newcar-line-index", "change-city-click", NewCarConfigStrategy.mCateId)
            if (context is Activity) {
                val intent = Intent()
                intent.setClass(context, LocationActivity::class.java)
                context.startActivityForResult(intent, 2)
            }
        }

        data.timeBean?.let { prices ->
            for (i in prices.indices) {
                // A null parent drops the row's root layout attributes, so addView gives the row
                // the LinearLayout's default params.
                val view = LayoutInflater.from(listView?.context).inflate(R.layout.newcar_layout_series_detail_price_child, null)
                view.findViewById<TextView>(R.id.tv_price_type).text = prices[i].title
                view.findViewById<WubaDraweeView>(R.id.iv_left).setImageURL(prices[i].icon)
                // The first row hides its top connector line and the last row hides its bottom
                // one; a single price hides both, because i is 0 and size - 1 at once.
                if (i == 0) {
                    view.findViewById<View>(R.id.view_line_top).visibility = View.INVISIBLE
                }
                if (i == prices.size - 1) {
                    view.findViewById<View>(R.id.view_line_bottom).visibility = View.INVISIBLE
                }
                listView?.addView(view)
            }
        }

        data.questions?.let {questions ->
            for (i in questions.indices) {
                // If questionListView is null, no question rows are built.
                questionListView?.let { listView ->
                    val view = LayoutInflater.from(listView.context).inflate(R.layout.newcar_layout_series_detail_question, null)
                    view.findViewById<TextView>(R.id.tv_question).text = questions[i].title
                    view.findViewById<WubaDraweeView>(R.id.iv_left).setImageURL(questions[i].icon)
                    view.setOnClickListener {
                        val action = questions[i].action
                        // Concatenates every question's index with no separator, so indices "1"
                        // and "4" give "14"; the list is read at tap time, not at bind time.
                        val indexs = data.questions?.joinToString(separator = "") { it.index }
                        val param = hashMapOf<String, Any?>(
                            "index" to questions[i].index,
                            "indexs" to indexs.toString()
                        )
                        NewCarActionLogUtils.writeActionLog(
                            CarInitializer.getApplicationContext(),
                            "newcar-line-index",
                            "price-question-click",
                            NewCarConfigStrategy.mCateId, param
                        )
                        WBRouter.navigation(itemView?.context, action)
                    }
                    listView.addView(view)
                }
            }
        }
    }
}
