package com.dortefen.newcar.store.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

/**
 * A button on a store picture: its label, style, action and extra parameter.
 */
class StoreItemImgBtn : BaseType, Serializable {
    var text: String? = ""
    var typeImg: String? = ""
    var action: String? = ""
    var param: String? = ""
}
