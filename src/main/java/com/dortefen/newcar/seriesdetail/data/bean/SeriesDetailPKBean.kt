/*
 * Pairs a series detail with its comparison response; either one may stay null.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class SeriesDetailPKBean : BaseType, Serializable {
    var detail: SeriesDetailBean? = null
    var pk: SeriesPkResponseBean? = null
}
