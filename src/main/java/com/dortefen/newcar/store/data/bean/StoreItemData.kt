/*
 * Data for one item inside a store section, holding its image area, its base info and the slide
 * image items.
 */
package com.dortefen.newcar.store.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import com.dortefen.newcar.seriesdetail.data.bean.SlideImgAreaBean
import com.dortefen.newcar.seriesdetail.data.bean.SlideImgItem
import java.io.Serializable

class StoreItemData : BaseType, Serializable {
    var imgData: SlideImgAreaBean? = null
    /**
     * isMore defaults to false and marks the item as one of the "more" entries.
     */
    var isMore: Boolean = false
    var baseInfo: StoreItemBaseInfo? = null
    var contentList: MutableList<SlideImgItem> = ArrayList()
}
