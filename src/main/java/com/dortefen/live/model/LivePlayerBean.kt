/*
 * Holds the data that opens a live room: the room's technical fields in liveRoomInfo and what is
 * shown about the anchor in displayInfo. parse builds a bean from JSON text through read, which
 * subclasses reuse for their own parse. Both nested objects start non-null and read only fills
 * them, never replaces them. The bean and its parts are Serializable, which lets the presenter
 * take it out of a Bundle.
 */
package com.dortefen.live.model

import com.dortefen.commons.entity.BaseType
import org.json.JSONException
import org.json.JSONObject

import java.io.Serializable

/**
 * The protocol that opens a live room to watch: the room (channel, stream url, ...) and what is
 * shown about the anchor.
 */
open class LivePlayerBean : BaseType, Serializable {

    @JvmField
    var fullPath: String? = null

    @JvmField
    var liveRoomInfo: LiveRoomInfo = LiveRoomInfo()

    @JvmField
    var displayInfo: DisplayInfo = DisplayInfo()

    class LiveRoomInfo : Serializable {
        @JvmField var channelID: String? = null
        @JvmField var playUrl: String? = null
        @JvmField var biz: String? = null
        @JvmField var appID: String? = null
        // Stays -1 when the JSON gives no source.
        @JvmField var source: Int = -1
        /** Push quality: "1" low, "2" middle, "3" high. */
        @JvmField var finalEffect: String? = null
        @JvmField var anchorUid: String? = null
    }

    class DisplayInfo : Serializable {
        @JvmField var nickname: String? = null
        @JvmField var thumbnailImgUrl: String? = null
        /** "dropFrame" drops frames to keep up with the live stream. */
        @JvmField var followType: String? = null
        @JvmField var inputDefaultText: String? = null
        @JvmField var officalMsg: String? = null
        @JvmField var commentBgColor: String? = null
        @JvmField var joinBgColor: String? = null
        @JvmField var systemBgColor: String? = null
        @JvmField var anchorAction: String? = null
    }

    /**
     * A missing liveRoomInfo or displayInfo object leaves that part at its defaults. When the
     * object is present, optString turns each absent key into an empty string, so those fields
     * become "" rather than null; biz is the one exception.
     */
    protected fun read(json: JSONObject) {
        fullPath = json.optString("fullPath")
        json.optJSONObject("liveRoomInfo")?.let {
            // roomId is used only when the channelID key is absent. A channelID that is present
            // but empty stays empty.
            liveRoomInfo.channelID = it.optString("channelID", it.optString("roomId"))
            liveRoomInfo.playUrl = it.optString("playUrl")
            // An empty biz becomes null, so the presenter builds its WLiveRequestKit with null
            // rather than "" when the JSON leaves biz out.
            liveRoomInfo.biz = it.optString("biz").ifEmpty { null }
            liveRoomInfo.appID = it.optString("appID")
            liveRoomInfo.source = it.optInt("source", -1)
            liveRoomInfo.finalEffect = it.optString("finalEffect")
            liveRoomInfo.anchorUid = it.optString("anchorUid")
        }
        json.optJSONObject("displayInfo")?.let {
            displayInfo.nickname = it.optString("nickname")
            displayInfo.thumbnailImgUrl = it.optString("thumbnailImgUrl")
            displayInfo.followType = it.optString("followType")
            displayInfo.inputDefaultText = it.optString("inputDefaultText")
            displayInfo.officalMsg = it.optString("officalMsg")
            displayInfo.commentBgColor = it.optString("commentBgColor")
            displayInfo.joinBgColor = it.optString("joinBgColor")
            displayInfo.systemBgColor = it.optString("systemBgColor")
            displayInfo.anchorAction = it.optString("anchorAction")
        }
    }

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun parse(content: String?): LivePlayerBean {
            // Null content is parsed as "". JSONObject rejects that with JSONException, as it does
            // any malformed text, so callers must handle the exception.
            return LivePlayerBean().apply { read(JSONObject(content ?: "")) }
        }
    }
}
