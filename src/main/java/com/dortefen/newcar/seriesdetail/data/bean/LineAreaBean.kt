/*
 * Serializable header model for a series line, holding its title, brand logo, price strings, tag
 * pictures and a sale entry with its own background, icon and route.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class LineAreaBean : BaseType, Serializable {
    var title:String=""
    var title_desc:String=""
    var brand_logo:String=""
    var low_price:String=""
    var show_price:String=""
    var tag_pic:String=""
    var tag_pic_dark: String = ""// 夜间模式使用的图
    var sale:String=""
    var sale_bg:String=""
    var sale_icon:String=""
    var sale_action:String=""
    var config_action:String=""
    var price_tips:String=""
    /**
     * The ad and discount objects stay null when absent, so readers must null-check them.
     */
    var business_ad:BusinessAd?=null
    var firm_discount:DiscountBean?=null
}
