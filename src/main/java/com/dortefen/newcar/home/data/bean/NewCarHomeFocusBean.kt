/*
 * Holds one page of focus items along with the next page number and whether more pages follow;
 * list stays null until it is set.
 */
package com.dortefen.newcar.home.data.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

class NewCarHomeFocusBean: BaseType, Serializable {
    /**
     * nextPage : 0
     * hasMore : false
     */

    var nextPage: Int = 0
    var hasMore: Boolean = false
    var list: List<NewCarHomeFocusItem>? = null

}
