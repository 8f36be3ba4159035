/*
 * Groups a top bar, a banner and tag tabs into one Serializable object, and each part is nullable
 * and starts null.
 */
package com.dortefen.newcar.home.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import com.dortefen.newcar.base.widget.slidetab.NewCarTagTabBean
import com.dortefen.newcar.commonlib.bean.NewCarHomeBannerBean
import java.io.Serializable

class NewCarHomeNewsBean: BaseType, Serializable {
    var topBarInfo: NewCarHomeTopBarBean? = null
    var focusArr: NewCarHomeBannerBean? = null
    var tagArr: NewCarTagTabBean? = null
}
