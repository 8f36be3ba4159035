/*
 * Turns a JSON response string into a SeriesProductCardBean whose cardList holds type-tagged card
 * beans in response order. parse reads the status and result envelope, walks the data array, and
 * sends each element by its type string to a builder for that card. The config card is not kept as
 * one card: it is expanded into one entry per recognised section. Each builder fills its scalar
 * fields with optString, so missing keys become empty strings instead of errors, and builds nested
 * lists through shared helpers for title/value rows, title/type pairs, buttons and the question
 * list. No state is kept between calls, because every bean is created inside the call.
 */
package com.dortefen.newcar.seriesdetail.data.parse

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductBtn
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductCalculatorTypeBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductCardBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductCardCalculatorBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductCardConfigDriveBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductCardConfigRideBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductCardConfigTransportBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductCardPowerBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductCardQuestionBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductCardSafetyBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductCardSpaceBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductCardType
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductDriveImageBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductImage
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductInfoTitleValue
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductInfoTitleValueType
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductInfoTypeTitle
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductRideImageBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductRideImageConfigBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductSafetySection
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductSectionConfig

import org.json.JSONArray
import org.json.JSONObject

/**
 * Declares no fields of its own, so one instance can serve any number of parse calls.
 */
class SeriesDetailCardParser : NewCarBaseParser<SeriesProductCardBean>() {

