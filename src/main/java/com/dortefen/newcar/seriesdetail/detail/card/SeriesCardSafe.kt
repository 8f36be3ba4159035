/*
 * Builds a white card that inflates its layout into itself, holds the title view and the safety
 * list view found there, and paints a background whose top corners alone are rounded. Each setter
 * returns the card so calls can chain, and clear() reuses them to reset both children.
 */
package com.dortefen.newcar.seriesdetail.detail.card

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.detail.ScreenUtil
import com.dortefen.newcar.seriesdetail.detail.view.SeriesSafeListView
import com.dortefen.newcar.seriesdetail.detail.view.SeriesTitleView

/**
 * desc: 车系-安全
 */
class SeriesCardSafe @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attributeSet, defStyle) {

    /**
     * The lateinit properties below have no initializers, so the values init() assigns here are
     * kept; an initializer there would run after this block and replace them.
     */
    init {
        init(context)
    }

    lateinit var seriesTitleView: SeriesTitleView

    lateinit var seriesSafeListView: SeriesSafeListView

    private fun init(context: Context) {
        val rootView = LayoutInflater.from(context).inflate(R.layout.newcar_series_card_safe, this, true)

        seriesTitleView = rootView.findViewById(R.id.seriesTitleView)
        seriesSafeListView = rootView.findViewById(R.id.seriesSafeListView)

        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // Radii go in x/y pairs for top-left, top-right, bottom-right and bottom-left, so the
            // first four values round only the top corners.
            cornerRadii = floatArrayOf(
                ScreenUtil.dp2px(6f),
                ScreenUtil.dp2px(6f),
                ScreenUtil.dp2px(6f),
                ScreenUtil.dp2px(6f),
                0f,
                0f,
                0f,
                0f
            )
            setColor(Color.parseColor("#FFFFFFFF"))
        }.let { gradientDrawable ->
            background = gradientDrawable
        }
    }

    fun setTitle(title: String?): SeriesCardSafe {
        seriesTitleView.centerText = title
        return this
    }

    fun setSafeData(
        listData: List<SeriesSafeListView.Item>?,
        onClickItem: ((position: Int, isUnFold: Boolean, data: SeriesSafeListView.Item) -> Unit)?
    ): SeriesCardSafe {
        seriesSafeListView.setListData(listData, onClickItem)
        return this
    }

    fun getSafeUnFoldItemIndex() = seriesSafeListView.getUnFoldItemIndex()

    fun clear() {
        // Passes a null list and a no-op click callback through the chained setters.
        setTitle(null).setSafeData(null) { _, _, _ ->
        }
    }

}
