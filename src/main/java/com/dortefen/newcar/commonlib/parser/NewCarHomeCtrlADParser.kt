/*
 * Unwraps the "data" object of an ad entry and parses it as a banner item through
 * NewCarHomeCtrlBannerItemParser; a null input returns an empty banner item.
 */
package com.dortefen.newcar.commonlib.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.bean.NewCarHomeBannerItemBean
import org.json.JSONObject

class NewCarHomeCtrlADParser : NewCarBaseParser<NewCarHomeBannerItemBean>() {

    override fun parse(value: JSONObject?): NewCarHomeBannerItemBean {
        val newCarHomeBannerItemBean = NewCarHomeBannerItemBean()
        value?.run {
            return NewCarHomeCtrlBannerItemParser().parse(value.optJSONObject("data"))
        }
        return newCarHomeBannerItemBean
    }
}
