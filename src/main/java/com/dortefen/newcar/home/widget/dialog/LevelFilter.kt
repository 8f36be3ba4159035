/*
 * Holds the mutable list of level entries that a level filter shows.
 */
package com.dortefen.newcar.home.widget.dialog

data class LevelFilter(val data: MutableList<LevelItem>)
