/*
 * Turns the JSON text of a price-trend response into a NewCarPriceTrendBean, or null when the text
 * is null, its status is non-zero or it lacks a "result" object. Once those checks pass, an empty
 * bean is created and filled from up to three optional windows. The agreement window is handed as
 * text to NewCarPrivacyParser. The phone window becomes a NewCarPricePhoneBean with its agreement
 * and auth. The price window becomes a NewCarTrendBean holding headline prices and chart data,
 * whose axis arrays go through parseChartAxisInfo. Malformed text makes the JSONObject constructor
 * throw, and parse does not catch it.
 */
package com.dortefen.newcar.askprice.parser

import com.dortefen.newcar.askprice.bean.AxisItem
import com.dortefen.newcar.askprice.bean.ChartPriceItem
import com.dortefen.newcar.askprice.bean.NewCarChartInfo
import com.dortefen.newcar.askprice.bean.NewCarChartPriceInfo
import com.dortefen.newcar.askprice.bean.NewCarMainInfo
import com.dortefen.newcar.askprice.bean.NewCarPricePhoneBean
import com.dortefen.newcar.askprice.bean.NewCarPriceTrendBean
import com.dortefen.newcar.askprice.bean.NewCarTrendBean
import com.dortefen.newcar.askprice.bean.PhoneAuth
import com.dortefen.newcar.askprice.bean.PhonePrivacy
import com.dortefen.newcar.askprice.bean.PointItem
import com.dortefen.newcar.askprice.bean.PointTips
import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.parser.NewCarPrivacyParser

import org.json.JSONArray
import org.json.JSONObject

