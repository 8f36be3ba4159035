/*
 * A RelativeLayout that inflates a layout holding the tip text, a remote background image and a
 * plain background view. setData sets the text first, then inserts the optional icon at the very
 * start, colors each highlighted phrase and loads the background image. After layout, it sizes the
 * background view to this view's own dimensions.
 */
package com.dortefen.newcar.list.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.facebook.drawee.view.SimpleDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.store.utils.dpToPx

class NewCarListTipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val tipView: NewCarListTipTextView
    private val tipBg: SimpleDraweeView
    private val viewBg: View
    private val iconUrl =
        "https://pic1.cdn.example/nowater/assets/n_v3de8a30ab8a8342299abbdc5d15078104.png?uploader=uploader01&sourcename=顾问背景图.png"

    init {
        // Inflates the layout with this view as parent and attaches it, then looks up the three
        // child views.
        val rootView = LayoutInflater.from(context).inflate(R.layout.newcar_carlist_car_know_view, this, true)
        tipView = rootView.findViewById(R.id.tv_tip)
        tipBg = rootView.findViewById(R.id.bg_tip)
        viewBg = rootView.findViewById(R.id.bg_view)
    }

    fun setData(text: String, icon: Bitmap?, lightTexts: List<String>?) {
        tipView.setText(text)
        if (icon != null && !icon.isRecycled) {
            // The icon is inserted at offset 0 at 48dp by 14.5dp, and this runs after setText
            // because the insert rebuilds from the current text.
            tipView.insertImage(icon, dpToPx(48f).toInt(), dpToPx(14.5f).toInt(), 0)
        }
        lightTexts?.let {
            for (item in it) {
                // Coloring runs after the insert, so that the text search happens on the final
                // text; only the first match of each phrase is colored.
                tipView.setColor(item, Color.parseColor("#FF552E"))
            }
        }
        tipBg.setImageURI(iconUrl)
        // Posted so that it runs after layout, when width and height hold measured values instead
        // of zero.
        post {
            viewBg.layoutParams.height = height
            viewBg.layoutParams.width = width
            viewBg.requestLayout()
        }
    }
}
