/*
 * One brand entry in the filter list; a non-empty letter makes it a letter header row.
 */
package com.dortefen.newcar.home.widget.dialog

data class BrandItem(
        val name: String = "",
        val pic: String = "",
        val value: String = "",
        var selected: Boolean = false,
        val letter: String = ""
)
