package com.dortefen.newcar.home.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import com.dortefen.newcar.base.widget.slidetab.NewCarTagTabBean
import com.dortefen.newcar.commonlib.bean.NewCarHomeBannerBean

import java.io.Serializable

/**
 *  传递用的tab数据
 */
data class NewCarFollowAndNewsBean(
        var normalSelectType: String = "news",
        var tabArr: NewCarTagTabBean? = null,
        var types: MutableList<NewCarNewsListBean>? = null,
        var focusArrNew: NewCarHomeBannerBean? = null,
        var hidden: String = "") : BaseType, Serializable
