package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

/**
 * 更多弹窗的bean
 */
data class SeriesMoreBean(var title: String? = null, var list: List<SeriesMoreItem>? = null) : BaseType, Serializable
