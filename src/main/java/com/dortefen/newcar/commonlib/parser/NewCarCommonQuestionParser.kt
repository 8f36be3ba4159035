/*
 * Reads a common-question JSON string into a CommonQuestionBean. When status is 0 and a "result"
 * object exists, parse copies its position, id and title, then fills the question list through
 * parseList and the like block through parseData. Any other status, a missing result or a null
 * string leaves the bean as freshly constructed. The status is not stored on the bean.
 */
package com.dortefen.newcar.commonlib.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.bean.CommonQuestionBean
import com.dortefen.newcar.commonlib.bean.CommonQuestionItem
import com.dortefen.newcar.commonlib.bean.CommonQuestionLike
import org.json.JSONArray
import org.json.JSONObject

class NewCarCommonQuestionParser : NewCarBaseParser<CommonQuestionBean>() {

    override fun parse(jsonString: String?): CommonQuestionBean {
        val commonQuestionBean = CommonQuestionBean()
        jsonString?.run {
            val jsonObject = JSONObject(jsonString)
            // A missing status reads as 0 and so lets the result be parsed.
            val status = jsonObject.optInt("status")
            val msg = jsonObject.optString("msg")
            if (status == 0) {
                jsonObject.optJSONObject("result")?.let {
                    commonQuestionBean.position = it.optString("position")
                    commonQuestionBean.id = it.optString("id")
                    commonQuestionBean.title = it.optString("title")
                    commonQuestionBean.list = parseList(it.optJSONArray("list"))
                    commonQuestionBean.like = parseData(it.optJSONObject("like"))
                }
            }
        }
        return commonQuestionBean
    }

    /**
     * A null array gives null; otherwise there is one CommonQuestionItem per entry, in array
     * order, each with question, icon and answer.
     */
    private fun parseList(list: JSONArray?): List<CommonQuestionItem>? {
        return list?.run {
            val result = ArrayList<CommonQuestionItem>()
            for (i in 0 until list.length()) {
                val it = list.optJSONObject(i)
                val item = CommonQuestionItem()
                item.question = it.optString("question")
                item.questionIcon = it.optString("questionIcon")
                item.answer = it.optString("answer")
                result.add(item)
            }
            result
        }
    }

    /**
     * Returns null when "like" is absent, so callers must handle a missing like block.
     */
    private fun parseData(json: JSONObject?): CommonQuestionLike? {
        return json?.run {
            val data = CommonQuestionLike()
            data.count = json.optString("count")
            data.unlikeTitle = json.optString("unlikeTitle")
            data.likedTitle = json.optString("likedTitle")
            data
        }
    }
}
