/*
 * Maps the whole response string onto SeriesSetPkResponseBean with Gson, matching JSON keys to the
 * bean's field names.
 */
package com.dortefen.newcar.seriesdetail.data.parse

import com.google.gson.Gson
import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.seriesdetail.data.bean.SeriesSetPkResponseBean

open class SeriesSetPkResponseParser: NewCarBaseParser<SeriesSetPkResponseBean>() {
    override fun parse(value: String?): SeriesSetPkResponseBean {
        return Gson().fromJson(value, SeriesSetPkResponseBean::class.java)
    }
}
