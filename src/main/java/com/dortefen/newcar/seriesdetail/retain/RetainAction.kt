/*
 * One configured retain action; time is a delay in seconds, and RetainManager sets isTrigger and
 * isFinish.
 */
package com.dortefen.newcar.seriesdetail.retain

data class RetainAction(
    val id: String,
    val type: Int,
    val message: String,
    val priority: Int,
    val time: Int,
    var isTrigger: Boolean = false,
    var isFinish: Boolean = false
)
