/*
 * Builds a white card from several parts: a title, a table, a sketch picture, a problem list and a
 * round button, all found after its layout is inflated into the card itself. Its background rounds
 * only the bottom corners. Each setter feeds one child and returns the card so the calls chain,
 * and clear() runs them all with empty values while letting the caller keep the sketch background.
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
import com.dortefen.newcar.seriesdetail.detail.view.SeriesMutableTableView
import com.dortefen.newcar.seriesdetail.detail.view.SeriesProblemView
import com.dortefen.newcar.seriesdetail.detail.view.SeriesRoundButton
import com.dortefen.newcar.seriesdetail.detail.view.SeriesSketchPictureView
import com.dortefen.newcar.seriesdetail.detail.view.SeriesTitleView

/**
 * 空间评价卡片
 */
class SeriesCardSpace @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Runs before the lateinit declarations below, which works because they carry no initializers
     * that could overwrite what init() assigns.
     */
    init {
        init(context)
    }

    private lateinit var seriesTitleView: SeriesTitleView
    private lateinit var seriesMutableTableView: SeriesMutableTableView
    private lateinit var seriesSketchPictureView: SeriesSketchPictureView
    private lateinit var seriesProblemView: SeriesProblemView
    private lateinit var seriesRoundButton: SeriesRoundButton

    private fun init(context: Context) {
        val rootView = LayoutInflater.from(context).inflate(R.layout.newcar_series_card_space, this, true)
        seriesTitleView = rootView.findViewById(R.id.seriesTitleView)
        seriesMutableTableView = rootView.findViewById(R.id.seriesMutableTableView)
        seriesSketchPictureView = rootView.findViewById(R.id.seriesSketchPictureView)
        seriesProblemView = rootView.findViewById(R.id.seriesProblemView)
        seriesRoundButton = rootView.findViewById(R.id.seriesRoundButton)

        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // The first four radii, the top-left and top-right x/y pairs, are zero, so only the
            // bottom corners are rounded.
            cornerRadii = floatArrayOf(
                0f,
                0f,
                0f,
                0f,
                ScreenUtil.dp2px(6f),
                ScreenUtil.dp2px(6f),
                ScreenUtil.dp2px(6f),
                ScreenUtil.dp2px(6f)
            )
            setColor(Color.parseColor("#FFFFFFFF"))
        }.let { gradientDrawable ->
            background = gradientDrawable
        }
    }

    fun setTitle(title: String?): SeriesCardSpace {
        seriesTitleView.centerText = title
        return this
    }

    fun setMutableTableList(mutableTableList: List<SeriesMutableTableView.Item>?): SeriesCardSpace {
        seriesMutableTableView.setData(mutableTableList)
        return this
    }

    fun setProProblemViewData(
        isVisible: Boolean,
        problemList: List<SeriesProblemView.Item>?,
        problemTitleImg: String?,
        listener: SeriesProblemView.OnItemClickListener?
    ): SeriesCardSpace {
        // When hidden, the title image, list and listener are not touched; only visibility
        // changes.
        if (isVisible) {
            seriesProblemView.visibility = VISIBLE
            seriesProblemView.setTitleImage(problemTitleImg)
            seriesProblemView.setListData(problemList, listener)
        } else {
            seriesProblemView.visibility = GONE
        }
        return this
    }

    fun setMoreButtonData(
        moreButtonText: String?,
        onClickMoreButtonListener: OnClickListener?
    ): SeriesCardSpace {
        seriesRoundButton.setText(moreButtonText)
        seriesRoundButton.setOnClickListener(onClickMoreButtonListener)
        return this
    }

    /**
     * Hands the sketch view to the caller's lambda instead of taking data directly; a null lambda
     * leaves the view unchanged.
     */
    fun setSketchViewData(holder: ((seriesSketchPictureView: SeriesSketchPictureView) -> Unit)?): SeriesCardSpace {
        holder?.invoke(seriesSketchPictureView)
        return this
    }

    /**
     * @param clearSketchBg 是否清除草图背景
     */
    fun clear(clearSketchBg: Boolean = true) {
        // The problem view is hidden with isVisible false, so the null list and title image passed
        // here never reach it; the button gets a no-op listener rather than null.
        setTitle(null).setMutableTableList(null).setProProblemViewData(
            false,
            null,
            null,
            object : SeriesProblemView.OnItemClickListener {
                override fun onItemClick(position: Int) {
                }

            }).setMoreButtonData(null) {
        }.setSketchViewData {
            // Circles are always cleared; the background image is reset only when clearSketchBg is
            // true, which is the default.
            it.clearCircles()
            if (clearSketchBg) {
                it.setBackgroundImage(null)
            }
        }
    }
}
