package com.dortefen.newcar.selection.bean

import com.dortefen.android.web.parse.beans.BaseType
import com.dortefen.newcar.commonlib.bean.NewCarHomeHotBrandBean

/**
 * One brand pack of the brand group row: its title, price range, action and brand pictures.
 */
class NewCarSelectionPriceAreaBean : BaseType {
    var title: String? = null
    var price: String? = null
    var action: String? = null
    var brands: NewCarHomeHotBrandBean? = null
}
