/*
 * Groups a price filter's titles, numeric bounds and selectable price items.
 */
package com.dortefen.newcar.home.widget.dialog

data class PriceFilter(
	val title: String,
	val rangeTitle: String,
	val minNum: Float,
	var maxNum: Float,
	val minAllow: Float,
	val maxAllow: Float,
	val data: List<PriceItem>
)
