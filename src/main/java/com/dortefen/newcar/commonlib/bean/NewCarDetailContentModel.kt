package com.dortefen.newcar.commonlib.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable
import java.net.URLEncoder

class NewCarDetailContentModel(var infoId: String,var lineId: String,var wbInfoId: String,var kindId: String,var laiyuan: String,var infoUrl: String,var videoSrc: List<NewCarDetailVideoModel>?,var pic: String,var title: String,var author: NewCarDetailAuthorModel?,var cmtNum: String,var playNum: String,var likeNum: String,var isLike: Int,var type: Int,var commentNum: String,var commentId: String): BaseType, Serializable {

    /**
     * The no-argument constructor starts references as null and numbers as 0.
     */
    constructor() : this("", "", "", "", "", "", null, "", "", null, "", "", "", 0, 0, "", "")

    fun getInfoUrlWithParams(): String {
        val sb = StringBuilder(infoUrl)
        // The separator depends on whether infoUrl already has a query. "a.html" becomes
        // "a.html?infoId=…" and "a.html?x=1" becomes "a.html?x=1&infoId=…".
        if (infoUrl.contains("?")) {
            sb.append("&")
        } else {
            sb.append("?")
        }
        sb.append(assembleNecessaryParams())
        return sb.toString()
    }

    private fun assembleNecessaryParams(): String {
        var id = 0
        try {
            id = infoId.toInt()
        } catch (e: Exception) {
            // a non-numeric id is sent as 0
        }
        // infoId is sent as the parsed number, so "007" becomes 7. The other fields follow in this
        // fixed order, URL-encoded.
        return "infoId=" + id + "&kindId=" + encode(kindId) + "&laiyuan=" + encode(laiyuan) + "&title=" + encode(title) + "&cmtNum=" + encode(cmtNum) + "&playNum=" + encode(playNum) + "&likeNum=" + encode(likeNum) + "&isLike=" + isLike + "&type=" + type + "&commentNum=" + encode(commentNum) + "&commentId=" + encode(commentId)
    }

    // Gson leaves a field null when the JSON has null there; it is sent as "null", as before.
    private fun encode(value: String?): String {
        return URLEncoder.encode(value.toString(), "UTF-8")
    }

}
