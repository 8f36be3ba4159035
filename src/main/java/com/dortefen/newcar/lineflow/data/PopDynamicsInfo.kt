/*
 * Serializable bean for the dynamics popup, with a title, a list of entries and a "more" button.
 */
package com.dortefen.newcar.lineflow.data

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

/**
 * dynamicsList and moreInfo both stay null unless set.
 */
class PopDynamicsInfo : BaseType, Serializable {
    //动态标题
    var title: String = ""

    //动态列表
    var dynamicsList: List<DynamicsInfo>? = null

    //查看更多按钮
    var moreInfo: DMoreInfo? = null
}
