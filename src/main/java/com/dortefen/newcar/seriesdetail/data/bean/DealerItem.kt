/*
 * Describes one dealer row: id, name, address, picture, distances, price, labels and flags, plus
 * optional link, button, sale range and phone button objects. itemType starts at 1 and isItemLast
 * at false. title and content are nullable but start empty.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

class DealerItem : BaseType, Serializable {
    var dealer_id: String = ""
    var name: String = ""
    var location_pic: String = ""
    var address: String = ""
    var hasDiscount = 0
    var distance: String = ""
    var realDis: String = ""
    var action: String = ""
    var link: SeriesTipsLink? = null
    var lowPrice: String = ""//经销商价格
    var textBtn: TentButton? = null
    var brandInfo: String = ""
    var isFee = 0
    var isItemLast = false//是否是列表最后一个item
    var sale_range: SaleRange? = null
    var labels: List<LableItem>? = ArrayList()
    var itemType = 1
    var title: String? = ""
    var content: String? = ""

    /**
     * 预约试驾电话
     */
    var phoneButton: PhoneButton? = null
}
