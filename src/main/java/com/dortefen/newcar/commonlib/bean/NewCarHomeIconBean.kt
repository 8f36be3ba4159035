/*
 * Holds two optional icon item lists and regroups them into display rows. getIconList puts up to
 * five leading items from each source list into a first row, and puts everything past the fifth
 * item into a second row.
 */
package com.dortefen.newcar.commonlib.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

data class NewCarHomeIconBean(
        val itemType: String,
        val firstlist: MutableList<NewCarHomeIconItemBean>?,
        val secondlist: List<NewCarHomeIconItemBean>?
) : BaseType, Serializable {
    fun getIconList(): List<List<NewCarHomeIconItemBean>> {
        val firstlist = firstlist
        val secondlist = secondlist
        val firstIconList = ArrayList<NewCarHomeIconItemBean>()
        val secondIconList = ArrayList<NewCarHomeIconItemBean>()
        val list = ArrayList<List<NewCarHomeIconItemBean>>()

        if (firstlist != null && !firstlist.isEmpty()) {
            val listSize = firstlist.size
            if (listSize > 5) {
                firstIconList.addAll(firstlist.subList(0, 5))
                secondIconList.addAll(firstlist.subList(5, listSize))
            } else {
                firstIconList.addAll(firstlist)
            }

        }

        if (secondlist != null && !secondlist.isEmpty()) {
            var listSize = secondlist.size
            if (listSize > 5) {
                firstIconList.addAll(secondlist.subList(0, 5))
                secondIconList.addAll(secondlist.subList(5, listSize))
            } else {
                firstIconList.addAll(secondlist)
            }

        }

        // The first row is always added, even when empty, so the result has one or two rows; for
        // example, 7 first and 3 second items give rows of 8 and 2.
        list.add(firstIconList)

        if (secondIconList.size > 0) {
            list.add(secondIconList)
        }
        return list

    }
}
