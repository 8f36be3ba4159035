/*
 * Tracks, per signed-in user and friend, whether messages have gone one way or both ways, holding
 * the state in one process-wide concurrent map reached through getInstance. updateCommunicateState
 * advances a pair through a small state machine, isCommunicated reads it, and the save and load
 * methods copy the whole map to and from private preferences as a single JSON string. Loading
 * merges into the map, so it should run before any updates that are meant to build on stored
 * state.
 */
package com.dortefen.imsg.chatbase.msg

import com.dortefen.im.utils.PrivatePreferencesUtils
import com.dortefen.imsg.utils.IMLogs
import com.dortefen.loginsdk.external.LoginClient

import java.util.concurrent.ConcurrentHashMap

import kotlin.jvm.JvmStatic

import org.json.JSONObject

/**
 * 记录聊天状态，可存入SP，并可从SP读取到内存
 */
class IMCommunicateTalkManager private constructor() {

    companion object {

        const val IM_COMMUNICATE_STATE = "IM_COMMUNICATE_STATE"
        const val UNKNOWN = 0
        const val SENT = 1
        const val RECEIVED = 2
        const val COMMUNICATE = 3

        @JvmStatic
        fun getInstance(): IMCommunicateTalkManager {
            return Helper.instance
        }
    }

    private object Helper {
        val instance: IMCommunicateTalkManager = IMCommunicateTalkManager()
    }


    /**
     * Keys are the user ID followed directly by the friend ID; values are one of the four state
     * constants.
     */
    private val allCommunicateMap = ConcurrentHashMap<String, Int>()

    /**
     * 更新聊天状态
     */
    fun updateCommunicateState(friendId: String, isReceived: Boolean) {
        val key = LoginClient.getUserID() + friendId
        var currentState = allCommunicateMap[key] ?: UNKNOWN
        var updateState = UNKNOWN
        // Example: UNKNOWN plus a sent message gives SENT, then a received one gives COMMUNICATE,
        // which is final, so later calls return without writing.
        when (currentState) {
            UNKNOWN -> {
                updateState = if (isReceived) {
                    RECEIVED
                } else {
                    SENT
                }
            }
            SENT -> {
                updateState = if (!isReceived) {
                    SENT
                } else {
                    COMMUNICATE
                }
            }
            RECEIVED -> {
                updateState = if (!isReceived) {
                    COMMUNICATE
                } else {
                    RECEIVED
                }
            }
            COMMUNICATE -> {
                return
            }
        }
        if (updateState > COMMUNICATE || updateState < 0) {
            IMLogs.log("更新状态值非法")
        } else {
            allCommunicateMap[key] = updateState
        }
    }

    /**
     * 是否交流过
     */
    fun isCommunicated(key: String): Boolean {
        // The key must be the same user ID plus friend ID string built in updateCommunicateState;
        // an absent key means not communicated.
        val state = allCommunicateMap[key]
        return state != null && state == COMMUNICATE
    }

    /**
     * 本地持久化
     */
    fun saveCommunicateStateToLocal() {
        val localStateJson = JSONObject(allCommunicateMap.toMap())
        PrivatePreferencesUtils.saveString(IM_COMMUNICATE_STATE, localStateJson.toString())
    }

    /**
     * 读取聊天状态持久化数据
     */
    fun getCommunicateStateFromLocal() {
        val localStateStr: String = PrivatePreferencesUtils.getString(IM_COMMUNICATE_STATE)
        val localState = if (localStateStr.isNotEmpty()) {
            JSONObject(localStateStr)
        } else {
            null
        }
        if (localState != null) {
            // Stored keys are added or overwritten and keys held only in memory stay; optInt
            // yields 0, which is UNKNOWN, for a non-numeric value.
            for (key in localState.keys()) {
                allCommunicateMap[key] = localState.optInt(key)
            }
        }
    }
}
