/*
 * One color option with an ID, a name, a hex string and a notSale flag.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class PictureDetailColorBean: BaseType, Serializable {

    var notSale: Boolean = false
    var colorId: String = ""
    var colorName: String = ""
    var colorHex: String = ""

    /**
     * Only colorId decides this, so a color with no name or hex still counts as non-empty.
     */
    fun isEmpty(): Boolean {
        return this.colorId == ""
    }

    fun isNotEmpty(): Boolean {
        return !this.isEmpty()
    }

}
