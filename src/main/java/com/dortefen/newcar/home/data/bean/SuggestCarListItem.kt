/*
 * Models one suggestion card whose type decides which field groups it uses. Groups the card does
 * not use keep their empty strings or null.
 */
package com.dortefen.newcar.home.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class SuggestCarListItem : BaseType, Serializable {
    /**
     * Empty until set; the grouped fields below are filled according to the card type.
     */
    var type = ""

    //common
    var lineId: String = ""
    var name: String = ""
    var pic: String = ""
    var property: String = ""
    var lowPrice: String = ""
    var showPrice: String = ""
    var action: String = ""
    var title: String = ""

    //car_more common
    var content = ""

    //car_more type2
    var icon = ""
    var adType = ""

    //video type13
    var video = ""
    var isAd: Boolean = false
    /**
     * The defaults give a 173 by 230 size, and the Number type accepts integer or decimal values.
     */
    var width: Number = 173
    var height: Number = 230

    //cover type22
    var cover: SuggestCoverData? = null

    //picSeries type23
    var picList: List<SuggestSlidePicItem>? = null
    var moreBtn: SuggestSlideMoreBtn? = null

    //seriesList type24
    var carList: List<SuggestTypeListItem>? = null

    //播放结束浮层 type25
    var playEndFloat: PlayEndFloat? = null
}
