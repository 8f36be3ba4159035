/*
 * One level entry: display name, picture URL, value, and a mutable selection flag.
 */
package com.dortefen.newcar.home.widget.dialog

data class LevelItem(val name: String, val pic: String, val value: String, var selected: Boolean)
