/*
 * Holds one home ad entry; only play can change after construction, and width and height default
 * to 1.
 */
package com.dortefen.newcar.home.widget

class HomeAdBean(
    val id: Int,
    val adType: String?,
    val width:Number = 1,
    val height:Number = 1,
    val image:String? = null,
    val video:String? = null,
    val title:String? = null,
    val btnText:String? = null,
    val isAd: Boolean = true,
    var play: Boolean = false,
    val volumeRule: Int = 10 //控制音量的
)
