/*
 * One option in a more-filter group, with a mutable selection flag that the adapters read and
 * write.
 */
package com.dortefen.newcar.home.widget.dialog

data class MoreItem(val name: String, val value: String, var selected: Boolean)
