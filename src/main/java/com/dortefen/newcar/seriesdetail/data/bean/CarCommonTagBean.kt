package com.dortefen.newcar.seriesdetail.data.bean

import java.io.Serializable

/**
 * One list tag: text with its colours, or an image (optionally to the left of the text).
 */
class CarCommonTagBean : Serializable {
    @JvmField var text: String? = null
    @JvmField var text_color: String? = null
    @JvmField var border_color: String? = null
    @JvmField var stroke_color: String? = null
    @JvmField var imageUrl: String? = null
    @JvmField var image_width: String? = null
    @JvmField var icon: String? = null
    @JvmField var tag_explain: String? = null
    @JvmField var left_image: String? = null
    @JvmField var font_text: String? = null
}
