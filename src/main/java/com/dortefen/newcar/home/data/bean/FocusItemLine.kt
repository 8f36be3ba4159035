package com.dortefen.newcar.home.data.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

class FocusItemLine: BaseType, Serializable {

    /**
     * name : 指南者
     * icon : http://n.sinaimg.cn/news/transform/8/w230h230/20190104/raNP-hqesmfz8134726.jpg
     * property : 车企 · 仅限制国产
     * showPricePre : 市场指导价：
     * showPrice : 19.78万元
     * action : 不知道
     */

    var name: String = ""
    /**
     * All fields default to empty strings. showPricePre is the label shown before showPrice, for
     * example "市场指导价：" followed by "19.78万元".
     */
    var icon: String = ""
    var property: String = ""
    var showPricePre: String = ""
    var showPrice: String = ""
    var action: String = ""

}
