/*
 * Author record compared by value; the no-argument constructor sets name, avatar, duty and vip to
 * empty strings.
 */
package com.dortefen.newcar.commonlib.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

data class NewCarDetailAuthorModel(var name: String,var avatar: String,var duty: String,var vip: String) : BaseType, Serializable {

    constructor() : this("", "", "", "")

}
