/*
 * Turns a dealer-list JSON response into a SeriesBottomDealerBean whose result is one flat list of
 * DealerItem rows for display. Each object in result.data becomes a dealer row of itemType 1, and
 * private helpers build its nested text button, labels, sale range and phone button. When
 * result.tips is present, the last dealer row is flagged as last and a single tips row of itemType
 * 2 is appended after it. A null input yields null, and a response with no dealers and no tips
 * yields a bean with an empty list.
 */
package com.dortefen.newcar.seriesdetail.data.parse

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.seriesdetail.data.bean.DealerItem
import com.dortefen.newcar.seriesdetail.data.bean.LableItem
import com.dortefen.newcar.seriesdetail.data.bean.PhoneButton
import com.dortefen.newcar.seriesdetail.data.bean.SaleRange
import com.dortefen.newcar.seriesdetail.data.bean.SeriesBottomDealerBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesTipsLink
import com.dortefen.newcar.seriesdetail.data.bean.TentButton

import org.json.JSONArray
import org.json.JSONObject

    /**
     * Subclass of NewCarBaseParser; parse is the entry point and the four helpers below are only
     * called from it, once per dealer object.
     */
    class SeriesDealerParser : NewCarBaseParser<SeriesBottomDealerBean>() {

        /**
         * Returns a bean for any non-null input, even when result.data is missing or empty; only a
         * null string returns null.
         */
        override fun parse(s: String?): SeriesBottomDealerBean? {
            if (s != null) {
                val json = JSONObject(s)
                val status = json.optInt("status")
                val bean = SeriesBottomDealerBean()
                val result = json.optJSONObject("result")
                val dataArray = result.optJSONArray("data")
                //待加载数
                val needLoadNum = dataArray?.length() ?: 0
                val array = arrayListOf<DealerItem>()
                // A missing data array gives a length of 0, so the loop below runs no times.
                val dataLen = needLoadNum
                for (i in 0 until dataLen) {
                    val item = DealerItem()
                    val itemJson = dataArray.optJSONObject(i)
                    item.dealer_id = itemJson.optString("dealer_id")
                    item.location_pic = itemJson.optString("location_pic")
                    item.name = itemJson.optString("name")
                    item.address = itemJson.optString("address")
                    item.distance = itemJson.optString("distance")
                    item.realDis = itemJson.optString("realDis")
                    item.lowPrice = itemJson.optString("lowPrice")
                    item.brandInfo = itemJson.optString("brandInfo")
                    item.isFee = itemJson.optInt("isFee")
                    item.hasDiscount = itemJson.optInt("hasDiscount")
                    // Each nested helper is handed the JSON object or array, or null when the key
                    // is absent, and returns null or an empty list in that case.
                    item.textBtn = parseTextButton(itemJson.optJSONObject("textBtn"))
                    item.labels = parseLables(itemJson.optJSONArray("labels"))
                    item.sale_range = parseSaleRange(itemJson.optJSONObject("sale_range"))
                    item.action = itemJson.optString("action")
                    item.phoneButton = parsePhoneButton(itemJson.optJSONObject("phoneButton"))
                    // itemType 1 marks a dealer row; isItemLast starts false on every row, and
                    // only the tips branch below sets it on one row.
                    item.itemType = 1
                    item.isItemLast = false
                    array.add(item)
                }

                val tipsJson = result.optJSONObject("tips")
                // Example: three dealers plus tips give a list of four rows, where the third
                // dealer has isItemLast true and the fourth is the tips row. With no dealers,
                // lastOrNull is null and the list holds only the tips row.
                if (tipsJson != null) {
                    //是tip
                    val lastItem = array.lastOrNull()
                    lastItem?.isItemLast = true
                    val tipsItem = DealerItem()
                    tipsItem.itemType = 2
                    tipsItem.title = tipsJson.optString("title")
                    tipsItem.content = tipsJson.optString("content")
                    val linkJson = tipsJson.optJSONObject("link")
                    val link = SeriesTipsLink()
                    // A missing link object yields empty text and action rather than null, so
                    // tipsItem.link is always set on the tips row.
                    link.text = linkJson?.optString("text") ?: ""
                    link.action = linkJson?.optString("action") ?: ""
                    tipsItem.link = link
                    array.add(tipsItem)
                }
                bean.result = array
                return bean
            }
            return null
        }

        /**
         * Returns an empty list for a null array; a position that is not a JSON object still adds
         * a label, with empty pic and title.
         */
        private fun parseLables(dataArray: JSONArray?): List<LableItem> {
            val needLoadNum = dataArray?.length() ?: 0
            val array = arrayListOf<LableItem>()
            val dataLen = needLoadNum
            for (i in 0 until dataLen) {
                val item = LableItem()
                val itemJson = dataArray?.optJSONObject(i)
                item.pic = itemJson?.optString("pic") ?: ""
                item.title = itemJson?.optString("title") ?: ""
                array.add(item)
            }
            return array
        }

        /**
         * Returns null when sale_range is absent, so the dealer row's sale_range stays null
         * instead of holding an empty range.
         */
        private fun parseSaleRange(json: JSONObject?): SaleRange? {
            json ?: return null
            val item = SaleRange()
            item.text = json.optString("text")
            item.bgColor = json.optString("bgColor")
            item.textColor = json.optString("textColor")
            return item
        }

        /**
         * Same null-in, null-out rule as parseSaleRange, applied to the textBtn object.
         */
        private fun parseTextButton(json: JSONObject?): TentButton? {
            json ?: return null
            val item = TentButton()
            item.text = json.optString("text")
            item.action = json.optString("action")
            return item
        }

        /**
         * Returns null when phoneButton is absent; otherwise each of the five fields is read with
         * optString and is empty when its key is missing.
         */
        private fun parsePhoneButton(json: JSONObject?): PhoneButton? {
            json ?: return null
            val item = PhoneButton()
            item.text = json.optString("text")
            item.icon = json.optString("icon")
            item.icon_text = json.optString("icon_text")
            item.icon_dark = json.optString("icon_dark")
            item.param = json.optString("param")
            return item
        }
    }
