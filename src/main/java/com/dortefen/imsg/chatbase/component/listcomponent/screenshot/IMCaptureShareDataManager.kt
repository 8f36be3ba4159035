/*
 * Builds and caches the lists of share targets shown for a chat screenshot: one list for IM and
 * one for the app. Callers store raw JSON through the save methods. The first read of
 * IMShareItemData or AppShareItemData parses that JSON, or falls back to defaults when it is null
 * or empty, and caches the result. A config saved after that first read is not picked up. The item
 * objects are lazy singletons, so both lists and every parse share the same instances.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.screenshot

import com.dortefen.im.R
import com.dortefen.imsg.chatbase.component.listcomponent.screenshot.bean.CaptureShareItem
import org.json.JSONArray
import org.json.JSONObject

object IMCaptureShareDataManager {
    const val TypeTribe = "tribe"
    const val TypeWeChat = "wechat"
    const val TypeFriend = "moments"
    const val TypeSave = "save"


    // cached share items, built on first request
    private var mImConfigList: List<CaptureShareItem>? = null
    private var mAppConfigList: List<CaptureShareItem>? = null


    // raw JSON share configs
    private var s_im_share_config: String? = null
    private var s_app_share_config: String? = null

    /**
     * Cap applied to parsed JSON items only; the IM list can still reach four entries because the
     * save item is appended after trimming.
     */
    private const val MAX_COUNT = 3

    /**
     * Shared singleton whose action is overwritten on every parse, so the last parsed tribe action
     * applies to both cached lists.
     */
    private val tribeShareItem: CaptureShareItem by lazy {
        val item = CaptureShareItem(TypeTribe, "部落")
        item.resId = R.drawable.ic_capture_share_tribe
        item
    }

    private val wechatShareItem: CaptureShareItem by lazy {
        val item = CaptureShareItem(TypeWeChat, "微信好友")
        item.resId = R.drawable.ic_capture_share_wechat
        item
    }

    private val friendsShareItem: CaptureShareItem by lazy {
        val item = CaptureShareItem(TypeFriend, "微信朋友圈")
        item.resId = R.drawable.ic_capture_share_friends
        item
    }

    private val saveShareItem: CaptureShareItem by lazy {
        val item = CaptureShareItem(TypeSave, "保存图片")
        item.resId = R.drawable.ic_capture_share_save
        item
    }

    /**
     * Defaults never include the tribe item, since it needs an action from config.
     */
    private fun getDefaultShareData(loadSave: Boolean): List<CaptureShareItem> {
        if (loadSave) {
            return listOf(wechatShareItem, friendsShareItem, saveShareItem)
        }
        return listOf(wechatShareItem, friendsShareItem)
    }


    fun saveIMShareItemConfig(value: String) {
        s_im_share_config = value
    }

    fun saveAppShareItemConfig(value: String) {
        s_app_share_config = value
    }

    /**
     * Example: config [wechat, moments, tribe with action, wechat] parses to four items, is
     * trimmed to the first three, then gets save appended, giving four.
     */
    val IMShareItemData: List<CaptureShareItem>
        get() {
            if (mImConfigList == null) {
                val list: List<CaptureShareItem>
                if (s_im_share_config == null || s_im_share_config!!.isEmpty()) {
                    list = getDefaultShareData(true)
                } else {
                    var parsed = parse(s_im_share_config!!)
                    if (parsed.size > MAX_COUNT) {
                        parsed = parsed.subList(0, MAX_COUNT)
                    }
                    // Save is added after the trim so the cap can never drop it; both branches
                    // therefore end with the save item.
                    parsed.add(saveShareItem)
                    list = parsed
                }
                mImConfigList = list
            }
            return mImConfigList!!
        }

    val AppShareItemData: List<CaptureShareItem>
        get() {
            if (mAppConfigList == null) {
                var list: List<CaptureShareItem>
                if (s_app_share_config == null || s_app_share_config!!.isEmpty()) {
                    list = getDefaultShareData(false)
                } else {
                    // Unlike the IM list, no save item is appended here.
                    list = parse(s_app_share_config!!)
                    if (list.size > MAX_COUNT) {
                        list = list.subList(0, MAX_COUNT)
                    }
                }
                mAppConfigList = list
            }
            return mAppConfigList!!
        }


    /**
     * Unknown types and tribe entries without an action are skipped, and repeated types are added
     * again. Malformed JSON throws JSONException and a non-object element throws
     * ClassCastException. Either one leaves the cache null, so the next read parses again.
     */
    private fun parse(json: String): MutableList<CaptureShareItem> {
        val capture: MutableList<CaptureShareItem> = ArrayList()
        val jsonArray = JSONArray(json)
        val length = jsonArray.length()
        for (i in 0 until length) {
            val obj = jsonArray.get(i) as JSONObject
            when (obj.optString("type")) {
                TypeTribe -> {
                    // A missing "action" yields the empty default, which excludes the tribe entry.
                    val actionType = obj.optString("action", "")
                    if (actionType.isNotEmpty()) {
                        tribeShareItem.action = actionType
                        capture.add(tribeShareItem)
                    }
                }
                TypeWeChat -> {
                    capture.add(wechatShareItem)
                }
                TypeFriend -> {
                    capture.add(friendsShareItem)
                }
            }
        }
        return capture
    }

}
