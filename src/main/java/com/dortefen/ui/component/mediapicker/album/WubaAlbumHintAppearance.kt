package com.dortefen.ui.component.mediapicker.album

/**
 * 底部提示信息的样式
 */
class WubaAlbumHintAppearance {
    /**
     * 文字大小
     */
    var textSizeSp: Float? = null

    /**
     * 高度
     */
    var height:Int? =null
}
