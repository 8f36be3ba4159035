/*
 * Builds the slide-image area of a series page: an optional total block and a list of image
 * categories. Each category becomes a SlideImgItem holding its images. Each item also records
 * startPos and endPos, its index range within one continuous sequence of all images across
 * categories.
 */
package com.dortefen.newcar.seriesdetail.data.parse

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.seriesdetail.data.bean.ImageInfo
import com.dortefen.newcar.seriesdetail.data.bean.ImgAreaNum
import com.dortefen.newcar.seriesdetail.data.bean.SlideImgAreaBean
import com.dortefen.newcar.seriesdetail.data.bean.SlideImgItem
import org.json.JSONObject

class SeriesSlideImgParser : NewCarBaseParser<SlideImgAreaBean?>() {
    override fun parse(jsonObject: JSONObject?): SlideImgAreaBean? {
        jsonObject?.let {
            // "data" is read with optString and re-parsed. This accepts either a nested object,
            // since optString returns its JSON text, or a string that contains JSON.
            val data = JSONObject(jsonObject.optString("data"))
            val slideImgAreaBean = SlideImgAreaBean()

            if (data.has("total")) {
                val total = data.optJSONObject("total")
                if (total != null) {
                    val imgAreaNum = ImgAreaNum()
                    imgAreaNum.num = total.optInt("num", 0)
                    imgAreaNum.action = total.optString("action")
                    slideImgAreaBean.total = imgAreaNum
                }
            }

            val jsonArrCategoty = data.optJSONArray("category")
            // With no categories, the bean is returned with only total (if present) set and list
            // left unset.
            if (jsonArrCategoty == null || jsonArrCategoty.length() == 0) {
                return slideImgAreaBean
            }

            val slideImgItemList: MutableList<SlideImgItem> = ArrayList<SlideImgItem>()
            var count = 0

            for (i in 0 until jsonArrCategoty.length()) {
                // A category that is not an object, has an empty title or has no pictures stops
                // the loop. Categories already built are kept, and all later ones are ignored.
                val jsonObjTab = jsonArrCategoty.optJSONObject(i) ?: break

                if (jsonObjTab!!.optString("title").isEmpty()) {
                    break
                }

                val slideImgs = jsonObjTab.optJSONArray("picList")
                if (slideImgs == null || slideImgs.length() == 0) {
                    break
                }

                val slideImg = SlideImgItem()
                val slideImgList: MutableList<ImageInfo> = ArrayList<ImageInfo>()

                for (j in 0..slideImgs.length()) { // 多个

                    val imgInfo = ImageInfo()
                    val saleImgJson = slideImgs.optJSONObject(j)

                    // Non-object entries are skipped, so img_list can be shorter than picList.
                    if (saleImgJson != null) {
                        imgInfo.url = saleImgJson.optString("pic")
                        imgInfo.action = saleImgJson.optString("action")
                        imgInfo.text = saleImgJson.optString("text")
                        imgInfo.type = "series"
                        slideImgList.add(imgInfo)
                    }
                }


                slideImg.title = jsonObjTab.optString("title")
                slideImg.action = jsonObjTab.optString("action")
                slideImg.img_list = slideImgList

                // The ranges are cumulative. If the first category has 3 images it gets 0..2, and
                // a next category with 2 images gets 3..4. A category whose picList has no object
                // entries gets an endPos one less than its startPos.
                slideImg.startPos = count

                count += slideImgList.size
                slideImg.endPos = count - 1
                slideImgItemList.add(slideImg)
            }

            slideImgAreaBean.list = slideImgItemList

            return slideImgAreaBean
        }
        return null
    }
}
