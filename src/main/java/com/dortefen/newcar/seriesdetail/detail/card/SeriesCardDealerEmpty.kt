/*
 * A self-inflating view that shows an empty-dealer state: a description line and an optional
 * wrapped list of tappable city chips. Building the view inflates its layout into itself, sets its
 * margins and gives it a white background with rounded bottom corners. bindData can be called
 * repeatedly; each call replaces the chips and reports a tapped chip by its index in the given
 * list.
 */
package com.dortefen.newcar.seriesdetail.detail.card

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import com.google.android.flexbox.FlexboxLayout
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.store.utils.dpToPx

class SeriesCardDealerEmpty : ConstraintLayout {

    /**
     * Because inflation attaches to this view, itemView holds this same view instance.
     */
    var itemView: ViewGroup? = null
    private var cityDesView: TextView? = null
    private var cityListView: FlexboxLayout? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The init block runs for all three constructors, so every construction path inflates the
     * layout.
     */
    init {
        initView(context)
    }

    private fun initView(context: Context) {

        // The margins are 11dp on each side and 12dp at the bottom, with no top margin.
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            setMargins(11f.dpToPx().toInt(), 0, 11f.dpToPx().toInt(), 12f.dpToPx().toInt())
        }
        itemView = LayoutInflater.from(context)
            .inflate(R.layout.newcar_layout_dealer_empty, this, true) as ViewGroup
        cityDesView = itemView?.findViewById(R.id.tv_dealer_city_des)
        cityListView = itemView?.findViewById(R.id.fl_dealer_city)

        val gradientDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            val radius = 10f.dpToPx()
            // Only the bottom corners are rounded
            cornerRadii = floatArrayOf(0f, 0f, 0f, 0f,radius, radius, radius, radius)
            setColor(Color.WHITE)
        }
        background = gradientDrawable
    }

    /**
     * When cities is null the list is hidden; an empty list shows it with no chips. onSelectCity
     * gets the position in cities, so tapping "B" in ["A", "B"] passes 1.
     */
    fun bindData(des: String, cities: List<String>? = null,onSelectCity:(Int)->Unit) {

        cityDesView?.text = des
        if (cities == null) {
            cityListView?.isVisible = false
        } else {
            cityListView?.isVisible = true
            // Old chips are removed first so that repeated binds do not stack them.
            cityListView?.removeAllViews()
            cities.forEachIndexed { index, city ->
                cityListView?.apply {
                    addView(TextView(this@SeriesCardDealerEmpty.context).apply {
                        // Chips are 28dp tall with a 14dp corner radius, which gives fully rounded
                        // ends; the 8dp right and top margins space the chips as they wrap.
                        val layoutParams =
                            ViewGroup.MarginLayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                28f.dpToPx().toInt()
                            ).apply {
                                rightMargin = 8f.dpToPx().toInt()
                                topMargin = 8f.dpToPx().toInt()
                            }
                        this.layoutParams = layoutParams
                        textSize = 11f
                        gravity = Gravity.CENTER
                        setTextColor(Color.parseColor("#333333"))
                        setPadding(13f.dpToPx().toInt(), 0, 13f.dpToPx().toInt(), 0)
                        maxLines = 1
                        text = city
                        val gradientDrawable = GradientDrawable().apply {
                            setColor(Color.parseColor("#F5F6F7"))
                            cornerRadius = 14f.dpToPx()
                        }
                        background = gradientDrawable
                        setOnClickListener {
                            onSelectCity(index)
                        }
                    })
                }
            }
        }
    }
}
