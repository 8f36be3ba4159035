/*
 * Holds a brand ad overlay's title, image, click log string, jump action and click index; every
 * field defaults to an empty string.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

class BrandADInfoBean : BaseType, Serializable {
    /**
     * 品牌广告浮层标题
     */
    var title: String = ""

    /**
     * 品牌广告图片
     */
    var img: String = ""
    /**
     * 点击埋点
     */
    var logaction: String = ""
    /**
     * 跳转Action
     */
    var action: String = ""
    /**
     * 车系详情点击位置埋点
     */
    var index: String = ""
}
