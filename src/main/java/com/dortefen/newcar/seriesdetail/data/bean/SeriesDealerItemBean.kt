package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

class SeriesDealerItemBean : BaseType, Serializable {
    var dealerId: String = "" // 经销商 ID
    var name: String = "" // 经销商名字
    var address: String = "" // 经销商地址
    var phoneButton: SeriesDealerPhoneButton? = null // 电话号按钮
    var distance: String = "" // 距离,依赖实时定位
    /**
     * iconPromotion and iconPosition hold numeric codes as strings, so compare them with "1", "2"
     * and "3", not with ints.
     */
    var iconPromotion: String = "" // 标签 1: 促 ,2: 特 ,3: 惠
    var promotion: String = "" // 标签2
    var lowPrice: String = "" // 优惠价
    var iconPosition: String = "" // 1: 车 2:图标
    var action: String = "" // 跳转的页面路径
    var saleRange: SeriesDealerSaleRange? = null // 聚类信息组件


}
