package com.dortefen.newcar.askprice.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

/**
 * One chart point in axis units, with the price tips shown for it.
 */
class PointItem : BaseType, Serializable {

    var x: Int = 0

    var y: Int = 0

    var tips: PointTips? = null
}
