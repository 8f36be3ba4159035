/*
 * One group of the more-filter: title, value, multi-select flag and its option items.
 */
package com.dortefen.newcar.home.widget.dialog

data class MoreFilter(val name: String, val value: String, var isMulti: Boolean, val items: MutableList<MoreItem>)
