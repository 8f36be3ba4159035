/*
 * Builds a NewCarFeedVideoInfoBean for a video feed entry from its strings and nested author
 * object; a null object returns an empty bean instead of null.
 */
package com.dortefen.newcar.home.data.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.home.data.bean.NewCarFeedVideoAuthorBean
import com.dortefen.newcar.home.data.bean.NewCarFeedVideoInfoBean

import org.json.JSONObject

class NewCarHomeFeedVideoParser : NewCarBaseParser<NewCarFeedVideoInfoBean>() {
    override fun parse(json: JSONObject?): NewCarFeedVideoInfoBean {
        val feedInfoBean = NewCarFeedVideoInfoBean()
        if (json == null) return feedInfoBean
        // The type is read from "itemtype"; comment, like and play counts are kept as strings, so
        // missing values become empty strings rather than zero.
        feedInfoBean.type = json.optString("itemtype")
        feedInfoBean.action = json.optString("action")
        feedInfoBean.cmtNum = json.optString("cmtNum")
        feedInfoBean.likeNum = json.optString("likeNum")
        feedInfoBean.playNum = json.optString("playNum")
        feedInfoBean.src = json.optString("src")
        feedInfoBean.title = json.optString("title")
        feedInfoBean.pic = json.optString("pic")
        // author is always assigned a bean, built from the "author" object, or empty when it is missing.
        val obj = json.optJSONObject("author") ?: JSONObject()
        val author = NewCarFeedVideoAuthorBean()
        author.name = obj.optString("name")
        // vip is read as an int and is 0 when the key is missing or not numeric.
        author.vip = obj.optInt("vip")
        author.duty = obj.optString("duty")
        author.avatar = obj.optString("avatar")
        feedInfoBean.author = author
        return feedInfoBean
    }
}
