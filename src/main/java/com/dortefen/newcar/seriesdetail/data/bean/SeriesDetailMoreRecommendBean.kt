/*
 * Carries one batch of recommended items together with the next page number.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import com.dortefen.newcar.commonlib.feed.bean.Recommend
import java.io.Serializable

/**
 * 车系详情更多推荐实体
 */
class SeriesDetailMoreRecommendBean : BaseType, Serializable {
    /**
     * Defaults to 0 until a value is assigned.
     */
    var nextpage: Int = 0
    var list: List<Recommend>? = null
}
