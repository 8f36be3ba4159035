/*
 * Builds a SeriesTitleAreaBean from one JSON object: the line title, an optional search block
 * copied into a TitleSearchBean, and the item_btn array turned into IconBean entries. Each
 * IconBean carries its icon fields plus a list of ShareBean.ShareEntity built from its nested data
 * array. A null input returns null; any other input returns a bean.
 */
package com.dortefen.newcar.seriesdetail.data.parse

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.share.ShareBean
import com.dortefen.newcar.seriesdetail.data.bean.IconBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesTitleAreaBean
import com.dortefen.newcar.seriesdetail.data.bean.TitleSearchBean

import org.json.JSONArray
import org.json.JSONObject

class SeriesTitleAreaParser : NewCarBaseParser<SeriesTitleAreaBean>() {
    override fun parse(jsonObject: JSONObject?): SeriesTitleAreaBean? {
        if (jsonObject != null) {
            val bean = SeriesTitleAreaBean()
            bean.line_title = jsonObject.optString("line_title")
            // A missing or non-object search value leaves bean.search unset, so no TitleSearchBean
            // is created.
            val titleSearch = jsonObject.optJSONObject("search")
            if (titleSearch != null) {
                val titleSearchBean = TitleSearchBean()
                titleSearchBean.keyword = titleSearch.optString("keyword")
                titleSearchBean.actiontype = titleSearch.optString("actiontype")
                titleSearchBean.pagetype = titleSearch.optString("pagetype")
                titleSearchBean.action = titleSearch.optString("action")
                bean.search = titleSearchBean
            }

            //item_btn
            val iconArr: JSONArray? = jsonObject.optJSONArray("item_btn")
            // The list is created before the array is checked, so item_btn is an empty list, not
            // null, when the JSON has no item_btn array.
            bean.item_btn = arrayListOf()
            if (iconArr != null) {
                for (i in 0 until iconArr.length()) {
                    val icon = iconArr.optJSONObject(i)
                    val iconShareList = icon.optJSONArray("data")
                    // Each icon gets its own list, so an icon without a data array still gets an
                    // empty share list.
                    val shareEntityList = arrayListOf<ShareBean.ShareEntity>()
                    if (iconShareList != null) {
                        for (j in 0 until iconShareList.length()) {
                            val shareEntity = ShareBean.ShareEntity()
                            val shareObj = iconShareList.optJSONObject(j)
                            // The lowercase JSON key shareto fills the camel-case shareTo field.
                            shareEntity.shareTo = shareObj.optString("shareto")
                            shareEntity.url = shareObj.optString("url")
                            shareEntity.title = shareObj.optString("title")
                            shareEntity.content = shareObj.optString("content")
                            shareEntity.img_url = shareObj.optString("img_url")
                            shareEntityList.add(shareEntity)
                        }
                    }
                    // The arguments are positional: white icon, black icon, type, action, then the
                    // share entries in JSON order.
                    bean.item_btn?.add(IconBean(icon.optString("white_icon"), icon.optString("black_icon"), icon.optString("type"), icon.optString("action"), shareEntityList))
                }
            }
            return bean
        }
        return null
    }

}
