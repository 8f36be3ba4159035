/*
 * Builds a configuration card that inflates its own layout as children, with a plain white
 * square-cornered background. Callers fill it through chained setters that each return the card:
 * subtitle, up to four labelled coloured dots, a sketch picture reached through a callback, an
 * optional problem list and a key-value table. `clear` runs the same chain with empty values so
 * the card can be reused.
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
import com.dortefen.newcar.seriesdetail.detail.view.SeriesCircleTextView
import com.dortefen.newcar.seriesdetail.detail.view.SeriesKVTableView
import com.dortefen.newcar.seriesdetail.detail.view.SeriesProblemView
import com.dortefen.newcar.seriesdetail.detail.view.SeriesSketchPictureView
import com.dortefen.newcar.seriesdetail.detail.view.SeriesSubTitleView

class SeriesCardConfigurationRide @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private lateinit var dots: List<SeriesCircleTextView>
    private lateinit var seriesSubTitleView: SeriesSubTitleView
    private lateinit var seriesSketchPictureView: SeriesSketchPictureView
    private lateinit var seriesKvTableView: SeriesKVTableView
    private lateinit var seriesProblemView: SeriesProblemView

    init {
        init(context)
    }

    private fun init(context: Context) {
        // Passing this with attachToRoot true adds the layout's children straight to the card, so
        // the later `findViewById` calls on the card itself find the same views as
        // `v.findViewById`.
        val v = LayoutInflater.from(context).inflate(R.layout.newcar_series_card_configuration_ride, this, true)
        seriesSubTitleView = v.findViewById(R.id.seriesSubTitleView)
        seriesSketchPictureView = findViewById(R.id.seriesSketchPictureView)
        seriesKvTableView = findViewById(R.id.seriesKvTableView)
        seriesProblemView = findViewById(R.id.seriesProblemView)
        dots = listOf(
            findViewById(R.id.circle_dot1),
            findViewById(R.id.circle_dot2),
            findViewById(R.id.circle_dot3),
            findViewById(R.id.circle_dot4))

        val dr = GradientDrawable()
        dr.shape = GradientDrawable.RECTANGLE
        // The array holds x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners; all zeros keep every corner square.
        dr.cornerRadii = floatArrayOf(
            0f, 0f, 0f, 0f,
            0f, 0f, 0f, 0f
        )
        dr.setColor(Color.parseColor("#FFFFFFFF"))
        background = dr
    }

    fun setSubTitle(subTitle: String?): SeriesCardConfigurationRide {
        seriesSubTitleView.setTextContent(subTitle)
        return this
    }

    /**
     * Entries past the fourth dot are skipped, as is any array whose size is not exactly 2. A null
     * element leaves that dot's text or colour as it was. For example, with five entries the fifth
     * is ignored, and `arrayOf(null, "#FF0000")` recolours a dot without touching its text.
     * `Color.parseColor` throws `IllegalArgumentException` on a string it cannot parse.
     */
    fun setDotsData(dotList: List<Array<String?>>): SeriesCardConfigurationRide {
        for ((index, stringArray) in dotList.withIndex()) {
            if (index < dots.size && stringArray.size == 2) {
                stringArray[0]?.let { dots[index].setText(it) }
                stringArray[1]?.let { dots[index].setCircleColor(Color.parseColor(it)) }
            }
        }
        return this
    }

    /**
     * The callback gets the sketch view itself, so the caller configures it directly; a null
     * callback does nothing.
     */
    fun setSketchViewData(holder: ((SeriesSketchPictureView) -> Unit)?): SeriesCardConfigurationRide {
        holder?.invoke(seriesSketchPictureView)
        return this
    }

    /**
     * When `visible` is false the view is only set to GONE, and the list, image and listener
     * arguments are ignored.
     */
    fun setProProblemViewData(visible: Boolean, problemList: List<SeriesProblemView.Item>?, problemTitleImg: String?, listener: SeriesProblemView.OnItemClickListener?): SeriesCardConfigurationRide {
        if (visible) {
            seriesProblemView.visibility = View.VISIBLE
            seriesProblemView.setTitleImage(problemTitleImg)
            seriesProblemView.setListData(problemList, listener)
        } else {
            seriesProblemView.visibility = View.GONE
        }

        return this
    }

    fun setSeriesKvTableData(list: List<SeriesKVTableView.Item>?): SeriesCardConfigurationRide {
        seriesKvTableView.setListData(list)
        return this
    }

    /**
     * Resets each part: blank text and white for all four dots, removed sketch circles and a
     * hidden problem view. The sketch background is kept only when `clearSketchBg` is false.
     */
    fun clear(clearSketchBg: Boolean = true) {
        setSubTitle(null)
            .setDotsData(MutableList(4) { arrayOf<String?>("", "#FFFFFF") })
            .setSketchViewData {
                it.clearCircles()
                if (clearSketchBg) {
                    it.setBackgroundImage(null)
                }
            }
            .setProProblemViewData(false, null, null, object : SeriesProblemView.OnItemClickListener {
                override fun onItemClick(index: Int) {}
            })
            .setSeriesKvTableData(null)
    }
}
