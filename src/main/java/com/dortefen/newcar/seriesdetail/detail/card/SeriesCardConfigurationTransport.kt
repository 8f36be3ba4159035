/*
 * Builds a configuration card that inflates its own layout as children, on a white background with
 * square top corners and bottom corners rounded by 10 dp. Chained setters fill the subtitle, the
 * key-value table and the round "more" button, and a callback gives direct access to the sketch
 * view. `clear` runs the same chain with empty values.
 */
package com.dortefen.newcar.seriesdetail.detail.card

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.detail.ScreenUtil
import com.dortefen.newcar.seriesdetail.detail.view.SeriesKVTableView
import com.dortefen.newcar.seriesdetail.detail.view.SeriesRoundButton
import com.dortefen.newcar.seriesdetail.detail.view.SeriesSketchPictureView
import com.dortefen.newcar.seriesdetail.detail.view.SeriesSubTitleView

class SeriesCardConfigurationTransport @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private lateinit var seriesSubTitleView: SeriesSubTitleView
    private lateinit var seriesSketchPictureView: SeriesSketchPictureView
    private lateinit var seriesKvTableView: SeriesKVTableView
    private lateinit var seriesRoundButton: SeriesRoundButton

    init {
        init(context)
    }

    private fun init(context: Context) {
        // Inflating with attachToRoot true makes the card the parent, so `findViewById` on the
        // card reaches the inflated children.
        val v = LayoutInflater.from(context).inflate(R.layout.newcar_series_card_configuration_transport, this, true)
        seriesSubTitleView = v.findViewById(R.id.seriesSubTitleView)
        seriesSketchPictureView = findViewById(R.id.seriesSketchPictureView)
        seriesKvTableView = findViewById(R.id.seriesKvTableView)
        seriesRoundButton = findViewById(R.id.seriesRoundButton)

        val dr = GradientDrawable()
        dr.shape = GradientDrawable.RECTANGLE
        // Pairs run top-left, top-right, bottom-right, bottom-left. The first four zeros keep the
        // top square, and the last four give both bottom corners a 10 dp radius converted to
        // pixels by `ScreenUtil.dp2px`.
        dr.cornerRadii = floatArrayOf(
            0f, 0f, 0f, 0f,
            ScreenUtil.dp2px(10f).toFloat(),
            ScreenUtil.dp2px(10f).toFloat(),
            ScreenUtil.dp2px(10f).toFloat(),
            ScreenUtil.dp2px(10f).toFloat()
        )
        dr.setColor(Color.parseColor("#FFFFFFFF"))
        background = dr
    }

    fun setSubTitle(subTitle: String?): SeriesCardConfigurationTransport {
        seriesSubTitleView.setTextContent(subTitle)
        return this
    }

    fun setSeriesKvTableData(list: List<SeriesKVTableView.Item>?): SeriesCardConfigurationTransport {
        seriesKvTableView.setListData(list)
        return this
    }

    fun setSketchViewData(holder: ((SeriesSketchPictureView) -> Unit)?): SeriesCardConfigurationTransport {
        holder?.invoke(seriesSketchPictureView)
        return this
    }

    /**
     * Sets the button text and replaces any earlier click listener with the one passed in.
     */
    fun setMoreButtonData(moreButtonText: String?, onClickMoreButtonListener: View.OnClickListener?): SeriesCardConfigurationTransport {
        seriesRoundButton.setText(moreButtonText)
        seriesRoundButton.setOnClickListener(onClickMoreButtonListener)
        return this
    }

    /**
     * Clears the subtitle, table and sketch circles, and drops the sketch background unless
     * `clearSketchBg` is false. The button loses its text and gets an empty click listener in
     * place of the previous one.
     */
    fun clear(clearSketchBg: Boolean = true) {
        setSubTitle(null)
            .setSeriesKvTableData(null)
            .setSketchViewData {
                it.clearCircles()
                if (clearSketchBg) {
                    it.setBackgroundImage(null)
                }
            }
            .setMoreButtonData(null, View.OnClickListener {  })
    }
}
