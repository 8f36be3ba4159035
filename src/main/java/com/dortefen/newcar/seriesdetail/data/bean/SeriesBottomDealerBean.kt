/*
 * Wraps a nullable list of dealer items that stays null until a result is set.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

class SeriesBottomDealerBean : BaseType, Serializable {
    var result: List<DealerItem>? = null // 留资附近经销商

}
