/*
 * Reads the type, image and action of a poster item into a comment bean. A null input returns the
 * bean untouched, with every field at its default.
 */
package com.dortefen.newcar.commonlib.feed.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.feed.bean.NewCarFeedCommentBean
import org.json.JSONObject

class NewCarOwnerPosterParser : NewCarBaseParser<NewCarFeedCommentBean>() {
    override fun parse(jsonObject: JSONObject?): NewCarFeedCommentBean {
        var bean = NewCarFeedCommentBean()
        jsonObject?.run {
            bean.type = optString("itemtype")
            bean.image = optString("image")
            bean.action = optString("action")
        }
        return bean
    }
}
