/*
 * Pairs two optional button beans, dealer and askprice; either one may stay null.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class PictureDetailProBtnBean : BaseType, Serializable {

    var dealer: PictureDetailBtnBean? = null
    var askprice: PictureDetailBtnBean? = null

}
