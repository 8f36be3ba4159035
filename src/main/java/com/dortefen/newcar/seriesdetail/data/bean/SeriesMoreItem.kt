package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

/**
 * 更多落地页的bean
 */
data class SeriesMoreItem (var title: String? = "", var icon: String? = "", var action: String? = ""
) : BaseType, Serializable
