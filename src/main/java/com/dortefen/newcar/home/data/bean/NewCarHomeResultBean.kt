package com.dortefen.newcar.home.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

/**
 * The "result" of the home response: the components of commonList keyed by itemtype, in server
 * order, plus the search box, popup, pull-down ad, news tabs and top bar.
 */
class NewCarHomeResultBean : BaseType, Serializable {
    var abId: String? = null
    var commonList: LinkedHashMap<String, Any>? = null
    var search: NewCarHomeSearchBean? = null
    var popup: NewCarHomePopUphBean? = null
    var pullAd: NewCarHomePullAdBean? = null
    var followAndNews: NewCarFollowAndNewsBean? = null
    var topBar: NewCarHomeTopBarBean? = null
}
