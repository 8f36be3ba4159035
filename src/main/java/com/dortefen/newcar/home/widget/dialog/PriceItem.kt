/*
 * One named price option with an Int range and a mutable selection flag.
 */
package com.dortefen.newcar.home.widget.dialog

import kotlin.Pair

data class PriceItem(
	val name: String,
	val value: Pair<Int, Int>, // min~max
	var selected: Boolean
)
