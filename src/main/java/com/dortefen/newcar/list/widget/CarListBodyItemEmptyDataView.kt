/*
 * Shows an empty-result panel: a fixed image, a message, an optional gradient action button and a
 * wrapping row of removable filter chips. Views are inflated and styled once in init. setData then
 * fills the text, toggles visibility and rebuilds the chips from the data's triples, using the
 * third element as the label. Clicks are forwarded to the callback registered through
 * registerOnEmptyDataViewEventCallback, and nothing is sent when none is set. The button click
 * also carries the last Data passed to setData, which is null before the first call.
 */
package com.dortefen.newcar.list.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.store.utils.dpToPx

class CarListBodyItemEmptyDataView
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val emptyImg: SimpleDraweeView
    private val desText: TextView
    private val desButton: TextView
    private val tabButton: FlexboxLayout

    private var callback: OnEmptyDataViewEventCallback? = null
    private var data: Data? = null

    init {
        val root = LayoutInflater.from(context).inflate(
            R.layout.newcar_carlist_empty_data_view,
            this,
            true
        )
        emptyImg = root.findViewById(R.id.iv_empty)
        emptyImg.setImageURI(EMPTY_IMG)

        desText = root.findViewById(R.id.tv_des)
        desButton = root.findViewById(R.id.btn_des)
        val gradientDrawable =
            GradientDrawable().apply {
                orientation = GradientDrawable.Orientation.LEFT_RIGHT
                colors = intArrayOf(Color.parseColor("#FF552E"), Color.parseColor("#FF944D"))
                // Radius is half the button's layout height from the inflated layout, giving
                // rounded ends when that height is a fixed size.
                cornerRadius = (desButton.layoutParams.height / 2).toFloat()
            }
        desButton.background = gradientDrawable
        // Chips flow left to right and wrap onto new lines when the row is full.
        tabButton = root.findViewById<FlexboxLayout>(R.id.button_list).apply {
            flexWrap = FlexWrap.WRAP
            flexDirection = FlexDirection.ROW
        }

        desButton.setOnClickListener {
            callback?.onButtonClick( this, it, data )
        }
    }

    // Builds one chip. Normal chips show the label with a close icon on the right. The clear chip
    // (isClear) shows an icon on the left, a leading space and swapped padding. The position and
    // item are passed unchanged to onTabClick.
    private fun getItemView(position: Int, item: Triple<String, String, String>, isClear: Boolean = false): TextView {
        return TextView(context).apply {
            gravity = Gravity.CENTER
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                dpToPx(27f).toInt()
            ).apply {
                rightMargin = dpToPx(10f).toInt()
                bottomMargin = dpToPx(12f).toInt()
            }
            textSize = 13f
            setTextColor(Color.parseColor("#333333"))
            maxLines  = 1

            if (isClear) {
                text = " ${item.third}"
                val drawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.newcar_reset_icon)
                drawable?.alpha = 90
                // setCompoundDrawables uses the drawable's current bounds, so they must be set
                // before the call.
                drawable?.setBounds(0, 2, dpToPx(10f).toInt(), dpToPx(10f).toInt())
                setCompoundDrawables(drawable, null, null, null)
                setPadding(dpToPx(13f).toInt(), 0, dpToPx(10f).toInt(), 0)
            } else {
                text = item.third
                val drawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.code_dialog_close)
                drawable?.setBounds(dpToPx(5f).toInt(), 5, dpToPx(13f).toInt(), dpToPx(10f).toInt())
                setCompoundDrawables(null, null, drawable, null)
                setPadding(dpToPx(10f).toInt(), 0, dpToPx(13f).toInt(), 0)
            }

            val gradientDrawable =
                GradientDrawable().apply {
                    setColor(Color.parseColor("#F5F5F5"))
                    cornerRadius = dpToPx(4f)
                }
            background = gradientDrawable
            setOnClickListener {
                callback?.onTabClick( position, item)
            }
        }
    }

    fun setData(data: Data) {
        this.data = data
        desText.text = data.desText
        desButton.text = data.desBtn
        // The button is hidden for a null, empty or whitespace-only label.
        if (data.desBtn.isNullOrBlank()) {
            desButton.visibility = GONE
        } else {
            desButton.visibility = VISIBLE
        }

        val tabList = data.tabList
        if (tabList.isNullOrEmpty()) {
            tabButton.visibility = GONE
        } else {
            tabButton.visibility = VISIBLE
            // Chips are cleared first so repeated setData calls do not stack old chips.
            tabButton.removeAllViews()
            // Items with an empty label are skipped, but the original index is kept. Three items
            // whose second label is empty give chips with positions 0 and 2, and the clear chip
            // then gets position 2 from childCount.
            tabList.forEachIndexed { index, item->
                if (item.third.count() > 0) {
                    tabButton.addView(getItemView(index, item))
                }
            }
            tabButton.addView(getItemView(tabButton.childCount, Triple("", "", "重置"), true))
        }
    }

    fun registerOnEmptyDataViewEventCallback(callback: OnEmptyDataViewEventCallback?) {
        this.callback = callback
    }

    data class Data(
        val desText: String?,
        val desBtn: String?,
        val tabList: List<Triple<String, String, String>>? = null
    )

    companion object {
        const val EMPTY_IMG = "https://img.example/newcar_bg_empty.png"
    }

}
