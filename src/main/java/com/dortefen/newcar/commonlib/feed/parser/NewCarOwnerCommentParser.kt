/*
 * Maps an owner comment feed item into a comment bean built from four nested sections: user, line,
 * product and video. Each section bean is created and attached even when its JSON object is
 * absent, so after a non-null input the result's user, line, product and videoAction are all set.
 * The product section turns the "property" array into an ordered list of name/value pairs.
 */
package com.dortefen.newcar.commonlib.feed.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.feed.bean.Line
import com.dortefen.newcar.commonlib.feed.bean.NewCarFeedCommentBean
import com.dortefen.newcar.commonlib.feed.bean.Product
import com.dortefen.newcar.commonlib.feed.bean.User
import com.dortefen.newcar.commonlib.feed.bean.VideoInfo
import org.json.JSONObject

class NewCarOwnerCommentParser :NewCarBaseParser<NewCarFeedCommentBean>() {
    override fun parse(json: JSONObject?): NewCarFeedCommentBean {
        val commentbean = NewCarFeedCommentBean()
        if (json == null) {
            return commentbean
        }
        var user = User()
        var jsonobj = json.optJSONObject("user")
        // User fields are copied only when "user" is an object; otherwise the attached user keeps
        // its defaults.
        jsonobj?.let {
            user.username = it.optString("username")
            user.image = it.optString("image")
            user.shareTime = it.optString("shareTime")
            user.pleased = it.optString("pleased")
            user.unpleased = it.optString("unpleased")
        }
        commentbean.user = user

        var line = Line()
        // jsonobj is reused for every section, so each section must read it right after its own
        // reassignment.
        jsonobj = json.optJSONObject("line")
        jsonobj?.let {
            line.name = it.optString("name")
            line.action = it.optString("action")
        }
        commentbean.line = line

        var product = Product()
        jsonobj = json.optJSONObject("product")
        jsonobj?.let {
            product.apply {
                name = jsonobj.optString("name")
                var jsonArray = jsonobj.getJSONArray("property")
                // The list is replaced on each parse, and pairs follow array order. For example,
                // [{"name":"Range","value":"500"}] yields one pair ("Range", "500").
                list = ArrayList()
                jsonArray?.let {
                    var length = jsonArray.length()
                    for (index in 0 until length) {
                        var obj = jsonArray.optJSONObject(index)
                        // Entries that are not objects are skipped, so the list can be shorter
                        // than the array.
                        obj?.let {
                            var first = obj.optString("name")
                            var second = obj.optString("value")
                            val pair = Pair<String, String>(first, second)
                            list?.add(pair)
                        }
                    }
                }
            }
        }
        commentbean.product = product

        var videoAction = VideoInfo()
        jsonobj = json.optJSONObject("video")
        jsonobj?.let {
            videoAction.apply {
                text = it.optString("text")
                action = it.optString("action")
            }

        }
        commentbean.videoAction = videoAction

        // Top-level fields are read last and do not depend on any nested section.
        commentbean.type = json.optString("itemtype")
        commentbean.logPageType = json.optString("logPageType")
        commentbean.infoId = json.optString("infoId")
        return commentbean
    }

}
