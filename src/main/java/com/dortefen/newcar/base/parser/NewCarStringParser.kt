/*
 * Passes the raw response text through unchanged as the parsed String result.
 */
package com.dortefen.newcar.base.parser

import com.dortefen.commoncode.network.rx.parser.RxJsonStringParser

class NewCarStringParser : RxJsonStringParser<String>() {
    override fun parse(json: String): String {
        return json
    }
}
