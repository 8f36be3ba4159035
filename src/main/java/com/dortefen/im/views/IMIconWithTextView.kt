/*
 * A vertical LinearLayout that inflates an icon placed above a text label. XML attributes from the
 * IMIconWithTextView styleable supply the initial text and a fallback drawable, and these are
 * applied once in init. Later calls to refreshItem set the label and load the icon either from a
 * URL or from a resource id.
 */
package com.dortefen.im.views

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.common.util.UriUtil
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.im.R

/**
 *文字在下，图片在上的控件
 */
class IMIconWithTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Filled from XML in init; refreshItem does not update this or resId.
     */
    var defaultText: String = ""
    var resId: Int = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.im_top_icon_with_btm_text_layout, this)
        orientation = LinearLayout.VERTICAL

        // Without attributes refreshItem is not called, so the inflated layout keeps its own
        // defaults.
        if (attrs != null) {
            val typeArray = context.obtainStyledAttributes(attrs, R.styleable.IMIconWithTextView)
            defaultText = typeArray.getString(R.styleable.IMIconWithTextView_text) ?: ""
            resId = typeArray.getResourceId(R.styleable.IMIconWithTextView_resId, 0)
            // An empty URL forces the resource-only branch of refreshItem.
            refreshItem(defaultText, "", resId)
            typeArray.recycle()
        }
    }

    /**
     * 刷新控件UI
     * @param text 设置显示的文字
     * @param iconUrl 如果传入的路径为空或者长度为0，或者传入的路径无法显示 则会使用默认资源显示
     * @param iconRes 用来防止没有正常路径时显示的图片
     */
    fun refreshItem(text: String, iconUrl: String?, iconRes: Int) {
        findViewById<TextView>(R.id.tv_text).text = text
        if (iconUrl != null && iconUrl.isNotEmpty()) {
            findViewById<WubaDraweeView>(R.id.iv_icon).setImageWithDefaultId(
                Uri.parse(
                    iconUrl
                ), iconRes
            )
        } else {
            findViewById<WubaDraweeView>(R.id.iv_icon).setImageURI(
                UriUtil.getUriForResourceId(
                    iconRes
                )
            )
        }
    }

}