class NewCarPriceTrendParser : NewCarBaseParser<NewCarPriceTrendBean>(){
    override fun parse(value: String?): NewCarPriceTrendBean? {

        // Stays null until the status and result checks pass, so the final return gives null for
        // null input and otherwise the bean with whichever windows were present.
        var trendBean: NewCarPriceTrendBean? = null

        value?.run{

            val result = JSONObject(value)

            // A missing or non-numeric "status" reads as 0 and counts as success; any other value
            // returns null at once.
            if(result.optInt("status")!=0){
                return null
            }

            val data = result.optJSONObject("result") ?: return null

            trendBean = NewCarPriceTrendBean()

            if(data.has("agreementWindow")){
                // optString gives the value's text form, so an object stored under this key
                // reaches NewCarPrivacyParser as its JSON text.
                val agreeData = data.optString("agreementWindow")
                trendBean?.agree = NewCarPrivacyParser().parse(agreeData)
            }

            // Unlike agreementWindow, this window is read only when its value is an object; a
            // present key holding anything else leaves phone at the bean's default.
            if(data.optJSONObject("phoneWindow") != null){

                val phoneInfo = data.optJSONObject("phoneWindow")

                var agreement : PhonePrivacy? = null

                // agreement stays null without an "agreement" object, and its auth stays null
                // without an "auth" object inside it.
                phoneInfo.optJSONObject("agreement")?.run{

                    agreement = PhonePrivacy().apply {

                        text = this@run.optString("text")

                        var phoneAuth : PhoneAuth? = null

                        // Inside the next block this@run names the auth object, the receiver of
                        // the nearest run, so title and action come from auth rather than from
                        // agreement.
                        this@run.optJSONObject("auth")?.run{
                            phoneAuth = PhoneAuth().apply{
                                title = this@run.optString("title")
                                action = this@run.optString("action")
                            }
                        }
                        auth = phoneAuth
                    }
                }
                var phoneBean : NewCarPricePhoneBean? = NewCarPricePhoneBean().apply{

                    title = phoneInfo.optString("title")
                    subTitle = phoneInfo.optString("subTitle")
                    btnText = phoneInfo.optString("btnText")
                    // Both flags fall back to false when missing or not readable as a boolean.
                    needCode = phoneInfo.optBoolean("needCode",false)
                    agreementChecked = phoneInfo.optBoolean("agreementChecked",false)

                    this.agreement = agreement

                }

                trendBean?.phone = phoneBean
            }

            if(data.optJSONObject("priceWindow") != null){

                val windowData = data.optJSONObject("priceWindow")

                var priceBean : NewCarTrendBean? = NewCarTrendBean().apply {

                    title = windowData.optString("title")
                    productName = windowData.optString("productName")
                    productId = windowData.optString("productId")
                    btnText = windowData.optString("btnText")

                    // At each nested level this@run is the JSON object of that level's own run
                    // block, so moving a line across a run boundary changes which object it reads.
                    windowData.optJSONObject("mainInfo")?.run{

                        mainInfo = NewCarMainInfo().apply {

                            hasData = this@run.optBoolean("hasData")
                            emptyText = this@run.optString("emptyText")
                            tipText = this@run.optString("tipText")

                            this@run.optJSONObject("priceInfo")?.run{

                                priceInfo = NewCarChartPriceInfo().apply {

                                    title = this@run.optString("title")
                                    titleHighlightText = this@run.optString("titleHighlightText")

                                    // trade and dealer share one layout, and the JSON "value"
                                    // field lands in priceValue; each stays null when its object
                                    // is missing.
                                    trade = this@run.optJSONObject("trade")?.run{

                                        ChartPriceItem().apply {

                                            title = this@run.optString("title")
                                            priceValue = this@run.optString("value")
                                            label = this@run.optString("label")

                                        }
                                    }

                                    dealer = this@run.optJSONObject("dealer")?.run{

                                        ChartPriceItem().apply {

                                            title = this@run.optString("title")
                                            priceValue = this@run.optString("value")
                                            label = this@run.optString("label")
                                        }
                                    }
                                }
                            }

                            this@run.optJSONObject("chart")?.run{

                                // A missing "pos" array is replaced by an empty one, so pos is
                                // always a list, possibly empty, whereas x and y below become null
                                // when their arrays are missing.
                                val posData = this@run.optJSONArray("pos") ?: JSONArray()

                                var posList : MutableList<PointItem> = mutableListOf()

                                for(i in 0 until posData.length()){

                                    var pointData = posData.optJSONObject(i)

                                    // Entries that are not objects are skipped, so posList can be
                                    // shorter than the array; x and y fall back to 0, and tips
                                    // keeps the bean's default without a "tips" object.
                                    pointData?.let{
                                        var pos = PointItem().apply {
                                            x = pointData.optInt("x")
                                            y = pointData.optInt("y")

                                            pointData.optJSONObject("tips")?.run{

                                                tips = PointTips().apply {
                                                    lowPrice = this@run.optString("lowPrice")
                                                    discount = this@run.optString("discount")
                                                }
                                            }
                                        }

                                        posList.add(pos)
                                    }
                                }

                                chart = NewCarChartInfo().apply {

                                    val yData = this@run.optJSONArray("y")

                                    y = yData?.run{ parseChartAxisInfo(yData) }

                                    val xData = this@run.optJSONArray("x")

                                    x = xData?.run{ parseChartAxisInfo(xData) }

                                    pos = posList

                                    // showPrice reuses AxisItem, with a name and an integer value,
                                    // and is null without a "showPrice" object.
                                    showPrice = this@run.optJSONObject("showPrice")?.run {

                                        AxisItem().apply {
                                            name = this@run.optString("name")
                                            axisValue = this@run.optInt("value")
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                trendBean?.price = priceBean
            }

        }
        return trendBean
    }

    /**
     * Maps each object in the array to an AxisItem, skipping entries that are not objects; an
     * empty array gives an empty list, and the result is never null.
     */
    private fun parseChartAxisInfo(axisData: JSONArray) : List<AxisItem>{

        var axisList : MutableList<AxisItem> = mutableListOf()

        for(i in 0 until axisData.length()){

            var axis :JSONObject? = axisData?.optJSONObject(i)

            axis?.let {
                axisList.add(AxisItem().apply {
                    name = axis.optString("name")
                    // A missing or non-numeric "value" becomes 0.
                    axisValue = axis.optInt("value")
                })
            }
        }
        return axisList
    }
}
