/*
 * Turns a JSON response string into a SeriesRetainBean by reading abId, assistantShow,
 * config.assistant and list from its result object. Absent keys fall back to org.json opt defaults
 * rather than failing. A non-zero status yields null, and a null string yields an empty bean.
 */
package com.dortefen.newcar.seriesdetail.retain

import com.dortefen.newcar.base.parser.NewCarBaseParser

import org.json.JSONObject

class SeriesRetainParse : NewCarBaseParser<SeriesRetainBean>() {

    override fun parse(json: String?): SeriesRetainBean? {

        var seriesRetainBean = SeriesRetainBean()

        if (json != null) {
            val jsonObject = JSONObject(json)
            // A missing status reads as 0, so a response without one is treated as success.
            val status = jsonObject.optInt("status")
            if (status != 0) {
                return null
            } else {
                // If result is absent, each resultObject?. chain below yields null, leaving abId
                // null, assistantShow false, and config and list null.
                val resultObject = jsonObject.optJSONObject("result")

                //ab实验
                seriesRetainBean.abId = resultObject?.optString("abId")
                //挽留配置开关
                seriesRetainBean.assistantShow = resultObject?.optString("assistantShow") == "1"
                //config
                var configObject = resultObject?.optJSONObject("config")
                var configBean: SeriesRetainConfigBean? = null
                if (configObject != null) {
                    configBean = SeriesRetainConfigBean()
                    // An assistant bean is attached whenever config exists; without an assistant
                    // object it keeps time 3 and an empty tip list.
                    val assistantBean = SeriesRetainAssistantBean()
                    val assistantObject = configObject.optJSONObject("assistant")
                    if (assistantObject != null) {
                        // If the assistant object lacks time, optInt returns 0, which replaces the
                        // default 3.
                        assistantBean.time = assistantObject.optInt("time")
                        val tipObject = assistantObject.optJSONArray("tipText")
                        if (tipObject != null) {
                            val tipSize = tipObject.length()
                            for (index in 0 until tipSize) {
                                // Each element is stored through toString, so a number 5 becomes
                                // "5".
                                assistantBean.tipText.add(tipObject[index].toString())
                            }
                        }
                    }
                    configBean?.assistant = assistantBean
                }

                seriesRetainBean.config = configBean

                //列表
                var listArray = resultObject?.optJSONArray("list")
                var list: MutableList<RetainAction>? = null
                if (listArray != null) {
                    list = mutableListOf()
                    for (index in 0 until listArray.length()) {
                        var itemObject = listArray.getJSONObject(index)
                        if (itemObject != null) {
                            // Missing fields default to an empty string or 0 before the
                            // RetainAction is built in id, type, message, priority, time order.
                            var id = itemObject.optString("id")
                            var type = itemObject.optInt("type")
                            var message = itemObject.optString("message")
                            var priority = itemObject.optInt("priority")
                            var time = itemObject.optInt("time")
                            list.add(RetainAction(id, type, message, priority, time))
                        }
                    }
                }
                seriesRetainBean.list = list

            }
        }
        return seriesRetainBean
    }
}
