/*
 * A serializable holder for an author's avatar, name and intro, all defaulting to empty strings
 * rather than null.
 */
package com.dortefen.newcar.home.data.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

class FocusItemAuthor: BaseType, Serializable {
    /**
     * avatar : http://n.sinaimg.cn/news/transform/8/w230h230/20190104/raNP-hqesmfz8134726.jpg
     */
    var avatar: String = ""
    var name: String = ""
    var intro: String = ""
}
