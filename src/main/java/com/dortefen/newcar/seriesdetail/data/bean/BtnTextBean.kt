package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

/**
 * Description  查看全部案位按钮
 */
class BtnTextBean(
        var text: String = "",
        var action: String = ""
) : BaseType, Serializable
