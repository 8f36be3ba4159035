/*
 * Base bean for rows of the car selection list. Subclasses add fields of their own, and datas
 * nests further beans of this same type, so one bean can carry a whole list of child rows.
 */
package com.dortefen.newcar.selection.bean

import com.dortefen.android.web.parse.beans.BaseType
import com.dortefen.newcar.commonlib.bean.NewCarHomeBrandItemBean
import com.dortefen.newcar.commonlib.bean.NewCarHomeHotBrandBean
import com.dortefen.newcar.commonlib.bean.NewCarPriceRangeBean
import com.dortefen.newcar.commonlib.widget.letterview.Letter
import com.dortefen.newcar.home.data.bean.NewCarHomeTopBarBean

/**
 * Every reference field starts null and every string starts empty, so readers have to handle a row
 * kind that left any of them unset.
 */
open class NewCarBaseSelectionBean : BaseType {
    var viewType: Int = 0
    var type: String = ""
    var topBarInfo: NewCarHomeTopBarBean? = null
    var priceRangeFilter: NewCarPriceRangeBean? = null
    var hotBrandInfo: NewCarHomeHotBrandBean? = null
    var oneVectorZimuBrand: List<NewCarHomeBrandItemBean>? = null
    /**
     * Mutable so child rows can be added to the nested list after parsing.
     */
    var datas: MutableList<NewCarBaseSelectionBean>? = null
    var brandAd: List<NewCarSelectionAd>? = null
    var brandGroup: List<NewCarSelectionPriceAreaBean>? = null
    var total: String = ""
    var letters: List<Letter>? = null
}
