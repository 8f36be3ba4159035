/*
 * Serializable success result: a title and a subtitle with highlighted text, plus nullable
 * sections for price, old car and recommendation, and two used-car blocks that share the
 * SuccessUsedCarInfo type.
 */
package com.dortefen.newcar.askprice.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class NewCarPriceSuccessBean : BaseType,Serializable{

    var title: String = ""

    var subTitle: String = ""

    var subTitleHighlightText: String = ""

    var priceInfo: SuccessPriceInfo? = null

    var oldCarInfo: SuccessOldCarInfo? = null

    var usedCarOfficialInfo: SuccessUsedCarInfo? = null

    var usedCarNewInfo: SuccessUsedCarInfo? = null

    var recommend: SuccessRecommendInfo? = null


}
