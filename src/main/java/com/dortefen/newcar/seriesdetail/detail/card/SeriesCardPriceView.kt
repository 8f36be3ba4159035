/*
 * Shows the same price layout as SeriesCardPrice but takes a plain Data holder, and hands city and
 * question taps to an OnClickCallback instead of logging or navigating itself. The click listeners
 * read onClickCallback only when tapped, so registering before or after setData both work, and
 * taps made before any registration do nothing. Each setData call rebuilds all rows.
 */
package com.dortefen.newcar.seriesdetail.detail.card

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R

import kotlin.Pair

class SeriesCardPriceView : FrameLayout {

    var itemView: ViewGroup? = null
    var titleView: TextView? = null
    var cityTextView: TextView? = null
    var cityView: View? = null
    var listView: LinearLayout? = null
    var questionListView: LinearLayout? = null
    var onClickCallback: OnClickCallback? = null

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
        itemView = LayoutInflater.from(context).inflate(R.layout.newcar_layout_series_detail_price, this, true) as ViewGroup
        titleView = itemView?.findViewById(R.id.tv_price_title) as TextView?
        cityTextView = itemView?.findViewById(R.id.btn_price_city) as TextView?
        cityView = itemView?.findViewById(R.id.view_price_city)
        listView = itemView?.findViewById(R.id.view_price_list) as LinearLayout?
        questionListView = itemView?.findViewById(R.id.view_price_question_list) as LinearLayout?
    }

    /**
     * Replaces any earlier callback; only one is held at a time.
     */
    fun registerClickCallback(callback: OnClickCallback) {
        this.onClickCallback = callback
    }

    /**
     * Clears both lists first, so repeated calls with new Data replace the rows instead of
     * appending to them.
     */
    fun setData(data: Data) {
        listView?.removeAllViews()
        questionListView?.removeAllViews()

        titleView?.text = data.title
        cityTextView?.text = data.city

        cityView?.setOnClickListener {
            val context = itemView?.context
            onClickCallback?.onSelectCity()
        }

        data.prices?.let { prices ->
            for (i in prices.indices) {
                val view = LayoutInflater.from(listView?.context).inflate(R.layout.newcar_layout_series_detail_price_child, null)
                view.findViewById<TextView>(R.id.tv_price_type).text = prices[i].first
                view.findViewById<WubaDraweeView>(R.id.iv_left).setImageURL(prices[i].second)
                // The first row hides its top line and the last row hides its bottom line; with
                // one price, both lines are hidden.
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
                questionListView?.let { listView ->
                    val view = LayoutInflater.from(listView.context).inflate(R.layout.newcar_layout_series_detail_question, null)
                    view.findViewById<TextView>(R.id.tv_question).text = questions[i].first
                    view.findViewById<WubaDraweeView>(R.id.iv_left).setImageURL(questions[i].second)
                    view.setOnClickListener {
                        // Reports the row's zero-based position in data.questions, so the third
                        // question reports 2 and the caller maps it back to its own list.
                        onClickCallback?.onClickQuestion(i)
                    }
                    listView.addView(view)
                }
            }
        }
    }

    /**
     * Receives taps forwarded by the listeners set in setData: a question's position, or a tap on
     * the city area.
     */
    interface OnClickCallback {
        fun onClickQuestion(position: Int)
        fun onSelectCity()
    }

    /**
     * A null prices or questions list leaves that section empty; in each Pair, first is the shown
     * text and second is the icon URL passed to setImageURL.
     */
    class Data(
        val title: String,
        val city: String,
        val prices: List<Pair<String, String>>?,
        val questions: List<Pair<String, String>>?
    )
}
