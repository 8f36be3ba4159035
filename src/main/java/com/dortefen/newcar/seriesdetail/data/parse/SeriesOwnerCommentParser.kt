/*
 * Reads the "data" object into a SeriesOwnerCommentBean with its title, subtitle and a comment
 * list, and returns null when the input or "data" is missing. Each element of "list" goes to a
 * single NewCarOwnerCommentParser instance that is reused across the loop, and each result is
 * appended in array order.
 */
package com.dortefen.newcar.seriesdetail.data.parse

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.feed.bean.NewCarFeedCommentBean
import com.dortefen.newcar.commonlib.feed.bean.SeriesOwnerCommentBean
import com.dortefen.newcar.commonlib.feed.parser.NewCarOwnerCommentParser
import org.json.JSONArray
import org.json.JSONObject

/**
 * @description 内容--车主说
 */
class SeriesOwnerCommentParser : NewCarBaseParser<SeriesOwnerCommentBean>() {

    override fun parse(jsonObject: JSONObject?): SeriesOwnerCommentBean? {
        if (jsonObject != null) {
            val dataObject: JSONObject = jsonObject.optJSONObject("data") ?: return null
            val bean = SeriesOwnerCommentBean().apply {
                title = dataObject.optString("title")
                subtitle = dataObject.optString("subtitle")
            }

            val comments = ArrayList<NewCarFeedCommentBean>()
            val dataArray: JSONArray? = dataObject.optJSONArray("list")

            val commentParser = NewCarOwnerCommentParser()
            // A missing "list" leaves an empty list on the bean rather than null, and elements
            // that are not JSON objects are skipped.
            dataArray?.let {
                for (index in 0 until it.length()) {
                    val dataObject: JSONObject? = it.optJSONObject(index)
                    dataObject?.let {
                        comments.add(commentParser.parse(it))
                    }
                }
            }
            bean.list = comments
            return bean
        }
        return null
    }
}
