/*
 * Parses the full series-detail response into a SeriesDetailBean and throws when status is
 * anything other than 0. The title and bottom areas go to their own parsers, and the tracking
 * block is read by parseTrack. Each info_area entry is sent to a parser chosen by its itemtype
 * through NewCarSeriesCtrlParserMatcher.match2 and stored as an (itemtype, result) pair in
 * response order. Any entry with a sectionTitle also adds a ceiling-section entry. dealer_top_ad
 * objects are kept unparsed and paired with their itemtype, and float_area entries become
 * floating-icon beans. A null input returns null.
 */
package com.dortefen.newcar.seriesdetail.data.parse

import android.text.TextUtils

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.seriesdetail.data.NewCarSeriesCtrlParserMatcher
import com.dortefen.newcar.seriesdetail.data.bean.CeilingSectionBean
import com.dortefen.newcar.seriesdetail.data.bean.GuideAreaBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesDetailBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesFloatAreaBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesTrackAddressBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesTrackAreaBean

import org.json.JSONObject

/**
 * 描述： 车系详情
 */
class SeriesDetailDataParser : NewCarBaseParser<SeriesDetailBean>() {
    override fun parse(s: String?): SeriesDetailBean? {
        if (s != null) {
            val data = JSONObject(s)
            val status = data.optInt("status")
            // A non-zero status is reported by throwing, not by returning null, so callers must
            // catch it to tell a failed request from a null input.
            if (status != 0) {
                throw Exception("网络异常，请重试...")
            } else {
                //解析数据
                val result = data.optJSONObject("result")

                val bean = SeriesDetailBean()
                // Holds the info_area results as (itemtype, parsed object) pairs, in the order the
                // entries appear in the response.
                val inforArry = arrayListOf<Pair<String, Any>>()

                //1 title_area 数据解析
                val title = result.optJSONObject("title_area")
                val titleArea = SeriesTitleAreaParser().parse(title)
                bean.title_area = titleArea

                //2 bottom_area 数据解析
                val bottom = result.optJSONObject("bottom_area")
                val bottom_area = SeriesBottomAreaParser().parse(bottom)
                bean.bottom_area = bottom_area


                //3、埋点最外层字段解析
                val track = result.optJSONObject("track_area")
                val trackAreaBean = parseTrack(track)
                bean.track_area = trackAreaBean


                //info_area 数据解析
                val subInfos = result.optJSONArray("info_area")

                val ceilInfos = arrayListOf<CeilingSectionBean>()
                for (i in 0 until subInfos.length()) {
                    val subInfo = subInfos.optJSONObject(i)
                    if (subInfo != null) {
                        //如果有sectionTitle属性，则把title存入列表
                        val sectionTitle = subInfo.optString("sectionTitle")
                        val itemType = subInfo.optString("itemtype")
                        // This check is separate from the parsing below, so ceiling_sections can
                        // contain titles whose entry has no parser, parses to null or is dropped
                        // by noNeedAdd.
                        if (sectionTitle.isNullOrEmpty().not()) {
                            val item = CeilingSectionBean()
                            item.title = sectionTitle
                            item.itemtype = itemType
                            ceilInfos.add(item)
                        }

                        //解析
                        if (!TextUtils.isEmpty(itemType)) {
                            //根据type去对应解析器解析
                            val parser = NewCarSeriesCtrlParserMatcher.match2(itemType)
                            if (parser != null) {
                                val info = parser.parse(subInfo)
                                if (info != null) {
                                    val pair = Pair(itemType, info)
                                    // Filtered here, after a successful parse, so a rejected guide
                                    // block costs a parse but never reaches info_area.
                                    if (!noNeedAdd(pair)) {
                                        inforArry.add(pair)
                                    }
                                }
                            }
                        }
                    }
                }
                bean.info_area = inforArry


                val dealerTopAd = result?.optJSONArray("dealer_top_ad")
                val dealerTopAdLen = dealerTopAd?.length() ?: 0
                for (i in 0 until dealerTopAdLen) {
                    val subInfo = dealerTopAd?.optJSONObject(i)
                    if (subInfo != null) {
                        val itemType = subInfo.optString("itemtype")
                        // Appends to the bean's own dealer_top_ad list rather than assigning a new
                        // list, and stores the raw JSONObject without parsing it.
                        bean.dealer_top_ad.add(Pair(itemType, subInfo))
                    }
                }


                bean.ceiling_sections = ceilInfos

                //float_area 悬浮标数据解析

                val float_area = result.optJSONArray("float_area")

                val floatArray = arrayListOf<SeriesFloatAreaBean>()

                // When float_area is absent the block is skipped, so bean.float_area is an empty
                // list rather than null.
                float_area?.run {
                    for (i in 0 until float_area.length()) {
                        val subInfo = float_area.optJSONObject(i)
                        val floatBean = SeriesFloatAreaBean()
                        floatBean.icon = subInfo.optString("icon")
                        floatBean.icon_dark = subInfo.optString("icon_dark")
                        floatBean.type = subInfo.optString("type")
                        floatBean.action = subInfo.optString("action")
                        floatArray.add(floatBean)
                    }
                }
                bean.float_area = floatArray
                return bean
            }
        }
        return null
    }


    /**
     * Only the guide_place type is checked. The cast assumes its parser returns a GuideAreaBean.
     * Example: three guide entries return true and the block is dropped; four or more return false
     * and it is kept.
     */
    private fun noNeedAdd(pair: Pair<String, Any?>): Boolean {

        if (pair.first == "guide_place") {
            //导购数据少于4条时不添加
            val bean = pair.second as GuideAreaBean
            if (bean.data.size < 4) {
                return true
            }
        }
        return false
    }


    /**
     * Returns null when track_area is absent. Otherwise address is always a non-null
     * SeriesTrackAddressBean whose fields are filled only when the address object exists.
     */
    private fun parseTrack(track: JSONObject?): SeriesTrackAreaBean? {
        return track?.run {
            val bean = SeriesTrackAreaBean()
            val info_id = optString("info_id")
            bean.info_id = info_id

            val from_code = optString("from_code")
            bean.from_code = from_code

            val ab_id = optString("ab_id")
            bean.ab_id = ab_id

            val bottom_id = optString("bottom_askprice_ab_id")
            bean.bottom_id = bottom_id

            val bottom_key = optString("bottom_price_name")
            bean.bottom_key = bottom_key


            //参数字段，数组对象
            val params = arrayListOf<String>()
            val array = optJSONArray("param")
            // A missing param array gives a length of 0, so params stays an empty list and
            // bean.param is never null.
            val len = array?.length() ?: 0
            for (i in 0 until len) {
                params.add(array.optString(i))
            }
            val add = optJSONObject("address")
            val trackAddres = SeriesTrackAddressBean()
            if (add != null) {
                trackAddres.city_id = add.optString("city_id")
                trackAddres.city_name = add.optString("city_name")
                trackAddres.province_id = add.optString("province_id")
                trackAddres.province_name = add.optString("province_name")
            }
            bean.address = trackAddres

            bean.param = params

            bean
        }
    }
}
