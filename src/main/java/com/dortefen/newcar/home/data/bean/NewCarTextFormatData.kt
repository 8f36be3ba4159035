/*
 * Holds an optional list of PositionData entries, null until assigned.
 */
package com.dortefen.newcar.home.data.bean

class NewCarTextFormatData {
    var list: List<PositionData>? = null
}
