/*
 * Serializable set of string identifiers, all empty by default except pageType.
 */
package com.dortefen.newcar.askprice.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class NewCarBaseInfoBean : BaseType,Serializable{

    var lineId: String = ""
    var f: String = ""
    /**
     * Defaults to the same page type that NewCarChartInfo.pageType uses.
     */
    var pageType: String = "newcar-price-trend-popup"
    var type: String = ""
    var proId: String = ""
    var fromCode: String = ""
    var taskId: String = ""
    var scene: String = ""
}
