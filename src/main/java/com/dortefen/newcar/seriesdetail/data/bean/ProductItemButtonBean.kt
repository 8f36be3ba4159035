/*
 * Carries a product button's text, icons, action and type, plus optional share parameters and
 * share entries.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import com.dortefen.newcar.commonlib.share.ShareBean

import java.io.Serializable

class ProductItemButtonBean : BaseType, Serializable {

    var param: ShareParamBean? = null
    var text: String = ""
    var icon: String = ""
    var icon_gray: String = ""
    var action: String = ""
    var type: String = ""
    var title: String = ""
    /**
     * Starts as an empty list rather than null.
     */
    var data: MutableList<ShareBean.ShareEntity> = ArrayList()
}
