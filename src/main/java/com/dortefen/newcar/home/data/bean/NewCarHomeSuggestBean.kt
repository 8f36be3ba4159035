/*
 * Carries a list of suggested cars and the page number to request next.
 */
package com.dortefen.newcar.home.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class NewCarHomeSuggestBean: BaseType, Serializable {
    /**
     * Defaults to 1, while carList stays null until set.
     */
    var nextPage: Int = 1  //下一页
    var carList: List<SuggestCarListItem>? = null
}
