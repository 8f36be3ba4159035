/*
 * Turns the JSON text of a price-request success response into a NewCarPriceSuccessBean, or null
 * when the text is null, its status is non-zero or it has no "result" object. parse reads the
 * top-level titles, then fills each optional section only when its key is present: price info,
 * recommendations, the old-car entry and two used-car sections. Each section's inner objects and
 * arrays become nested beans. Both used-car sections go through parseUsedCarInfo, so they share
 * one shape. Malformed text makes the JSONObject constructor throw, and parse does not catch it.
 */
package com.dortefen.newcar.askprice.parser

import com.dortefen.newcar.askprice.bean.NewCarPriceSuccessBean
import com.dortefen.newcar.askprice.bean.RecommendLabelItem
import com.dortefen.newcar.askprice.bean.SuccessOldCarInfo
import com.dortefen.newcar.askprice.bean.SuccessPriceButtonInfo
import com.dortefen.newcar.askprice.bean.SuccessPriceInfo
import com.dortefen.newcar.askprice.bean.SuccessPriceItem
import com.dortefen.newcar.askprice.bean.SuccessRecBtnInfo
import com.dortefen.newcar.askprice.bean.SuccessRecommendInfo
import com.dortefen.newcar.askprice.bean.SuccessRecommendItem
import com.dortefen.newcar.askprice.bean.SuccessUsedCarInfo
import com.dortefen.newcar.askprice.bean.UsedCarNewItem
import com.dortefen.newcar.base.parser.NewCarBaseParser

import org.json.JSONObject

