/*
 * Looping page count: 3 items give 1000, 200 give 2000, none give 0.
 */
@file:JvmName("NewCarGuideViewKt")

package com.dortefen.newcar.home.widget

import kotlin.math.max

fun getLooperMaxSize(itemSize: Int): Int {
    return if (itemSize > 0) max(itemSize * 10, 1000) else 0
}
