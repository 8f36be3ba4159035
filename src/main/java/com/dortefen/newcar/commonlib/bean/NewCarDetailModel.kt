/*
 * Carries one parsed detail page as string fields that default to empty, with nested content in
 * params.
 */
package com.dortefen.newcar.commonlib.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

data class NewCarDetailModel(
    var title: String = "",
    var pagetype: String = "",
    var listname: String = "",
    var isfinish: String = "",
    var cateid: String = "",
    var params: NewCarDetailContentModel? = null
) : BaseType,
    Serializable
