/*
 * A white card with 10dp top corners that stacks a centered title, a mutable table and an optional
 * problem section. The setters return the card so calls can be chained, and clear resets all three
 * parts.
 */
package com.dortefen.newcar.seriesdetail.detail.card

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.detail.ScreenUtil
import com.dortefen.newcar.seriesdetail.detail.view.SeriesMutableTableView
import com.dortefen.newcar.seriesdetail.detail.view.SeriesProblemView
import com.dortefen.newcar.seriesdetail.detail.view.SeriesTitleView

class SeriesCardPower @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {


    private var seriesTitleView: SeriesTitleView
    private var seriesMutableTableView: SeriesMutableTableView
    private var seriesProblemView: SeriesProblemView

    init {
        val mInflate = LayoutInflater.from(context)
        val rootView = mInflate.inflate(R.layout.newcar_series_card_power, this, true)
        seriesTitleView = rootView.findViewById(R.id.seriesTitleView)
        seriesMutableTableView = rootView.findViewById(R.id.seriesMutableTableView)
        seriesProblemView = rootView.findViewById(R.id.seriesProblemView)
        // The problem section starts hidden and only appears after setProProblemViewData is called
        // with visible set to true.
        seriesProblemView.visibility = View.GONE
        // 添加圆角背景
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadii = floatArrayOf(ScreenUtil.dp2px(10f),ScreenUtil.dp2px(10f),ScreenUtil.dp2px(10f),ScreenUtil.dp2px(10f),0F,0F,0F,0F)
            setColor(ColorStateList.valueOf(Color.parseColor("#FFFFFFFF")))
        }
        background = drawable
    }

    fun setTitle(title: String?): SeriesCardPower {
        seriesTitleView.centerText = title
        return this
    }

    /**
     * A null list is passed straight through to setData. clear relies on this to empty the table.
     */
    fun setMutableTableList(mutableTableList: MutableList<SeriesMutableTableView.Item>?): SeriesCardPower {
        seriesMutableTableView.setData(mutableTableList)
        return this
    }

    fun setProProblemViewData(
        visible: Boolean,
        problemList: List<SeriesProblemView.Item>?,
        problemTitleImg: String?,
        listener: SeriesProblemView.OnItemClickListener?
    ): SeriesCardPower {
        // Showing the section sets the title image before the list and listener. Hiding it leaves
        // the previously set data in place.
        if (visible) {
            seriesProblemView.visibility = View.VISIBLE
            seriesProblemView.setTitleImage(problemTitleImg)
            seriesProblemView.setListData(problemList, listener)
        } else {
            seriesProblemView.visibility = View.GONE
        }
        return this
    }

    /**
     * The no-op listener is never used, because with visible false the hide branch runs and
     * ignores the list, the image and the listener.
     */
    fun clear() {
        setTitle(null).setMutableTableList(null)
            .setProProblemViewData(false, null, null,
                object : SeriesProblemView.OnItemClickListener {
                    override fun onItemClick(position: Int) {
                    }
                })
    }
}