class NewCarPriceSuccessParser : NewCarBaseParser<NewCarPriceSuccessBean>() {
    override fun parse(valueData: String?): NewCarPriceSuccessBean? {

        // Every path that finishes this run block returns straight out of parse, so the final
        // return null is reached only when valueData is null.
        valueData?.run {

            val root = JSONObject(valueData)

            // optInt yields 0 when "status" is missing or cannot be read as a number, so a
            // response without a status counts as success; any other value, e.g. 1, ends parsing
            // with null.
            if(root.optInt("status")!=0){
                return null
            }

            val res = root.optJSONObject("result")?:return null

            val success = NewCarPriceSuccessBean()

            success.title = res.optString("title")?:""

            success.subTitle = res.optString("subTitle")?:""

            success.subTitleHighlightText = res.optString("subTitleHighlightText")?:""

            // An absent key leaves priceInfo at the bean's own default, while a present key whose
            // value is not an object sets it to null through optJSONObject; the same holds for the
            // other sections guarded by has.
            if(res.has("priceInfo")){

                val successInfo = res.optJSONObject("priceInfo")

                var successInfoBean : SuccessPriceInfo? = null

                successInfoBean = successInfo?.run{

                    val btn = successInfo.optJSONObject("button")

                    // A missing "button" object gives a null button rather than an empty
                    // SuccessPriceButtonInfo.
                    val priceBtn = btn?.run{
                        SuccessPriceButtonInfo().apply {
                            text = btn.optString("text")
                            toast = btn.optString("toast")
                        }
                    }

                    val prices = successInfo.optJSONArray("list")

                    // Items keep the array's order; a missing "list" gives null, while an empty
                    // array gives an empty list.
                    val priceItems = prices?.run{
                        arrayListOf<SuccessPriceItem>().apply {
                            for(i in 0 until prices.length()){
                                val item = prices.optJSONObject(i)
                                add(SuccessPriceItem().apply {
                                    type = item.optString("type")
                                    value = item.optString("value")
                                    name = item.optString("name")
                                })
                            }
                        }
                    }

                    SuccessPriceInfo().apply{
                        lineName = successInfo.optString("lineName")
                        productName = successInfo.optString("productName")
                        copyText = successInfo.optString("copyText")
                        button = priceBtn
                        list = priceItems
                    }
                }

                success.priceInfo = successInfoBean
            }

            if(res.has("recommend")){
                val rec = res.optJSONObject("recommend")

                val recBean = rec?.run {

                    val recBtnInfo = rec.optJSONObject("btnInfo")
                    // Like the price button, the recommendation button is null when "btnInfo" is
                    // not an object.
                    val successRecBtn = recBtnInfo?.run{
                        SuccessRecBtnInfo().apply {
                            text = recBtnInfo.optString("text")
                            f = recBtnInfo.optString("f")
                        }
                    }

                    val recList = rec.optJSONArray("list")

                    val successList = recList?.run{
                        arrayListOf<SuccessRecommendItem>().apply {
                            for(i in 0 until recList.length()){
                                val item = recList.optJSONObject(i)
                                //label

                                val successLabel = item.optJSONArray("labelList")?.run{
                                    arrayListOf<RecommendLabelItem>().apply {
                                        // Here this@run is the labelList array, the receiver of
                                        // the nearest run, so j walks only the labels of the
                                        // current recommendation; a missing labelList leaves the
                                        // item's labelList null.
                                        for(j in 0 until this@run.length()){
                                            val label = this@run.optJSONObject(j)
                                            add(RecommendLabelItem().apply {
                                                text = label.optString("text")
                                                type = label.optString("type")
                                            })
                                        }
                                    }
                                }

                                add(SuccessRecommendItem().apply {
                                    // orderId is the element's index in the response array, e.g.
                                    // the third recommendation gets 2, so each bean carries its
                                    // position in the response.
                                    orderId = i
                                    lineId = item.optString("lineId")
                                    name = item.optString("name")
                                    property = item.optString("property")
                                    pic = item.optString("pic")
                                    action = item.optString("action")
                                    lowPrice = item.optString("lowPrice")
                                    showPrice = item.optString("showPrice")
                                    labelList = successLabel
                                })
                            }
                        }
                    }
                    // title, button and list are set together here, so a recommend object without
                    // "list" still yields a SuccessRecommendInfo with a null list.
                    SuccessRecommendInfo().apply {
                        title = rec.optString("title")
                        btnInfo = successRecBtn
                        list = successList
                    }
                }

                success.recommend = recBean
            }

            if(res.has("oldCarInfo")){
                val oldCar = res.optJSONObject("oldCarInfo")

                // The old-car entry is read flat, with no nested objects; it is null when
                // "oldCarInfo" is not an object.
                val oldCarBean = oldCar?.run {
                    SuccessOldCarInfo().apply {
                        title = oldCar.optString("title")
                        pic = oldCar.optString("pic")
                        action = oldCar.optString("action")
                    }
                }
                success.oldCarInfo = oldCarBean
            }

            // usedCarNewInfo and usedCarOfficialInfo are both read by the same helper, so both
            // sections must use the same field names.
            if(res.has("usedCarNewInfo")){
                val usedCarInfo = res.optJSONObject("usedCarNewInfo")

                success.usedCarNewInfo = parseUsedCarInfo(usedCarInfo)
            }

            if(res.has("usedCarOfficialInfo")){
                val usedCarInfo = res.optJSONObject("usedCarOfficialInfo")

                success.usedCarOfficialInfo = parseUsedCarInfo(usedCarInfo)
            }

            return success
        }
        return null
    }

    /**
     * Builds one used-car section: null when the section is null; otherwise it carries title,
     * nextPage and a list that keeps array order, or a null list when "list" is missing.
     */
    private fun parseUsedCarInfo(usedCarInfo: JSONObject?): SuccessUsedCarInfo?{

        val listItems = usedCarInfo?.optJSONArray("list")

        val usedCarListBeans = listItems?.run{
            if(usedCarInfo != null){
                arrayListOf<UsedCarNewItem>().apply {
                    for(j in 0 until listItems.length()){
                        val item = listItems.optJSONObject(j)
                        add(UsedCarNewItem().apply {
                            name = item.optString("name")
                            pic = item.optString("pic")
                            property = item.optString("property")
                            price = item.optString("price")
                            label = item.optString("label")
                            action = item.optString("action")
                        })
                    }
                }
            }else{
                null
            }
        }

        return usedCarInfo?.run{

            SuccessUsedCarInfo().apply {
                list = usedCarListBeans
                title = usedCarInfo.optString("title")
                // optInt gives 0 when "nextPage" is missing or cannot be read as a number.
                nextPage = usedCarInfo.optInt("nextPage")
            }
        }
    }
}
