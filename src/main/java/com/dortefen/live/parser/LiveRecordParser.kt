/*
 * Returns null for null or empty input, otherwise leaves all parsing to LiveRecordBean.parse.
 */
package com.dortefen.live.parser

import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.live.model.LiveRecordBean

import org.json.JSONException

class LiveRecordParser: AbstractParser<LiveRecordBean>() {
    @Throws(JSONException::class)
    override fun parse(content: String?): LiveRecordBean? {
        if (content == null || content.isEmpty()) {
            return null
        }

        return LiveRecordBean.parse(content)
    }

}
