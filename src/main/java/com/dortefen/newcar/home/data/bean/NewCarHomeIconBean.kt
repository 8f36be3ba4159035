/*
 * Holds a home item's two icon lists and regroups them into display rows, each list giving its
 * first five icons to row one and the rest to row two.
 */
package com.dortefen.newcar.home.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import com.dortefen.newcar.commonlib.bean.NewCarHomeIconItemBean
import java.io.Serializable

/**
 * @Desc：首页控件
 */
data class NewCarHomeIconBean(
    val itemType            : String,
    val firstlist           : MutableList<NewCarHomeIconItemBean>?,
    val secondlist          : MutableList<NewCarHomeIconItemBean>?
) : BaseType,Serializable {

    /**
     * With seven first icons and three second icons, row one gets 5 + 3 = 8 and row two gets 2;
     * six and none give 5 and 1. A null or empty list adds nothing, and row one is always returned
     * even when empty.
     */
    fun getIconList(): MutableList<MutableList<NewCarHomeIconItemBean>> {
        val firstRowIconList    = mutableListOf<NewCarHomeIconItemBean>()
        val secondRowIconList   = mutableListOf<NewCarHomeIconItemBean>()
        if (!firstlist.isNullOrEmpty()) {
            val listIconSize = firstlist?.size ?: 0
            if (listIconSize > 5) {
                firstRowIconList.addAll(firstlist.subList(0, 5))
                secondRowIconList.addAll(firstlist.subList(5, listIconSize))
            } else {
                firstRowIconList.addAll(firstlist)
            }
        }
        if (!secondlist.isNullOrEmpty()) {
            val listIconSize = secondlist?.size ?: 0
            if (listIconSize > 5) {
                firstRowIconList.addAll(secondlist.subList(0, 5))
                secondRowIconList.addAll(secondlist.subList(5, listIconSize))
            } else {
                firstRowIconList.addAll(secondlist)
            }
        }
        val iconList = mutableListOf<MutableList<NewCarHomeIconItemBean>>()
        iconList.add(firstRowIconList)
        //第二行总数大于0时展示第二行
        if (secondRowIconList.size > 0) {
            iconList.add(secondRowIconList)
        }
        return iconList
    }
}
