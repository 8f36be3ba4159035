/*
 * Row bean for one brand group under an index letter; the scroll handler sends its letter to the
 * side letter index.
 */
package com.dortefen.newcar.selection.bean

import com.dortefen.newcar.commonlib.bean.NewCarHomeHotBrandBean

import java.io.Serializable

class NewCarSelectionZimuBrand : NewCarBaseSelectionBean(), Serializable {

    var result: NewCarHomeHotBrandBean? = null
    var letter: String = ""
}
