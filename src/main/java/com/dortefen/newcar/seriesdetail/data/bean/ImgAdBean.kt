/*
 * Serializable image advert entry with a title, an image, a jump route and a tracking action; isAd
 * starts as true.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class ImgAdBean : BaseType, Serializable {
    var title: String = ""           //广告标题
    var img: String = ""             //图片
    var action: String = ""          //跳转行为
    var logaction: String = ""       //埋点
    /**
     * The row order is held as a string, so callers must parse it before comparing positions
     * numerically.
     */
    var index: String = ""           //行顺序
    var isAd: Boolean = true
}
