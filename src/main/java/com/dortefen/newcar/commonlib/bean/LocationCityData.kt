/*
 * Immutable record of infocode, infotext and a ResultCity, compared by value.
 */
package com.dortefen.newcar.commonlib.bean

data class LocationCityData(val infocode: String, val infotext: String, val result: ResultCity)
