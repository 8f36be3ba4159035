/*
 * Parses a raw home-news response string into a NewCarHomeNewsBean by handing the top bar, focus
 * and tag parts of "result" to their own parsers.
 */
package com.dortefen.newcar.home.data.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.base.parser.NewCarParserException
import com.dortefen.newcar.commonlib.parser.NewCarHomeCtrlFocusParser
import com.dortefen.newcar.home.data.bean.NewCarHomeNewsBean

import org.json.JSONObject

class NewCarHomeNewsParser : NewCarBaseParser<NewCarHomeNewsBean>() {
    @Throws(NewCarParserException::class)
    override fun parse(value: String?): NewCarHomeNewsBean? {
        if (value != null) {
            var jsonObject = JSONObject(value)
            // Unlike NewCarHomeFocusParser, a non-zero status or a null string yields null, not an
            // empty bean; a missing status reads as 0 and proceeds.
            if (jsonObject.optInt("status") != 0) {
                return null
            }
            var result = jsonObject.optJSONObject("result")
            var item = NewCarHomeNewsBean()
            val parser = NewCarHomeCtrlDataParser()
            item.topBarInfo = parser.parseTopBarBean(result.optJSONObject("topBarInfo"))
            item.focusArr = NewCarHomeCtrlFocusParser().parse(result.optJSONObject("focusArr"))
            item.tagArr = NewCarHomeCtrlTagParser().parse(result.optJSONArray("tagArr"))
            return item

        } else {
            return null
        }
    }
}
