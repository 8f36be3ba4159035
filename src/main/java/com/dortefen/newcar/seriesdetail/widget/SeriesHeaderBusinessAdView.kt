/*
 * Shows a single ad image in a card and wires up its tracking. setData loads the picture. After
 * layout, it resizes the card to the ad's aspect ratio, reports the show through onShow, and on a
 * click reports onClick and routes to the ad's action. Item is a plain type/value pair.
 */
package com.dortefen.newcar.seriesdetail.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.cardview.widget.CardView

import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.data.bean.BusinessAd
import com.dortefen.wbrouter.core.WBRouter

class SeriesHeaderBusinessAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val ivAd: WubaDraweeView
    private val container: CardView

    init {
        // Because attachToRoot is true, the returned view is this layout, and the two lookups
        // search its inflated children.
        val layout = LayoutInflater.from(context).inflate(R.layout.newcar_series_header_business_ad, this, true)
        ivAd = layout.findViewById(R.id.iv_newcar_home_ad)
        container = layout.findViewById(R.id.container_ad)
    }


    /**
     * A null ad returns at once, so neither callback runs and no listener is set. Any non-null ad
     * fires onShow on every call, even when pic is empty and no image loads.
     */
    fun setData(data: BusinessAd?, onShow: () -> Unit, onClick: () -> Unit) {
        if (data == null) return
        if (!TextUtils.isEmpty(data.pic)) {
            ivAd.setImageURL(data.pic)
            ivAd.scaleType = ImageView.ScaleType.FIT_XY
            // Posted so ivAd has been laid out and its width is known. The height keeps the ad's
            // ratio: 360px wide with a 750×200 ad gives 96. A missing size or a zero width keeps
            // the layout height.
            post {
                val adWidth = data.width.toFloatOrNull() ?: 0f
                val adHeight = data.height.toFloatOrNull()
                if (adWidth > 0f && adHeight != null) {
                    val layoutParams = container.layoutParams
                    layoutParams.height = (ivAd.width * (adHeight / adWidth)).toInt()
                    container.layoutParams = layoutParams
                }
            }
        }
        onShow.invoke()
        // The listener is always installed for a non-null ad. When action is empty, a click does
        // nothing and onClick is not called.
        ivAd.setOnClickListener {
            if (TextUtils.isEmpty(data.action).not()) {
                onClick.invoke()
                // onClick runs before navigation, so the click is reported even if routing fails
                // to open anything.
                WBRouter.navigation(context, data.action)
            }
        }
    }

    data class Item(val type: String, val value: String)
}
