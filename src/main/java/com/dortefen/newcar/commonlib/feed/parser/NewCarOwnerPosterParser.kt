package com.dortefen.newcar.commonlib.feed.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.feed.bean.NewCarFeedCommentBean
import org.json.JSONObject

class NewCarOwnerPosterParser : NewCarBaseParser<NewCarFeedCommentBean>() {
    override fun parse(jsonObject: JSONObject?): NewCarFeedCommentBean {
        var fd = NewCarFeedCommentBean()
        // For null input, the bean keeps its defaults. Only itemtype, image and action are read.
        jsonObject?.run {
            fd.type = optString("itemtype")
            fd.image = optString("image")
            fd.action = optString("action")
        }
        return fd
    }
}
