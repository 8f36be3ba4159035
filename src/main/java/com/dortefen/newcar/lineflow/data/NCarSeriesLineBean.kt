/*
 * Top-level parse result: the list data plus the next page number, which defaults to 1.
 */
package com.dortefen.newcar.lineflow.data

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

/**
 * 从json转换成bean返回的对象
 */
class NCarSeriesLineBean : BaseType, Serializable {
    var data: SeriesLineDataBean? = null

    /** 下页页码 */
    var nextPage = 1
}
