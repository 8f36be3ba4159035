/*
 * Shows a drive-configuration card made of a title, a subtitle, a sketch picture and a key-value
 * table on a white rectangular background. The constructors chain to the three-argument one, whose
 * init inflates the layout and caches the four child views. The setters return the card so calls
 * can be chained, and clear reuses that chain to reset everything.
 */
package com.dortefen.newcar.seriesdetail.detail.card

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.detail.view.SeriesKVTableView
import com.dortefen.newcar.seriesdetail.detail.view.SeriesSketchPictureView
import com.dortefen.newcar.seriesdetail.detail.view.SeriesSubTitleView
import com.dortefen.newcar.seriesdetail.detail.view.SeriesTitleView

class SeriesCardConfigurationDrive : LinearLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    /**
     * These have no initializer, so their values come only from init, which every constructor
     * reaches.
     */
    private lateinit var seriesTitleView: SeriesTitleView
    private lateinit var seriesSubTitleView: SeriesSubTitleView
    private lateinit var seriesSketchPictureView: SeriesSketchPictureView
    private lateinit var seriesKvTableView: SeriesKVTableView

    private fun init(context: Context) {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.newcar_series_card_configuration_drive, this, true)
        seriesTitleView = view.findViewById(R.id.seriesTitleView)
        seriesSubTitleView = view.findViewById(R.id.seriesSubTitleView)
        seriesSketchPictureView = findViewById(R.id.seriesSketchPictureView)
        seriesKvTableView = findViewById(R.id.seriesKvTableView)

        // Eight zero radii give square corners on all four corners, so the background is a plain
        // opaque white rectangle.
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadii =
                floatArrayOf(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f)
            setColor(Color.parseColor("#FFFFFFFF"))
        }
        background = drawable
    }

    fun setTitle(title: String?): SeriesCardConfigurationDrive {
        seriesTitleView.centerText = title
        return this
    }

    fun setSubTitle(subTitle: String?): SeriesCardConfigurationDrive {
        seriesSubTitleView.setTextContent(subTitle)
        return this
    }

    fun setSeriesKvTableData(seriesKvTableData: List<SeriesKVTableView.Item>?): SeriesCardConfigurationDrive {
        seriesKvTableView.setListData(seriesKvTableData)
        return this
    }

    /**
     * Instead of taking data, this hands the sketch view to the caller's lambda to configure
     * directly; a null lambda does nothing.
     */
    fun setSketchViewData(onSeriesSketchPictureView: ((SeriesSketchPictureView) -> Unit)?): SeriesCardConfigurationDrive {
        onSeriesSketchPictureView?.invoke(seriesSketchPictureView)
        return this
    }

    /**
     * Sets the title, subtitle and table data to null and removes the sketch circles; the sketch
     * background image is cleared too unless clearSketchBg is false.
     */
    fun clear(clearSketchBg: Boolean = true) {
        setTitle(null)
            .setSubTitle(null)
            .setSeriesKvTableData(null)
            .setSketchViewData {
                it.clearCircles()
                if (clearSketchBg) {
                    it.setBackgroundImage(null)
                }
            }
    }
}
