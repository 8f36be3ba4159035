package com.dortefen.newcar.commonlib.feed.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

/**
 * Answer of a feed page request.
 */
class NewCarHomeFeedBean : BaseType, Serializable {
    var status: Int = 0
    var msg: String? = null
    var result: NewCarHomeFeedResultBean? = null
}
