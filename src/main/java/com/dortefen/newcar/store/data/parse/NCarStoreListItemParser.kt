/*
 * Builds one StoreItemData from a store JSON object. The baseInfo fields are copied into a
 * StoreItemBaseInfo, and the contentList entries become a SlideImgAreaBean with one slide group
 * per type. parse groups the entries in a linked map, so the groups follow the order in which each
 * type first appeared. parseImgInfo then walks that map once, numbering every image across all
 * groups with a running position and building each image's buttons.
 */
package com.dortefen.newcar.store.data.parse

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.seriesdetail.data.bean.ImageInfo
import com.dortefen.newcar.seriesdetail.data.bean.ImgAreaNum
import com.dortefen.newcar.seriesdetail.data.bean.SlideImgAreaBean
import com.dortefen.newcar.seriesdetail.data.bean.SlideImgItem
import com.dortefen.newcar.store.data.bean.StoreItemBaseInfo
import com.dortefen.newcar.store.data.bean.StoreItemData
import com.dortefen.newcar.store.data.bean.StoreItemImgBtn
import org.json.JSONObject

public class NCarStoreListItemParser : NewCarBaseParser<StoreItemData?>(){

    public override fun parse(jsonObject: JSONObject?): StoreItemData? {
        if (jsonObject == null) {
            return null
        }

        var item = StoreItemData()
        // Ordinary store rows have isMore false; the trailing more row is made by
        // NCarStoreListParser.
        item.isMore = false

        var baseInfo = jsonObject.optJSONObject("baseInfo")
        var store = StoreItemBaseInfo()
        store.lineId = baseInfo.optString("lineId")
        store.name = baseInfo.optString("name")
        store.property = baseInfo.optString("property")
        store.lowPrice = baseInfo.optString("lowPrice")
        store.showPrice = baseInfo.optString("showPrice")
        // hasStore defaults to true when the key is absent, unlike optBoolean's usual false.
        store.hasStore = baseInfo.optBoolean("hasStore",true)
        store.action = baseInfo.optString("action")
        store.label = baseInfo.optString("label")
        item.baseInfo = store

        var modelArray  = jsonObject.optJSONArray("contentList")
        // Without content the item carries base info only, and imgData is not assigned.
        if((modelArray == null) || (modelArray.length() == 0)){
            return item
        }

        var imgData = SlideImgAreaBean()
        var imgNum = ImgAreaNum()
        // The total counts every contentList entry, including any that are not grouped below.
        imgNum.num = modelArray.length()
        imgData.total = imgNum

        // 按类型分组，保持首次出现的顺序
        var mapImg = linkedMapOf<String,MutableList<JSONObject>>()
        // Entries of one type end up together even when they are interleaved: types img, price,
        // img give an img group with entries 0 and 2, then a price group with entry 1.
        for(i in 0 until modelArray.length()) {
            var imgInfo = modelArray.optJSONObject(i)
            var type = imgInfo.optString("type")
            // The loop stops at the first entry with an empty type, so that entry and every later
            // one get no group.
            if(type.isEmpty()) break
            if (mapImg.containsKey(type)) {
                mapImg[type]?.add(imgInfo)
            } else {
                var listJson = mutableListOf<JSONObject>()
                listJson.add(imgInfo)
                mapImg.put(type, listJson)
            }
        }
        imgData.list = parseImgInfo(mapImg)

        imgData.typeImg = "store"
        item.imgData = imgData

        return item
    }


    /**
     *      #-SUMMARY:曝光图解析
     */
    private fun parseImgInfo(mapImg:Map<String,List<JSONObject>>):MutableList<SlideImgItem>{

        var imgList = mutableListOf<SlideImgItem>()
        var startPos = 0
        var endPos = 0
        var imgItemValue: List<JSONObject>
        var imgItemKey: String
        var imgItemBean: SlideImgItem
        var imgInfoBean: ImageInfo
        var btnBean:StoreItemImgBtn

        // Each group's startPos and endPos are inclusive indexes into one flat sequence of all
        // images: groups of 3 and 2 images get 0 to 2 and 3 to 4.
        for (imgItemData in mapImg.entries) {
            imgItemKey = imgItemData.key
            imgItemValue = imgItemData.value

            imgItemBean = SlideImgItem()
            // Only the img and price types get their own titles; any other type, whatever its
            // name, gets the third title.
            if(imgItemKey.equals("img")){
                imgItemBean.title = "车系图片"
            }else if(imgItemKey.equals("price")){
                imgItemBean.title = "成交报价"
            }else{
                imgItemBean.title = "车主访谈"
            }
            startPos = endPos
            endPos += imgItemValue.size
            imgItemBean.startPos = startPos
            imgItemBean.endPos = endPos - 1
            var imgInfoArr = mutableListOf<ImageInfo>()
            for(i in 0 until imgItemValue.size) {
                var imgInfoItem = imgItemValue.get(i)

                imgInfoBean = ImageInfo()
                // 图片地址
                if(imgInfoItem.optString("pic").isEmpty()){
                    imgInfoBean.url = imgInfoItem.optString("bgPic")
                } else {
                    imgInfoBean.url = imgInfoItem.optString("pic")
                }
                // 图片跳转
                imgInfoBean.action = imgInfoItem.optString("action")
                // 播放按钮状态
                imgInfoBean.playBtn = imgInfoItem.optString("playBtn")
                // 图片名字
                imgInfoBean.name = imgInfoItem.optString("name")
                // 图片标题
                imgInfoBean.title = imgInfoItem.optString("title")
                // 图片最低价格
                imgInfoBean.lowPrice = imgInfoItem.optString("lowPrice")
                // 图片展示价格
                imgInfoBean.showPrice = imgInfoItem.optString("showPrice")
                // 图片标签
                imgInfoBean.label = imgInfoItem.optString("label")
                // 图片样式
                imgInfoBean.type = imgInfoItem.optString("type")

                var btnArrayInfo = imgInfoItem.optJSONArray("btnList")
                // An image without buttons leaves btnList unassigned; otherwise each button object
                // is copied field by field.
                if((btnArrayInfo == null) || (btnArrayInfo.length() == 0)){
                    imgInfoArr.add(imgInfoBean)
                }else {
                    var btnDataBean = mutableListOf<StoreItemImgBtn>()
                    for (j in 0 until btnArrayInfo.length()) {
                        var infoBtn = btnArrayInfo.optJSONObject(j)
                        btnBean = StoreItemImgBtn()
                        btnBean.text = infoBtn.optString("text")  //按钮标题
                        btnBean.typeImg = infoBtn.optString("type")  //按钮样式
                        btnBean.action = infoBtn.optString("action")  //按钮跳转
                        btnBean.param = infoBtn.optString("param")  //附加参数
                        btnDataBean.add(btnBean)
                    }
                    imgInfoBean.btnList = btnDataBean
                    imgInfoArr.add(imgInfoBean)
                }
            }

            imgItemBean.img_list = imgInfoArr
            imgList.add(imgItemBean)
        }


        return imgList
    }
}
