/*
 * Serializable chart axis entry that pairs a display name with an integer axis value.
 */
package com.dortefen.newcar.askprice.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class AxisItem : BaseType,Serializable{

    var name: String = ""

    var axisValue: Int = 0

}
