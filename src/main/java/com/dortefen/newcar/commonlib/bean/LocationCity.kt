/*
 * Immutable wrapper whose only field is a LocationCityData named locate.
 */
package com.dortefen.newcar.commonlib.bean

data class LocationCity(val locate: LocationCityData)
