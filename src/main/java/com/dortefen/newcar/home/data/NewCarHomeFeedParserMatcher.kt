/*
 * Maps a feed item's type string to the parser that builds that item, or to null when no parser
 * applies. Ad, doc1 and doc3 items share the doc1 parser, and each call creates a new parser
 * instance.
 */
package com.dortefen.newcar.home.data

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.home.data.bean.NewCarHomeFeedItemBaseBean
import com.dortefen.newcar.home.data.parser.NewCarHomeFeedDoc1Parser
import com.dortefen.newcar.home.data.parser.NewCarHomeFeedVideoParser
import com.dortefen.newcar.home.data.parser.NewCarHomeHotArrParser

object NewCarHomeFeedParserMatcher {

    const val TYPE_DEFAULT = ""

    /*文档数据类型：文档*/
    const val TYPE_DOC1 = "doc1"
    /*文档数据类型：视频*/
    const val TYPE_VIDEO = "video"
    /*文档数据类型：广告*/
    const val TYPE_AD = "op"
    /*文档数据类型：文档*/
    const val TYPE_DOC3 = "doc3"
    /*数据类型：推荐*/
    const val TYPE_RECOMMEND = "recommend"
    /*数据类型：热门*/
    const val TYPE_HOTARR = "hotArr"

    /**
     * The match is exact and case-sensitive. Recommend, the empty default type and any other
     * string fall to the else branch and get null, so the feed parser keeps those items as base
     * beans.
     */
    fun match(type: String): NewCarBaseParser<out NewCarHomeFeedItemBaseBean>? {
        return when (type) {
            TYPE_HOTARR -> NewCarHomeHotArrParser()
            TYPE_AD -> NewCarHomeFeedDoc1Parser()
            TYPE_DOC1 -> NewCarHomeFeedDoc1Parser()
            TYPE_DOC3 -> NewCarHomeFeedDoc1Parser()
            TYPE_VIDEO -> NewCarHomeFeedVideoParser()
            else -> null
        }
    }
}
