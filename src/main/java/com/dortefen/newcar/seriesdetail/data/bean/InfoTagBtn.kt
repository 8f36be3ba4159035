/*
 * Tag button model holding text, a type, a route and a free-form map of extra data that is empty
 * by default.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class InfoTagBtn(var text: String = "",
                 var type: String = "",
                 var action: String = "",                        //路由
                 var data: HashMap<String, Any> = hashMapOf()
) : BaseType, Serializable {
}
