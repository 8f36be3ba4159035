/*
 * Turns one feed item JSON object into a video info bean, copying its flat fields and the nested
 * "about" and "author" objects. A null input returns a fresh bean with every field at its default.
 * Missing keys never throw: they fall back to the org.json opt defaults, an empty string or 0.
 */
package com.dortefen.newcar.commonlib.feed.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.feed.bean.NewCarFeedVideoAuthorBean
import com.dortefen.newcar.commonlib.feed.bean.NewCarFeedVideoInfoBean
import org.json.JSONObject

class NewCarHomeFeedVideoParser : NewCarBaseParser<NewCarFeedVideoInfoBean>() {


    override fun parse(json: JSONObject?): NewCarFeedVideoInfoBean {
        val feedBean = NewCarFeedVideoInfoBean()
        // Returning the untouched bean means callers always get a non-null result, even for absent
        // input.
        if (json == null) {
            return feedBean
        }
        feedBean.type = json.optString("itemtype")
        feedBean.action = json.optString("action")

        feedBean.cmtNum = json.optString("cmtNum")
        feedBean.likeNum = json.optString("likeNum")
        feedBean.playNum = json.optString("playNum")
        feedBean.src = json.optString("src")
        feedBean.title = json.optString("title")
        feedBean.pic = json.optString("pic")
        feedBean.docType = json.optString("docType")
        feedBean.isLike = json.optInt("isLike")

        feedBean.subClass = json.optString("subClass")
        feedBean.infoId = json.optString("infoId")
        feedBean.infoType = json.optString("infoType")

        feedBean.logPageType = json.optString("logPageType")

        json?.let {
            // The about fields are set only when "about" exists and holds an object; otherwise
            // they keep the bean's defaults.
            if(it.has("about")){
                var aboutobj  = it.optJSONObject("about")
                aboutobj?.let {
                    feedBean.aboutTitle = aboutobj.optString("title")
                    feedBean.aboutAction = aboutobj.optString("action")
                    feedBean.aboutLineId = aboutobj.optString("lineId")
                }
            }
        }

        val authorJsonObj = json.optJSONObject("author")
        // An author bean is attached even when "author" is absent or not an object, so readers of
        // author get a bean with default fields rather than null.
        feedBean.author = NewCarFeedVideoAuthorBean()
        if (authorJsonObj != null) feedBean.author!!.apply {
            name = authorJsonObj.optString("name")
            vip = authorJsonObj.optInt("vip")
            duty = authorJsonObj.optString("duty")
            avatar = authorJsonObj.optString("avatar")
        }

        return feedBean
    }
}
