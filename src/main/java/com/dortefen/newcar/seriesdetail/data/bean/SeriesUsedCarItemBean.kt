/*
 * Filled by SeriesBrandUsedCarParser with every value as a string, price and rundistance included;
 * jump_url comes from the JSON action key.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

class SeriesUsedCarItemBean : BaseType, Serializable {
    var buytime: String = ""//上牌时间
    var rundistance: String = ""
    var infoid: String = ""
    var infodetailurl: String = ""
    var picture: String = ""
    var price: String = ""
    var title: String = ""
    var jump_url: String = ""
    var tags: String = ""
}
