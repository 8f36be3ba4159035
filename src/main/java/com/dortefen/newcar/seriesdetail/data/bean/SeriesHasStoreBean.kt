/*
 * Flags whether a purchase point exists, with an optional Param that is null by default.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

/**
 * 是否有购车点实体
 */
class SeriesHasStoreBean : BaseType, Serializable {
    var isStore = false
    var param: Param? = null
}
