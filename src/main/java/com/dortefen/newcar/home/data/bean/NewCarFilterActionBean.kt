/*
 * Holds selected filter items grouped by a string key; LinkedHashMap keeps the keys in insertion
 * order, and each list may be null.
 */
package com.dortefen.newcar.home.data.bean

import java.util.LinkedHashMap

class NewCarFilterActionBean {
    @JvmField var mapList = LinkedHashMap<String, MutableList<NewCarFilterItem>?>()

    fun getMapList(): LinkedHashMap<String, MutableList<NewCarFilterItem>?> {

        return mapList
    }

    fun setMapList(mapList: LinkedHashMap<String, MutableList<NewCarFilterItem>?>) {
        this.mapList = mapList
    }
}
