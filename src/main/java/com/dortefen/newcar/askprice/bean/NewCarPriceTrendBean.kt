/*
 * Serializable top-level wrapper that joins the trend data, the phone form, and a privacy bean
 * from the common library; each part may be null.
 */
package com.dortefen.newcar.askprice.bean

import com.dortefen.android.web.parse.beans.BaseType
import com.dortefen.newcar.commonlib.bean.NewCarPrivacyBean
import java.io.Serializable

class NewCarPriceTrendBean : BaseType,Serializable{

    var price: NewCarTrendBean? = null


    var phone: NewCarPricePhoneBean? = null

    var agree: NewCarPrivacyBean? = null

}
