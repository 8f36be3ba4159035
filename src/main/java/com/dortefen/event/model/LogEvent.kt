/*
 * Holds one analytics event through its life. init fills the fields, toString turns them into
 * JSON, and send posts that JSON and then calls reset, which returns this object to EventPool.
 * Instances should come from EventPool.obtain and be used in the order init then send. After send
 * the object may be handed to another caller, so it must not be touched again.
 */
package com.dortefen.event.model

import android.content.Context
import android.text.TextUtils
import com.dortefen.actionlog.client.ActionLogClient
import com.dortefen.actionlog.core.ActionLogContext
import com.dortefen.actionlog.utils.ActionLogSetting
import com.dortefen.actionlog.utils.ActionLogger
import com.dortefen.actionlog.utils.JsonUtils2
import org.json.JSONObject

data class LogEvent(
        var eventId: String? = "",
        var pageId: String? = null,
        var moduleId: String? = null,
        var pageUrl: String? = "",
        private var cate: String? = "",
        var area: String? = "",
        var eventTime: String? = null,
        var pubProps: HashMap<String, Any>? = null,
        var jsonData: HashMap<String, Any>? = null
) : EventBase() {

    private var context: Context? = null
    private var userId: String? = null

    /**
     * Fixed value written as "clientip" in every event's JSON.
     */
    private val clientIp = "58IPv4ht"

    /**
     * Gives "-" only when city, region and business-area ids are all empty. Otherwise all three
     * are joined with commas, so a city "12" with the other two empty gives "12,,".
     */
    private fun buildLocation(context: Context): String? {
        val area: String
        val cityId = ActionLogSetting.getHeaderInfo().getLocationCityId(context)
        val regionId = ActionLogSetting.getHeaderInfo().getLocationRegionId(context)
        val businessId = ActionLogSetting.getHeaderInfo().getLocationBusinessareaId(context)
        if (!(TextUtils.isEmpty(cityId) && TextUtils.isEmpty(regionId) && TextUtils.isEmpty(businessId))) {
            area = StringBuffer().append(cityId)
                    .append(",")
                    .append(regionId)
                    .append(",").append(businessId)
                    .toString()
        } else {
            area = "-"
        }
        return area
    }

    /**
     * Clears the event's fields and then hands this object back to the pool for reuse.
     */
    private fun reset() {
        context = null
        eventId = null
        pageId = null
        moduleId = null
        pageUrl = null
        cate = null
        area = null
        pubProps = null
        jsonData = null
        actionLogTag = null

        EventPool.recycle(this)
    }

    fun send() {
        // An empty string means serialization failed, so nothing is posted.
        val eventJson = toString()
        if (!TextUtils.isEmpty(eventJson)) {
            val bundle = HashMap<String, String>(2)
            bundle["action_log_json_bundle_json"] = eventJson
            actionLogTag?.let {
                bundle["actionlog_tag"] = it
            }
            ActionLogClient.PageLogEvent.postToHandler(ActionLogContext.Companion.from(context), bundle)
        }
        // Runs whether or not anything was posted, so every sent event goes back to the pool.
        reset()
    }

    fun init(
            context: Context?,
            eventId: String?,
            pageId: String?,
            moduleId: String?,
            pageUrl: String?,
            cate: String?,
            pubProps: HashMap<String, Any>?,
            jsonData: HashMap<String, Any>?
    ) {

        // A null context leaves every field unchanged and sets no event time.
        if (context == null) {
            return
        }

        this.eventId = eventId
        this.pageId = pageId
        this.moduleId = moduleId
        this.pageUrl = pageUrl
        this.cate = cate

        // Stores the application context rather than the passed-in component, since the object
        // outlives the call while pooled.
        this.context = context.applicationContext
        this.area = buildLocation(context)
        this.userId = ActionLogSetting.getHeaderInfo().getUserid(this.context)

        this.pubProps = pubProps
        this.jsonData = jsonData

        // The event time is the epoch milliseconds at init, stored as a string; it is not the time
        // of send.
        this.eventTime = System.currentTimeMillis().toString()
    }

    /**
     * Compares the nine constructor fields only; context, userId and actionLogTag are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LogEvent) return false

        if (eventId != other.eventId) return false
        if (pageId != other.pageId) return false
        if (moduleId != other.moduleId) return false
        if (pageUrl != other.pageUrl) return false
        if (cate != other.cate) return false
        if (area != other.area) return false
        if (eventTime != other.eventTime) return false
        if (pubProps != other.pubProps) return false
        if (jsonData != other.jsonData) return false

        return true
    }

    /**
     * Uses the same fields as equals, combined with the usual multiply-by-31 pattern, with null
     * counting as 0.
     */
    override fun hashCode(): Int {
        var result = eventId?.hashCode() ?: 0
        result = 31 * result + (pageId?.hashCode() ?: 0)
        result = 31 * result + (moduleId?.hashCode() ?: 0)
        result = 31 * result + (pageUrl?.hashCode() ?: 0)
        result = 31 * result + (cate?.hashCode() ?: 0)
        result = 31 * result + (area?.hashCode() ?: 0)
        result = 31 * result + (eventTime?.hashCode() ?: 0)
        result = 31 * result + (pubProps?.hashCode() ?: 0)
        result = 31 * result + (jsonData?.hashCode() ?: 0)
        return result
    }


    /**
     * Output shape: top-level user, client, ids and time; "pub_props" as an object; "event_props"
     * holding area, optional cate and the "json" object. org.json's put with a null value removes
     * the key, so null fields are left out.
     */
    override fun toString(): String {
        val logDatas = JSONObject()
        logDatas.put("userid", userId)
        logDatas.put("clientip", clientIp)
        logDatas.put("event_id", eventId)
        logDatas.put("page_id", pageId)
        logDatas.put("event_time", eventTime)
        logDatas.put("module_id", moduleId)
        if (!TextUtils.isEmpty(pageUrl)) {
            logDatas.put("page_url", pageUrl)
        }

        val pubParams = JSONObject()
        if (pubProps != null) {
            for (entry in pubProps!!.entries) {
                pubParams.put(entry.key, entry.value)
            }
        }
        logDatas.put("pub_props", pubParams)

        try{
            val jsonParams = JSONObject()
            if (!jsonData.isNullOrEmpty()) {
                // jsonData is turned into text by JsonUtils2 and parsed back, and then its
                // top-level keys are copied into jsonParams.
                val json = JSONObject(JsonUtils2.toJson(jsonData as HashMap<String, Any>, Map::class.java))
                val iter = json.keys()
                while (iter.hasNext()) {
                    val key = iter.next()
                    jsonParams.put(key, json[key])
                }
            }
            val data = JSONObject()
            data.put("area", area)
            if (!TextUtils.isEmpty(cate)) {
                data.put("cate", cate)
            }
            data.put("json", jsonParams)

            logDatas.put("event_props", data)
            return logDatas.toString()
        }catch (e:Exception){
            ActionLogger.error("Event Error","parse to json error:$logDatas")
        }

        return ""
    }



}
