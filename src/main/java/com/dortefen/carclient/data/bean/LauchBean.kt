package com.dortefen.carclient.data.bean

import com.dortefen.android.web.parse.beans.BaseType

/**
 * Answer of the launch ad request; result is the ad's JSON text, kept as it is for the next start.
 */
class LauchBean : BaseType {
    var status: Int = 0
    var msg: String? = null
    var result: String = ""
}