    /**
     * Malformed JSON text makes JSONObject's constructor throw JSONException. A null input, a
     * non-zero status or a missing result object all return the default SeriesProductCardBean from
     * the first line, untouched.
     */
    override fun parse(value: String?): SeriesProductCardBean {
        var bean = SeriesProductCardBean()
        value?.let {
            val json = JSONObject(it)

            // optInt falls back to 0 when status is absent, so a response with no status key is
            // treated the same as status 0.
            if(json.optInt("status") == 0){
                val resultJson = json.optJSONObject("result")

                resultJson?.let {
                    // A fresh bean replaces the default here, with cardList starting empty, so a
                    // result that has no data array still yields the productId and an empty list.
                    bean = SeriesProductCardBean().apply {
                        productId = resultJson.optString("productId")
                        cardList = ArrayList()
                    }

                    val dataArray: JSONArray? = resultJson.optJSONArray("data")

                    var type:String

                    dataArray?.let {
                        // Cards are appended in array order. For example, data [power,
                        // config(drive, ride), calculator] gives cardList [POWER,
                        // DRIVING_EXPERIENCE, RIDE_EXPERIENCE, CALCULATOR]. Elements whose type
                        // matches none of the branches are dropped without notice.
                        for (i in 0 until dataArray.length()) {
                            type = dataArray.optJSONObject(i).optString("type")

                            // Type keys are compared with members read from the bean instance, not
                            // with literals, so those members decide which JSON types are
                            // recognised.
                            if(type == bean.POWER) {//动力
                                val power = parsePower(dataArray.optJSONObject(i))
                                // The builders return null only when given a null object, so this
                                // guard skips an element only in that case.
                                power?.let {
                                    bean.cardList?.add(Pair(SeriesProductCardType.POWER, power))
                                }
                            }else if(type == bean.SPACE) {//空间
                                val space = parseSpace(dataArray.optJSONObject(i))
                                space?.let {
                                    bean.cardList?.add(Pair(SeriesProductCardType.SPACE, space))
                                }
                            }else if(type == bean.SAFETY) {//安全
                                val safety = parseSafety(dataArray.optJSONObject(i))
                                safety?.let {
                                    bean.cardList?.add(Pair(SeriesProductCardType.SAFETY, safety))
                                }
                            }else if(type == bean.CALCULATOR) {//购车计算器
                                val calculator = parseCalculator(dataArray.optJSONObject(i))
                                calculator?.let {
                                    bean.cardList?.add(Pair(SeriesProductCardType.CALCULATOR, calculator))
                                }
                            }else if (type == bean.CONFIG) {//选装
                                // A config card adds no entry of its own: each of its sections
                                // becomes a separate card with its own SeriesProductCardType, and
                                // sections of an unknown type are skipped.
                                val configSectionArray = dataArray.optJSONObject(i).optJSONArray("section")
                                configSectionArray?.let { configSection ->

                                    var configSectionType :String
                                    for(j in 0 until configSection.length()) {
                                        configSectionType = configSection.optJSONObject(j).optString("type")

                                        if(configSectionType == bean.DRIVING_EXPERIENCE){//评测图片
                                            // The driving section takes the enclosing config
                                            // card's title as its title, and its own title becomes
                                            // the subtitle. Ride and transport sections get only
                                            // the subtitle.
                                            val driving = parseConfigDrive(configSection.optJSONObject(j), dataArray.optJSONObject(i).optString("title"))
                                            driving?.let {
                                                bean.cardList?.add(Pair(SeriesProductCardType.DRIVING_EXPERIENCE, driving))
                                            }
                                        }else if(configSectionType == bean.RIDE_EXPERIENCE){//乘坐体验
                                            val ride = parseConfigRide(configSection.optJSONObject(j))
                                            ride?.let{
                                                bean.cardList?.add(Pair(SeriesProductCardType.RIDE_EXPERIENCE, ride))
                                            }
                                        }else if(configSectionType == bean.TRANSPORT_EXPERIENCE){//托运体验
                                            val transport = parseConfigTransport(configSection.optJSONObject(j))
                                            transport?.let{
                                                bean.cardList?.add(Pair(SeriesProductCardType.TRANSPORT_EXPERIENCE, transport))
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // This is still the default bean if any earlier check failed.
        return bean
    }

    /**
     * 动力card
     */
    private fun parsePower(json: JSONObject?): SeriesProductCardPowerBean? {
        // Returns null only for a null object. Otherwise a bean is produced even when every key is
        // missing, with type and title as empty strings.
        json?.let {
            val bean = SeriesProductCardPowerBean().apply {
                type = json.optString("type")
                title = json.optString("title")
            }

            val configArray = json.optJSONArray("config")
            configArray?.let {
                // The list is created only when the config key holds an array. An absent key
                // leaves the bean's field at its own default, while an empty array yields an empty
                // list.
                bean.config = ArrayList()
                for (i in 0 until configArray.length()){
                    parseTitleValue(configArray.optJSONObject(i))?.let { configBean ->
                        bean.config?.add(configBean)
                    }
                }
            }

            val questionJson = json.optJSONObject("question")
            // Question data sits in a nested object: titleIcon goes to questionIcon, and list goes
            // through parseArray, which gives an empty list when list is missing.
            questionJson?.let {
                bean.questionIcon = questionJson.optString("titleIcon")
                bean.questions = parseArray(questionJson.optJSONArray("list"))
            }
            return bean
        }
        return null
    }

    /**
     * 空间card
     */
    private fun parseSpace(json: JSONObject?): SeriesProductCardSpaceBean? {
        // Has the same shape as the power card, plus an image whose config entries also carry a
        // type, and an optional more button.
        json?.let {
            val bean = SeriesProductCardSpaceBean().apply {
                type = json.optString("type")
                title = json.optString("title")
            }


            val configArray = json.optJSONArray("config")
            configArray?.let {
                bean.config = ArrayList()
                for (i in 0 until configArray.length()){
                    parseTitleValue(configArray.optJSONObject(i))?.let { configBean ->
                        bean.config?.add(configBean)
                    }
                }
            }

            val imageJson = json.optJSONObject("image")
            imageJson?.let {
                // Image config entries go through parseTitleTypeValue, so an empty value is shown
                // as a dash, just like the card's own config rows.
                bean.image = SeriesProductImage().apply {
                    type = imageJson.optString("type")
                    url = imageJson.optString("url")

                    val imageConfigArray = imageJson.optJSONArray("config")
                    imageConfigArray?.let {
                        config = ArrayList()
                        for (i in 0 until imageConfigArray.length()){
                            parseTitleTypeValue(imageConfigArray.optJSONObject(i))?.let { configBean ->
                                config?.add(configBean)
                            }
                        }
                    }
                }
            }


            // parseBtn returns null when moreBtn is absent, so the field is set to null in that
            // case.
            bean.moreBtn = parseBtn(json.optJSONObject("moreBtn"))

            val questionJson = json.optJSONObject("question")
            questionJson?.let {
                bean.questionIcon = questionJson.optString("titleIcon")
                bean.questions = parseArray(questionJson.optJSONArray("list"))
            }

            return bean
        }
        return null
    }

    /**
     * 安全card
     */
    private fun parseSafety(json: JSONObject?): SeriesProductCardSafetyBean? {
        // Safety data is grouped into sections instead of flat config rows, and parseSafetySection
        // builds each section.
        json?.let {
            val bean = SeriesProductCardSafetyBean().apply {
                type = json.optString("type")
                title = json.optString("title")
            }

            // Sections keep array order. A missing section key leaves the field unset instead of
            // empty.
            val sectionArray = json.optJSONArray("section")
            sectionArray?.let {
                bean.section = ArrayList()
                for (i in 0 until sectionArray.length()){
                    parseSafetySection(sectionArray.optJSONObject(i))?.let {section ->
                        bean.section?.add(section)
                    }
                }
            }

            val questionJson = json.optJSONObject("question")
            questionJson?.let {
                bean.questionIcon = questionJson.optString("titleIcon")
                bean.questions = parseArray(questionJson.optJSONArray("list"))
            }

            return bean
        }

        return null
    }

    /**
     * Builds one safety section from its headline texts (title, configText, configTextHighlight)
     * and a list of rows. Each row copies state, title and stateText as plain strings, with no
     * dash fallback for empty values.
     */
    private fun parseSafetySection(json: JSONObject?): SeriesProductSafetySection? {
        json?.let {
            val bean = SeriesProductSafetySection().apply {
                type = it.optString("type")
                title = it.optString("title")
                configText = it.optString("configText")
                configTextHighlight = it.optString("configTextHighlight")

            }

            val configArray = json.optJSONArray("config")
            configArray?.let {
                bean.config = ArrayList()
                var safetyConfigJson:JSONObject
                for (i in 0 until configArray.length()){
                    safetyConfigJson = configArray.optJSONObject(i)
                    // One row is added per array element, in array order.
                    bean.config?.add(
                        SeriesProductSectionConfig().apply {
                        state = safetyConfigJson.optString("state")
                        title = safetyConfigJson.optString("title")
                        stateText = safetyConfigJson.optString("stateText")
                    })
                }
            }
            return bean
        }
        return null
    }

    /**
     * 选装card->模块评测图片
     */
    private fun parseConfigDrive(json: JSONObject?, titleStr: String): SeriesProductCardConfigDriveBean? {
        // The driving section builds an image with title/type markers, then config rows and
        // questions the same way the other cards do.
        json?.let {
            val bean = SeriesProductCardConfigDriveBean().apply {
                title = titleStr
                subTitle = json.optString("title")
                type = json.optString("type")
            }

            val imageJson = json.optJSONObject("image")
            imageJson?.let {
                bean.image = SeriesProductDriveImageBean().apply {
                    url = imageJson.optString("url")

                    val configArray = imageJson.optJSONArray("config")
                    configArray?.let {
                        config = ArrayList()

                        for (i in 0 until configArray.length()){
                            // Image markers use parseTitleType, which, unlike parseTitleValue, has
                            // no value field and no dash fallback.
                            parseTitleType(configArray.optJSONObject(i))?.let { configBean ->
                                config?.add(configBean)
                            }
                        }

                    }

                }
            }


            // This section-level config is separate from the image config above. These rows use
            // parseTitleValue, so empty values become a dash.
            val configArray = json.optJSONArray("config")
            configArray?.let {
                bean.config = ArrayList()

                for (i in 0 until configArray.length()){
                    parseTitleValue(configArray.optJSONObject(i))?.let { configBean ->
                        bean.config?.add(configBean)
                    }
                }
            }

            val questionJson = json.optJSONObject("question")
            questionJson?.let {
                bean.questionIcon = questionJson.optString("titleIcon")
                bean.questions = parseArray(questionJson.optJSONArray("list"))
            }

            return bean
        }
        return null
    }

    /**
     * 选装card->模块乘坐体验
     */
    private fun parseConfigRide(json: JSONObject?): SeriesProductCardConfigRideBean? {
        // Ride section: subtitle and type, then an image with selectable types and per-type
        // support lists, then the usual config rows and questions.
        json?.let {
            val bean = SeriesProductCardConfigRideBean().apply {
                subTitle = json.optString("title")
                type = json.optString("type")
            }

            val imageJson = json.optJSONObject("image")
            imageJson?.let {
                bean.image = SeriesProductRideImageBean().apply {
                    type = imageJson.optString("type")
                    url = imageJson.optString("url")

                    // types lists the choices, each with a title and a type key. The config array
                    // below maps each type key to its list of support strings.
                    val typesArray = imageJson.optJSONArray("types")
                    typesArray?.let {
                        types = ArrayList()
                        for(i in 0 until typesArray.length()){
                            parseTitleType(typesArray.optJSONObject(i))?.let { type ->
                                types?.add(type)
                            }
                        }
                    }

                    val configArray = imageJson.optJSONArray("config")
                    configArray?.let {
                        config = ArrayList()
                        for(i in 0 until configArray.length()){
                            config?.add(SeriesProductRideImageConfigBean().apply {
                                type = configArray.optJSONObject(i).optString("type")
                                val supportArrayJSON = configArray.optJSONObject(i).optJSONArray("support")
                                supportArrayJSON?.let {
                                    support = ArrayList()
                                    for(j in 0 until supportArrayJSON.length()){
                                        // Support entries are read by position as strings, so the
                                        // list keeps one string per array element, in order.
                                        support?.add(supportArrayJSON.optString(j))
                                    }
                                }
                            })
                        }
                    }
                }
            }

            val configArray = json.optJSONArray("config")
            configArray?.let {
                bean.config = ArrayList()

                for (i in 0 until configArray.length()){
                    parseTitleValue(configArray.optJSONObject(i))?.let { configBean ->
                        bean.config?.add(configBean)
                    }
                }
            }

            val questionJson = json.optJSONObject("question")
            questionJson?.let {
                bean.questionIcon = questionJson.optString("titleIcon")
                bean.questions = parseArray(questionJson.optJSONArray("list"))
            }

            return bean
        }
        return null
    }

    /**
     * 选装card->模块托运体验
     */
    private fun parseConfigTransport(json: JSONObject?): SeriesProductCardConfigTransportBean? {
        // Transport section: unlike the drive and ride sections, its image holds only type and url
        // with no nested list, and it carries an optional more button.
        json?.let {
            val bean = SeriesProductCardConfigTransportBean().apply {
                subTitle = json.optString("title")
                type = json.optString("type")
            }

            val imageJson = json.optJSONObject("image")
            imageJson?.let {
                bean.image = SeriesProductImage().apply {
                    type = imageJson.optString("type")
                    url = imageJson.optString("url")
                }
            }

            val configArray = json.optJSONArray("config")
            configArray?.let {
                bean.config = ArrayList()

                for (i in 0 until configArray.length()){
                    parseTitleValue(configArray.optJSONObject(i))?.let { configBean ->
                        bean.config?.add(configBean)
                    }
                }
            }

            bean.moreBtn = parseBtn(json.optJSONObject("moreBtn"))

            val questionJson = json.optJSONObject("question")
            questionJson?.let {
                bean.questionIcon = questionJson.optString("titleIcon")
                bean.questions = parseArray(questionJson.optJSONArray("list"))
            }

            return bean
        }
        return null
    }

    /**
     * 购车计算器card
     */
    private fun parseCalculator(json: JSONObject?): SeriesProductCardCalculatorBean? {
        // The calculator card reads two pricing options of the same shape, full and loan, plus a
        // right-side button and a main button. Each of these is null when its key is missing.
        json?.let {
            val bean = SeriesProductCardCalculatorBean().apply {
                title = json.optString("title")
                type = json.optString("type")
                rightBtn = parseBtn(json.optJSONObject("rightBtn"))
                full = parseCalculatorType(json.optJSONObject("full"))
                loan = parseCalculatorType(json.optJSONObject("loan"))
                btn = parseBtn(json.optJSONObject("btn"))
            }

            val questionJson = json.optJSONObject("question")
            questionJson?.let {
                bean.questionIcon = questionJson.optString("titleIcon")
                bean.questions = parseArray(questionJson.optJSONArray("list"))
            }

            return bean
        }
        return null
    }

    /**
     * Builds one pricing option. price, priceEx, tips and action are kept as raw strings, so no
     * numeric parsing happens here.
     */
    private fun parseCalculatorType(json: JSONObject?): SeriesProductCalculatorTypeBean?{
        json?.let {
            return SeriesProductCalculatorTypeBean().apply {
                title = json.optString("title")
                price = json.optString("price")
                priceEx = json.optString("priceEx")
                tips = json.optString("tips")
                action = json.optString("action")
            }
        }
        return null
    }

    /**
     * Used for every title/value config row. An empty or absent value becomes a dash: {title:
     * Seats} gives title Seats and value "-", while {value: 5} gives an empty title and value "5".
     */
    private fun parseTitleValue(json: JSONObject?): SeriesProductInfoTitleValue?{
        json?.let {
            return SeriesProductInfoTitleValue().apply {
                value = json.optString("value")

                // Only an empty string triggers the dash. A value made only of spaces, such as "
                // ", is kept as it is.
                if(value.isNullOrEmpty()) {
                    value = "-"
                }

                title = json.optString("title")
            }
        }
        return null
    }

    /**
     * Holds just a title and a type. It is used for drive image markers and for the ride image
     * type choices.
     */
    private fun parseTitleType(json: JSONObject?): SeriesProductInfoTypeTitle?{
        json?.let {
            return SeriesProductInfoTypeTitle().apply {
                title = json.optString("title")
                type = json.optString("type")
            }
        }
        return null
    }

    /**
     * Works like parseTitleValue with an extra type field, and applies the dash fallback the same
     * way.
     */
    private fun parseTitleTypeValue(json: JSONObject?): SeriesProductInfoTitleValueType?{
        json?.let {
            return SeriesProductInfoTitleValueType().apply {
                title = json.optString("title")
                type = json.optString("type")
                value = json.optString("value")

                if(value.isNullOrEmpty()) {
                    value = "-"
                }
            }
        }
        return null
    }

    /**
     * A button is a title plus an action string. Interpreting the action is left to whatever reads
     * the bean.
     */
    private fun parseBtn(json: JSONObject?): SeriesProductBtn?{
        json?.let {
            return SeriesProductBtn().apply {
                title = json.optString("title")
                action = json.optString("action")
            }
        }
        return null
    }

    /**
     * Never returns null: a null array gives length 0, and so an empty list.
     */
    private fun parseArray(list: JSONArray?): List<SeriesProductCardQuestionBean> {
        val array = ArrayList<SeriesProductCardQuestionBean>()

        val length = list?.length() ?: 0

        var jsonObject: JSONObject
        for(index in 0 until length){
            // The !! cannot fail here, because the loop runs only when length came from a non-null
            // list.
            jsonObject = list!!.optJSONObject(index)
            array.add(
                SeriesProductCardQuestionBean().apply {
                    icon = jsonObject.optString("icon")
                    title = jsonObject.optString("title")
                    action = jsonObject.optString("action")
                    // this.index is needed because the loop variable named index shadows the
                    // bean's property inside apply. Without the qualifier, the assignment would
                    // target the read-only loop variable and would not compile.
                    this.index = jsonObject.optString("index")
                }
            )
        }
        return array
    }
}
