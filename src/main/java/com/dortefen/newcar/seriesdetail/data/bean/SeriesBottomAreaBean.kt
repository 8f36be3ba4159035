/*
 * Groups the bottom area's id, name and button list with several optional ReduceBtn entries and a
 * guide area.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

class SeriesBottomAreaBean : BaseType, Serializable {
    var bottomId: String? = ""
    var bottomName: String? = "" // 底部区
    var button: List<ButtonItem>? = null // 底部区 按钮区域
    var pop_window: ReduceBtn? = null
    var reduce_prce_btn: ReduceBtn? = null
    var obtain_price_btn: ReduceBtn? = null
    var appoint_btn: ReduceBtn? = null
    var guide_area: GuideArea? = null

    /**
     * Starts null, unlike bottomId and bottomName, which start empty but may also hold null.
     */
    var mTaskId:String? =null
}
