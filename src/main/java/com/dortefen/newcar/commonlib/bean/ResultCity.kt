/*
 * An immutable result with optional area, buss and city string lists plus an ishome flag.
 */
package com.dortefen.newcar.commonlib.bean

data class ResultCity(
    val area: List<String>?,
    val buss: List<String>?,
    val ishome: Boolean,
    val city: List<String>?
)
