/*
 * Parses a raw focus-feed response string into a NewCarHomeFocusBean with paging fields and a list
 * of items, each carrying an author, lines and pictures. The text is turned into a JSONObject
 * first, the status code is checked, and only then is the "result" object walked. A null string or
 * a non-zero status gives an empty bean, so callers get a non-null result in those cases.
 */
package com.dortefen.newcar.home.data.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.home.data.bean.FocusItemAuthor
import com.dortefen.newcar.home.data.bean.FocusItemLine
import com.dortefen.newcar.home.data.bean.FocusItemPic
import com.dortefen.newcar.home.data.bean.NewCarHomeFocusBean
import com.dortefen.newcar.home.data.bean.NewCarHomeFocusItem

import org.json.JSONObject

class NewCarHomeFocusParser : NewCarBaseParser<NewCarHomeFocusBean>() {
    /**
     * Overrides the string entry point rather than the JSONObject one, so it does its own
     * decoding; the JSONObject constructor throws JSONException on malformed text.
     */
    override fun parse(value: String?): NewCarHomeFocusBean {
        if (value != null) {
            var jsonObject = JSONObject(value)
            // A missing "status" reads as 0 and is treated as success; any other value returns an
            // empty bean.
            if (jsonObject.optInt("status") != 0) {
                return NewCarHomeFocusBean()

            }
            var result = jsonObject.optJSONObject("result")
            var item = NewCarHomeFocusBean()
            // nextPage defaults to 0 and hasMore to false when the keys are absent.
            item.nextPage = result.optInt("nextPage")
            item.hasMore = result.optBoolean("hasMore")
            // Three outcomes: without a "list" key item.list keeps the bean's default, with a key
            // that is not an array it is set to null, and with an array it gets one item per
            // element.
            if (result.has("list")) {
                val listArr = result?.optJSONArray("list")
                if (listArr != null) {
                    val list = listArr?.let {
                        val list = mutableListOf<NewCarHomeFocusItem>()
                        for (i in 0 until listArr.length()) {
                            val focusItem = NewCarHomeFocusItem()
                            val obj = listArr.optJSONObject(i)
                            focusItem.id = obj.optString("id")
                            focusItem.title = obj.optString("title")
                            focusItem.content = obj.optString("content")
                            val authorObj = obj.optJSONObject("author")
                            // author, lines and pics are each null when their key is missing, so
                            // consumers must check them separately; an empty array yields an empty
                            // list, not null.
                            val author: FocusItemAuthor? = if (authorObj != null) {
                                val authorItem = FocusItemAuthor()
                                authorItem.avatar = authorObj.optString("avatar")
                                authorItem.name = authorObj.optString("name")
                                authorItem.intro = authorObj.optString("intro")
                                authorItem
                            } else {
                                null
                            }
                            focusItem.author = author
                            val linesArr = obj.optJSONArray("lines")
                            val lines: MutableList<FocusItemLine>? = if (linesArr != null) {
                                val ls = arrayListOf<FocusItemLine>()
                                // This loop's i shadows the outer index only inside the lines
                                // block; the outer item index is unaffected.
                                for (i in 0 until linesArr.length()) {
                                    val lineObj = linesArr.optJSONObject(i)
                                    val line = FocusItemLine()
                                    line.name = lineObj.optString("name")
                                    line.icon = lineObj.optString("icon")
                                    line.property = lineObj.optString("property")
                                    line.showPricePre = lineObj.optString("showPricePre")
                                    line.showPrice = lineObj.optString("showPrice")
                                    line.action = lineObj.optString("action")
                                    ls.add(line)
                                }
                                ls
                            } else {
                                null
                            }
                            focusItem.lines = lines
                            val picsArr = obj.optJSONArray("pics")
                            val pics: MutableList<FocusItemPic>? = if (picsArr != null) {
                                val ps = arrayListOf<FocusItemPic>()
                                for (i in 0 until picsArr.length()) {
                                    val picsObj = picsArr.optJSONObject(i)
                                    val pic = FocusItemPic()
                                    // The picture URL comes from the "file" key; width and height
                                    // default to 0 when missing.
                                    pic.pic = picsObj.optString("file")
                                    pic.width = picsObj.optInt("width")
                                    pic.height = picsObj.optInt("height")
                                    ps.add(pic)
                                }
                                ps
                            } else {
                                null
                            }
                            focusItem.pics = pics
                            list.add(focusItem)
                        }
                        list
                    }
                    item.list = list
                } else {
                    item.list = null
                }
            }

            return item
        } else {
            return NewCarHomeFocusBean()
        }
    }
}
