/*
 * Adds a type string, empty by default, to the inherited title and value.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import java.io.Serializable

class SeriesProductInfoTitleValueType : SeriesProductInfoTitleValue(), Serializable {
    var type: String = ""
}
