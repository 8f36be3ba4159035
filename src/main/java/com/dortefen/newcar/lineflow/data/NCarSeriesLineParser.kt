/*
 * Turns the series lead-list JSON response into an NCarSeriesLineBean. parse reads the root and
 * returns null unless status is 0. It then walks result.data in three parts: the optional topInfo
 * header, the lineList entries with their brand, pictures and buttons, and the optional popInfo
 * section with its channel, dynamics and bottom parts. Each JSON object becomes a fresh bean
 * filled field by field. Absent optional objects leave their bean fields null, and absent string
 * keys come back from optString as empty strings. The assembled SeriesLineDataBean is attached
 * last, and the bean is returned.
 */
package com.dortefen.newcar.lineflow.data

import com.dortefen.newcar.base.parser.NewCarBaseParser
import org.json.JSONObject

class NCarSeriesLineParser : NewCarBaseParser<NCarSeriesLineBean>() {

    /**
     * Returns null for null input or a nonzero status. Text that is not valid JSON makes the
     * JSONObject constructor throw JSONException, which this method does not catch.
     */
    override fun parse(string: String?): NCarSeriesLineBean? {
        if (string == null) {
            return null
        }
        val root = JSONObject(string)
        // optInt falls back to 0 when status is missing, so a response without a status field
        // takes the success path.
        if (root.optInt("status") == 0) {
            val result = root.optJSONObject("result")
            val mBean = NCarSeriesLineBean()
            // nextPage falls back to 1 when the key is absent or not a number.
            mBean.nextPage = result.optInt("nextPage", 1)
            //dataBean
            val data =   result.optJSONObject("data")
            val dataBean = SeriesLineDataBean()
            //topInfo
            if (data.has("topInfo")) {
                val topInfo =  data.optJSONObject("topInfo")
                //searchInfo
                val searchJsonObj = topInfo.optJSONObject("searchInfo")
                // searchInfo stays null when topInfo has no searchInfo object, so a top info bean
                // can exist without search info.
                var searchInfoBean: SListSearchInfo? = null
                if (searchJsonObj != null) {
                    searchInfoBean = SListSearchInfo()
                    searchInfoBean.text = searchJsonObj.optString("text")
                    searchInfoBean.action = searchJsonObj.optString("action")
                }
                val topInfoBean = SListTopInfo()
                // storeNum falls back to 0 when absent.
                topInfoBean.storeNum = topInfo.optInt("storeNum", 0)
                topInfoBean.searchInfo = searchInfoBean
                dataBean.topInfo= topInfoBean
            }
            //lineList
            val jsonArray = data.optJSONArray("lineList")
            if (jsonArray != null) {
                val list = ArrayList<LineItemInfo>()
                for (i in 0 until jsonArray.length()) {
                    val lineJsonObj = jsonArray.optJSONObject(i)
                    val infoBean = LineItemInfo()
                    // These two flags are fixed for every entry rather than read from the JSON.
                    infoBean.isSeed = false
                    infoBean.lineId = lineJsonObj.optString("lineId")
                    infoBean.wbInfoId = lineJsonObj.optString("wbInfoId")
                    infoBean.name = lineJsonObj.optString("name")
                    infoBean.action = lineJsonObj.optString("action")
                    infoBean.property = lineJsonObj.optString("property")
                    infoBean.showPrice = lineJsonObj.optString("showPrice")
                    infoBean.lowPrice = lineJsonObj.optString("lowPrice")
                    // Like the other string fields here, cateId gets an empty string from
                    // optString when the key is absent.
                    infoBean.cateId = lineJsonObj.optString("cateId")
                    infoBean.addScore = true

                    //brandInfo
                    val brandJsonObj = lineJsonObj.optJSONObject("brandInfo")
                    if (brandJsonObj != null) {
                        val brandInfoBean = BrandInfo()
                        brandInfoBean.name = brandJsonObj.optString("name")
                        brandInfoBean.logo = brandJsonObj.optString("logo")
                        brandInfoBean.text = brandJsonObj.optString("text")
                        brandInfoBean.action = brandJsonObj.optString("action")
                        infoBean.brandInfo = brandInfoBean
                    }
                    //picList
                    val picArray = lineJsonObj.optJSONArray("picList")
                    // picList stays null when the entry has no picList array.
                    if (picArray != null) {
                        val picList = ArrayList<PicList>()
                        for (n in 0 until picArray.length()) {
                            val picInfoBean = PicList()
                            // Each array element is read as a string and wrapped in its own
                            // PicList, in array order.
                            var tmpPic = picArray.optString(n)
                            val pic = tmpPic ?: ""
                            picInfoBean.pic = pic
                            picList.add(picInfoBean)
                        }
                        //多加一个空图片的最后一项
                        val lastItem = PicList()
                        lastItem.pic = ""
                        picList.add(lastItem)
                        infoBean.picList = picList
                    }
                    //btnList
                    val btnArray = lineJsonObj.optJSONArray("btnList")
                    // btnList stays null when the entry has no btnList array. The buttons keep
                    // their JSON order.
                    if (btnArray != null) {
                        val btnList = ArrayList<BtnInfo>()
                        for (j in 0 until btnArray.length()) {
                            val btnInfoBean = BtnInfo()
                            val btnJsonObj = btnArray.optJSONObject(j)
                            btnInfoBean.type = btnJsonObj.optString("type")
                            btnInfoBean.text = btnJsonObj.optString("text")
                            btnInfoBean.action = btnJsonObj.optString("action")
                            // state falls back to an empty string when the button JSON has none.
                            btnInfoBean.state = btnJsonObj.optString("state")
                            // Like the entry flags, addScore is forced to true for every button.
                            btnInfoBean.addScore = true
                            //btnParam
                            val paramJsonObj = btnJsonObj.optJSONObject("param")
                            // param is attached only when the button JSON carries a param object.
                            if (paramJsonObj != null) {
                                var paramBean = BtnInfoParam()
                                paramBean.lineId = paramJsonObj.optString("lineId")
                                paramBean.businessId = paramJsonObj.optString("businessId")
                                btnInfoBean.param = paramBean
                            }
                            btnList.add(btnInfoBean)
                        }
                        infoBean.btnList = btnList
                    }
                    // Entries are added in the order of the lineList array.
                    list.add(infoBean)
                }
                dataBean.listInfo = list
            }
            //popInfo
            if (data.has("popInfo")) {
                val popInfo =data.optJSONObject("popInfo")

                //channelInfo
                var channelInfoBean: PopChannelInfo? = null
                val channellInfoJsonObj = popInfo.optJSONObject("channelInfo")
                // channelInfo stays null when popInfo has no channelInfo object.
                if (channellInfoJsonObj != null) {
                    channelInfoBean = PopChannelInfo()
                    channelInfoBean.title = channellInfoJsonObj.optString("title")
                    channelInfoBean.icon = channellInfoJsonObj.optString("icon")
                    channelInfoBean.subTitle = channellInfoJsonObj.optString("subTitle")
                    //iconList
                    var iconList: ArrayList<PopIconItem>? = null
                    val iconListArray = channellInfoJsonObj.optJSONArray("iconList")
                    // iconList stays null when there is no iconList array, while an empty array
                    // gives an empty list.
                    if (iconListArray != null) {
                        iconList = ArrayList<PopIconItem>()
                        for (m in 0 until iconListArray.length()) {
                            val popIconItemBean = PopIconItem()
                            val iconJsonObj = iconListArray.optJSONObject(m)
                            popIconItemBean.title = iconJsonObj.optString("title")
                            popIconItemBean.subTitle = iconJsonObj.optString("subTitle")
                            popIconItemBean.icon = iconJsonObj.optString("icon")
                            popIconItemBean.action = iconJsonObj.optString("action")
                            iconList.add(popIconItemBean)
                        }
                    }
                    channelInfoBean.iconList = iconList
                }

                //dynamicsInfo
                var dynamicsInfoBean: PopDynamicsInfo? = null
                val dynamicsInfoJsonObj = popInfo.optJSONObject("dynamicsInfo")
                // dynamicsInfo stays null when popInfo has no dynamicsInfo object.
                if (dynamicsInfoJsonObj != null) {

                    dynamicsInfoBean = PopDynamicsInfo()
                    dynamicsInfoBean.title = dynamicsInfoJsonObj.optString("title")

                    //MoreInfoBean

                    val mordInfoJsonObj = dynamicsInfoJsonObj.optJSONObject("moreInfo")
                    // moreInfo is attached only when a moreInfo object is present.
                    if (mordInfoJsonObj != null) {
                        val moreInfoBean = DMoreInfo()
                        dynamicsInfoBean.moreInfo = moreInfoBean.apply {
                            text = mordInfoJsonObj.optString("text")
                            action = mordInfoJsonObj.optString("action")
                        }
                    }
                    //dynamicsList
                    var dynamicsLists: ArrayList<DynamicsInfo>? = null
                    val dynamicsListArray = dynamicsInfoJsonObj.optJSONArray("dynamicsList")
                    // dynamicsList stays null without the array. Items keep their array order.
                    if (dynamicsListArray != null) {
                        dynamicsLists = ArrayList<DynamicsInfo>()
                        for (j in 0 until dynamicsListArray.length()) {
                            val dynamicsListJsonObj = dynamicsListArray.optJSONObject(j)
                            val dynamicsInfo = DynamicsInfo().apply {
                                // index is the item's zero-based position in dynamicsList, so the
                                // third item gets 2.
                                index=j
                                title=dynamicsListJsonObj.optString("title")
                                pic=dynamicsListJsonObj.optString("pic")
                                category=dynamicsListJsonObj.optString("category")
                                action=dynamicsListJsonObj.optString("action")
                            }
                            //tag
                            val tagJsonObj = dynamicsListJsonObj.optJSONObject("tag")
                            // A tag is attached only when present, and only its text is read.
                            if (tagJsonObj != null) {
                                val tagInfoBean = PopTagInfo()
                                dynamicsInfo.tag =tagInfoBean.apply {
                                    text = tagJsonObj.optString("text")
                                }
                            }
                            dynamicsLists.add(dynamicsInfo)

                        }
                    }
                    dynamicsInfoBean.dynamicsList = dynamicsLists
                }

                //BottomInfoBean
                var bottomInfoBean: PopBottomInfo? = null
                val bottomInfoJsonObj = popInfo.optJSONObject("bottomInfo")
                // bottomInfo stays null without a bottomInfo object. Only title and type are read.
                if (bottomInfoJsonObj != null) {
                    bottomInfoBean = PopBottomInfo()
                    bottomInfoBean.title = bottomInfoJsonObj.optString("title")
                    bottomInfoBean.type = bottomInfoJsonObj.optString("type")
                }

                //popInfoBean
                val popInfoBean = SListPopInfo()
                // show falls back to false, so it is true only when the response sets it.
                popInfoBean.show = popInfo.optBoolean("show", false)
                // Each sub-bean is either fully built above or null when its JSON object was
                // absent.
                popInfoBean.channelInfo=channelInfoBean
                popInfoBean.dynamicsInfo=dynamicsInfoBean
                popInfoBean.bottomInfo=bottomInfoBean
                dataBean.popInfo = popInfoBean

            }
            //结果填充
            mBean.data = dataBean
            // The bean is returned only on the success path. Every other case falls through to
            // null.
            return mBean
        }
        return null
    }
}
