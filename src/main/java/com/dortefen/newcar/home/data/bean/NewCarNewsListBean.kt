/*
 * Describes one news list by type and title, with optional tag tabs; data class equality compares
 * all three properties.
 */
package com.dortefen.newcar.home.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import com.dortefen.newcar.base.widget.slidetab.NewCarTagTabBean
import java.io.Serializable

data class NewCarNewsListBean(
        var type: String = "",
        var title: String = "",
        var tagArr: NewCarTagTabBean? = null
): BaseType, Serializable
