/*
 * Article or video feed item on the shared base, adding its own title, category, pictures, size
 * and list of video sources.
 */
package com.dortefen.newcar.commonlib.feed.bean

import com.dortefen.newcar.commonlib.bean.NewCarDetailVideoModel

import java.util.ArrayList

class NewCarHomeFeedDocBean : NewCarHomeFeedItemBaseBean() {
    var isAd = 0
    /**
     * Null when there are no small pictures, while src starts as an empty list instead.
     */
    var litPic: List<String>? = null
    var title: String = ""
    var cate: String = ""
    var pubDay: String = ""
    var pic: String = ""
    var docType: String = ""
    var width: String = ""
    var height: String = ""
    var src: List<NewCarDetailVideoModel> = ArrayList()
}
