/*
 * A mutable container for the parsed about items; it stays empty until the parser fills it.
 */
package com.dortefen.newcar.about

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class NewCarHomeAboutBean: BaseType, Serializable {
    var list: ArrayList<AboutBean> = arrayListOf()

}
