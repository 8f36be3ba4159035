/*
 * Maps a feed item's itemtype string to a new parser instance for that type, or to null when no
 * branch matches. doc1, doc3 and tabAd all share the doc parser, and ad goes to a series-detail
 * parser.
 */
package com.dortefen.newcar.commonlib.feed.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.feed.bean.NewCarHomeFeedItemBaseBean
import com.dortefen.newcar.seriesdetail.data.parse.SeriesPraiseAdNewParser

/**
 * 首页匹配器
 */
object NewCarHomeFeedParserMatcher {
    /**
     * TYPE_DEFAULT, TYPE_RECOMMEND and TYPE_SLIDE have no branch in match, so those types get
     * null.
     */
    const val TYPE_DEFAULT = ""
    const val TYPE_HOTARR = "hotArr"
    const val TYPE_POSTER = "poster"
    const val TYPE_DOC1 = "doc1"
    const val TYPE_RECOMMEND = "recommend"
    const val TYPE_VIDEO = "video"
    const val TYPE_COMMENT = "comment"
    const val TYPE_SLIDE = "slide"
    const val TYPE_AD = "ad"
    const val TYPE_TAB_AD = "tabAd"
    const val TYPE_DOC3 = "doc3"

    /**
     * Each call builds a new parser object. Matching is exact and case-sensitive, so "Video"
     * returns null while "video" returns a video parser.
     */
    fun match(type: String): NewCarBaseParser<out NewCarHomeFeedItemBaseBean?>? {
        var baseBean: NewCarBaseParser<out NewCarHomeFeedItemBaseBean?>? = null
        when (type) {
            TYPE_HOTARR -> {
                baseBean = NewCarHomeHotArrParser()
            }
            TYPE_POSTER -> {
                baseBean = NewCarOwnerPosterParser()
            }
            TYPE_AD -> {
                baseBean = SeriesPraiseAdNewParser()
            }
            TYPE_DOC1 -> {
                baseBean = NewCarHomeFeedDoc1Parser()
            }
            TYPE_DOC3 -> {
                baseBean = NewCarHomeFeedDoc1Parser()
            }
            TYPE_TAB_AD -> {
                baseBean = NewCarHomeFeedDoc1Parser()
            }
            TYPE_VIDEO -> {
                baseBean = NewCarHomeFeedVideoParser()
            }
            TYPE_COMMENT ->{
                baseBean = NewCarOwnerCommentParser()
            }
        }

        return baseBean
    }
}
