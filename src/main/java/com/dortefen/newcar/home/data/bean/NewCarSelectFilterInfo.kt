package com.dortefen.newcar.home.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

/**
 *  默认筛选line
 */
data class NewCarSelectFilterInfo constructor(var itemtype: String = "", var name: String = "", var value: String = "") : BaseType, Serializable
