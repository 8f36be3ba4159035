package com.dortefen.newcar.selection.bean

/**
 * An ad row of the selection list: a picture with its size and action. Ads placed in the brand
 * index carry the letter of the group they stand before.
 */
class NewCarSelectionAd : NewCarBaseSelectionBean() {
    var letter: String? = null
    var pic: String? = null
    var action: String? = null
    var ad: Boolean = false
    var width: Int = 0
    var height: Int = 0
}
