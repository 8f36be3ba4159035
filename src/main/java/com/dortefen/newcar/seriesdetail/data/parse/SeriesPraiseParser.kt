/*
 * Builds the praise video section of the series detail: a SeriesPraiseBean with a title and a
 * video list, where each video entry is handed to SeriesPraiseVideoParser. A missing "data" object
 * gives null.
 */
package com.dortefen.newcar.seriesdetail.data.parse

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.feed.bean.SeriesPraiseBean
import com.dortefen.newcar.commonlib.feed.bean.SeriesVideoBean

import org.json.JSONObject

/**
 * 车系详情 点赞视频解析
 */
class SeriesPraiseParser : NewCarBaseParser<SeriesPraiseBean?>() {

    override fun parse(jsonObject: JSONObject?): SeriesPraiseBean? {

        var bean: SeriesPraiseBean? = null
        val data = jsonObject?.optJSONObject("data")

        data?.let {
            val title = it.optString("title")
            bean = SeriesPraiseBean()
            bean?.title = title
            val list = ArrayList<SeriesVideoBean>()
            //解析视频列表
            val listArray = it.optJSONArray("list")
            val parser : NewCarBaseParser<SeriesVideoBean?> = SeriesPraiseVideoParser()
            listArray?.let {
                for (i in 0 until listArray.length()){
                    val obj = listArray.optJSONObject(i)
                    // Non-object entries, and entries the video parser returns null for, are
                    // skipped, so the list can be shorter than the array; a missing "list" still
                    // leaves an empty list on the bean.
                    obj?.let {
                        val videoBean = parser.parse(it)
                        videoBean?.let {
                            list.add(it)
                        }
                    }
                }
            }
            bean?.list = list
        }

        return bean
    }
}
