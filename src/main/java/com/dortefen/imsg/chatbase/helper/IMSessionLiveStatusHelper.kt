/*
 * Tracks which IM users are currently live streaming, keyed by "uid@source". On first use the
 * object subscribes to IMCommandEvent on the Rx bus. For the live-status-change event type it
 * parses the JSON payload, adds or removes the user's entry and asks the talk handler to refresh
 * the session list. Callers query through isInLiving and getData, and reset clears everything. The
 * map is a plain HashMap, and bus updates are delivered on the main thread.
 */
package com.dortefen.imsg.chatbase.helper

import com.common.gmacs.parse.command.EventCommand
import com.dortefen.commons.log.LOGGER
import com.dortefen.imsg.event.IMCommandEvent
import com.dortefen.imsg.im.IMClient
import com.dortefen.rx.RxDataManager
import org.json.JSONException
import org.json.JSONObject
import rx.android.schedulers.AndroidSchedulers

/**
 * 用户是否在直播状态
 */
object IMSessionLiveStatusHelper {

    const val LIVE_STATUS_IDLE = 0x00 // 普通状态
    const val LIVE_STATUS_LIVING = 0x01 // 直播状态

    /**
     * Key is uid@source, for example "u1@2"; the value is a JSON string holding action and extra.
     */
    private val userIsLiveMap: HashMap<String, String> = HashMap()
    private const val EVENT_LIVE_CHANGE_MODE = "wuba_user_live_status_change"

    /**
     * Runs once, when the object is first accessed; events posted before that are not seen, and
     * the subscription is never unsubscribed.
     */
    init {
        RxDataManager.getBus().observeEvents(IMCommandEvent::class.java)
                .map { event -> event.command }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { command: EventCommand ->
                    if (command.eventType == EVENT_LIVE_CHANGE_MODE) {
                        handleReceivedEvent(command.eventInfo)
                    }
                }
    }

    /**
     * 处理当前事件
     */
    private fun handleReceivedEvent(eventInfo: String?) {
        if (eventInfo.isNullOrEmpty()) {
            return
        }
        // Malformed eventInfo makes this constructor throw JSONException, which this method does
        // not catch.
        val rootJsonObj = JSONObject(eventInfo)
        val type = rootJsonObj.optInt("type", 0)
        val boolIsLiving = type == 1 //此处为1时，表示正处于直播状态
        val userId = rootJsonObj.optString("uid", "")
        val userSource = rootJsonObj.optInt("userSource", 0)
        val action = rootJsonObj.optString("action", "")
        val extra = rootJsonObj.optString("extra", "")
        // 三个参数必须都要存在不能为空的才能认为用户是直播状态
        if (userId.isNotEmpty() && userSource != 0 && (!boolIsLiving || !action.isEmpty())) {
            if (boolIsLiving) {
                addUserLiving(userId, userSource, action, extra)
            } else {
                removeUserLiving(userId, userSource)
            }

            // 当状态改变时更新消息列表
            LOGGER.d("im_wuba", "refresh talk list")
            // The refresh runs after both adds and removes, even when the map did not actually
            // change.
            IMClient.getIMTalkHandle().notifyTalkSessionChange()
        } else {
            LOGGER.e("im_wuba", "necessary field is empty:$eventInfo")
        }
    }

    /**
     * 记录用户状态，增加数据，没有就新增，有就替换
     *
     * @param uid    用户IM Id
     * @param source 用户来源
     * @param action 动作
     * @param extra  额外数据
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun addUserLiving(uid: String, source: Int, action: String, extra: String) {
        val finalId = "$uid@$source"
        val data = JSONObject()
        data.put("action", action)
        data.put("extra", extra)
        val value = data.toString()
        // A later add for the same uid and source replaces the stored value.
        userIsLiveMap[finalId] = value
    }

    /**
     * 删除用户状态，用户信息必须与之前记录状态的一致才可以删除
     *
     * @param uid    用户IM Id
     * @param source 用户来源
     */
    @JvmStatic
    fun removeUserLiving(uid: String, source: Int) {
        val finalId = "$uid@$source"
        // Removing a key that is absent does nothing.
        userIsLiveMap.remove(finalId)
    }

    /**
     * 判断用户是否处于直播状态
     * 直播状态条件：必须要有用户的userId，以及userSource，并且state（状态）为1
     *
     * @param uid    用户IM Id
     * @param source 用户来源
     * @return 是否处于直播状态
     */
    @JvmStatic
    fun isInLiving(uid: String, source: Int): Boolean {
        val finalId = "$uid@$source"
        // Presence of the key alone counts as living; the stored value is not checked.
        return userIsLiveMap.containsKey(finalId)
    }

    @JvmStatic
    fun getData(uid: String, source: Int): String? {
        val finalId = "$uid@$source"
        // Returns the stored JSON string of action and extra, or null when the user is not
        // recorded.
        return userIsLiveMap[finalId]
    }

    @JvmStatic
    fun reset() {
        userIsLiveMap.clear()
    }
}
