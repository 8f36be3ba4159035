/*
 * Holds title, subtitle and bg strings plus a nullable list whose NewCarHomeFeedItemBaseBean
 * entries may themselves be null.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import com.dortefen.newcar.commonlib.feed.bean.NewCarHomeFeedItemBaseBean

import java.io.Serializable

class ZhenZhiBean : BaseType, Serializable {
    var title: String = ""
    var subtitle: String = ""
    var bg: String = ""
    var list: List<NewCarHomeFeedItemBaseBean?>? = null
}
