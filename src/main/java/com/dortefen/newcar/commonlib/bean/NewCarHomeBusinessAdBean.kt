/*
 * Holds an ad strip's picture, title and action, plus its display size.
 */
package com.dortefen.newcar.commonlib.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

/** description : 商业广告条model
 */
class NewCarHomeBusinessAdBean: BaseType, Serializable {
    var pic: String = ""
    var title: String = ""
    var action: String = ""

    /**
     * Defaults to 355 wide by 80 high.
     */
    var width: Number = 355
    var height: Number = 80
}
