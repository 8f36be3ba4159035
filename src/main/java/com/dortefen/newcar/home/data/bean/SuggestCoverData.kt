/*
 * Models a card's cover settings: an isCover flag, a types code string and optional tags.
 */
package com.dortefen.newcar.home.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class SuggestCoverData : BaseType, Serializable {
    var isCover: Boolean = false

    //noCover 0 无视频封面; 1 有卡片封面; 2 有频道封面; 3 两者都有;
    var types = ""
    var tagList: List<SuggestTagListItem>? = null
}
