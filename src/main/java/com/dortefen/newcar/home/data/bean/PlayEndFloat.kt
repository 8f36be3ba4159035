/*
 * Pairs a title, empty by default, with an optional SuggestSlideMoreBtn button.
 */
package com.dortefen.newcar.home.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class PlayEndFloat : BaseType, Serializable {
    var title = ""
    var btn: SuggestSlideMoreBtn? = null
}
