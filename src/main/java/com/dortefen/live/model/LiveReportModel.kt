/*
 * Collects one playback quality report as strings and renders it as JSON text through toString, so
 * the text sent is whatever toString builds.
 */
package com.dortefen.live.model

import org.json.JSONObject

/**
 * A playback quality report of a live room (first frame time, errors); sent as its JSON text.
 */
class LiveReportModel {
    @JvmField var channel_id: String? = null
    @JvmField var time: String? = null
    @JvmField var fft: String? = null
    @JvmField var report_type: String? = null
    @JvmField var user_type: String? = null
    @JvmField var fps: String? = null
    @JvmField var kpbs: String? = null
    @JvmField var net_type: String? = null
    @JvmField var err_code: String? = null
    @JvmField var err_msg: String? = null
    @JvmField var err_source: String? = null

    /**
     * Null fields are left out of the text, since JSONObject.put with null removes the key. The
     * JSON keys are the field names exactly as written, including their underscores.
     */
    override fun toString(): String {
        val json = JSONObject()
        json.put("channel_id", channel_id)
        json.put("time", time)
        json.put("fft", fft)
        json.put("report_type", report_type)
        json.put("user_type", user_type)
        json.put("fps", fps)
        json.put("kpbs", kpbs)
        json.put("net_type", net_type)
        json.put("err_code", err_code)
        json.put("err_msg", err_msg)
        json.put("err_source", err_source)
        return json.toString()
    }
}
