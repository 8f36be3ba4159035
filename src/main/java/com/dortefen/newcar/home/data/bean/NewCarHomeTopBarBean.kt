/*
 * Combines a subtitle with search entries and right-side items, and both lists start as empty
 * mutable lists rather than null.
 */
package com.dortefen.newcar.home.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

data class NewCarHomeTopBarBean(
        var subTitle: String = "",
        var searchs: MutableList<NewCarHomeSearchsBean> = mutableListOf(),
        var rightItems: MutableList<NewCarRightItemsBean> = mutableListOf()
): BaseType, Serializable
