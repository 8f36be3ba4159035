/*
 * Helpers for the series detail screens: styling price text, wrapping a "recomlog" value from a
 * JSON protocol string into log maps, adding the stored phone and name to a JSON action's url,
 * sending a browse record to the ask-price API, and reading recent browse rows from a content
 * provider. The action helpers all expect an object with a "content" object that holds "url" and,
 * optionally, "params". buildBrowseLog relies on the "ask_price_token" preference. It sends the
 * stored token and replaces it with the token from each successful response, so consecutive calls
 * chain tokens unless isReset clears the token first.
 */
package com.dortefen.newcar.seriesdetail.utils

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.widget.TextView

import com.dortefen.android.web.parse.beans.BrowseBean
import com.dortefen.newcar.askprice.NewCarAskPriceApi
import com.dortefen.newcar.askprice.bean.NewCarBrowseLog
import com.dortefen.newcar.base.logger.LOGGER
import com.dortefen.newcar.base.login.LoginPreferenceUtils
import com.dortefen.newcar.base.utils.DeviceInfoUtils
import com.dortefen.newcar.base.utils.PublicPreferencesUtils
import com.dortefen.newcar.base.utils.SharedPreferencesUtil
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.serieslist.DatabaseConstant

import org.json.JSONException
import org.json.JSONObject

/**
 * A null or empty money value leaves the TextView untouched; any other value is set as the text
 * and then styled.
 */
fun setFont(context: Context, textView: TextView, money: String?, fontsize: Float = 20F) {
    if (money != null && money!!.length > 0) {
        textView.text = money
        //如果暂无报价不要设置字体set new Font
        if ("暂无报价" != money && "已停售" != money && "未上市" != money && Build.VERSION.SDK_INT >= 23) {
            textView.setTextAppearance(getFont(context))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontsize)
        } else {
            textView.setTextAppearance(context, R.style.newcar_special_price_text)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
        }
    }
}

/**
 * Looks the style up by name at runtime in the app's own package; getIdentifier returns 0 when no
 * such style exists.
 */
private fun getFont(context: Context): Int =
        context.resources.getIdentifier("HouseDetailTextStyleNormal", "style", context.packageName)

/**
 * Malformed JSON throws from the JSONObject constructor, because nothing here catches it. For
 * example, {"recomlog":"abc"} yields "recomlog" -> {"wuxian_data":{"recomlog":"abc"}}. A missing
 * or empty recomlog yields an empty map, and null input yields null.
 */
fun buildWuxianDataRecomLog(protocol: String?): HashMap<String, Any>? {
    if (protocol != null) {
        val value = JSONObject(protocol)
        val dataMap = HashMap<String, Any>()
        var recomlog = value.optString("recomlog")
        if (recomlog.length > 0) {
            val json = JSONObject()
            json.put("recomlog", recomlog)
            val jsonWuxian = JSONObject()
            jsonWuxian.put("wuxian_data", json)
            dataMap["recomlog"] = jsonWuxian
        }
        return dataMap
    } else {
        return null
    }
}

/**
 * Works like buildWuxianDataRecomLog but without the wuxian_data wrapper: {"recomlog":"abc"} gives
 * a map with "json" -> {"recomlog":"abc"}.
 */
fun buildRecomlog(protocol: String?): HashMap<String, Any>? {
    if (protocol != null) {
        val value = JSONObject(protocol)
        val dataMap = HashMap<String, Any>()
        var recomlog = value.optString("recomlog")
        if (recomlog.length > 0) {
            val json = JSONObject()
            json.put("recomlog", recomlog)
            dataMap["json"] = json
        }
        return dataMap
    } else {
        return null
    }
}

fun buildCounseActionUrl(context: Context, str: String): String {
    if (str.length > 0) {
        // Strings starting with "wbmain" are returned as they are, without parsing.
        if (str.startsWith("wbmain")) {
            return str
        }
        try {
            val json = JSONObject(str)
            val content = json.optJSONObject("content")
            // If the action has no "content" object, content is null and this call throws; the
            // catch below turns that into an empty result.
            val url = content.optString("url")
            if (url.length > 0) {
                var phone = SharedPreferencesUtil.getInstance(context).getString("phone")
                var name = SharedPreferencesUtil.getInstance(context).getString("name")

                if (phone.length == 0) {
                    phone = ""
                }
                if (name.length == 0) {
                    name = ""
                }

                // For example, url "a/b" becomes "a/b?phone=P&name=N", while "a/b?x=1" becomes
                // "a/b?x=1&phone=P&name=N". Both values are URI-encoded.
                if (url.contains("?")) {
                    content.put("url", "$url&phone=${Uri.encode(phone)}&name=${Uri.encode(name)}")
                } else {
                    content.put("url", "$url?phone=${Uri.encode(phone)}&name=${Uri.encode(name)}")
                }
            }
            // Returns the whole action re-serialised with the rewritten url, and an empty url
            // leaves it unchanged. Any parse failure returns "".
            return json.toString()
        } catch (e: Exception) {
        }
    }
    return ""
}

@Throws(org.json.my.JSONException::class)
fun buildBrowseLog(context: Context, json: JSONObject?, isReset: Boolean) {
    val browseLog = NewCarBrowseLog()
    // The phone comes from shared preferences first and falls back to the login phone.
    var userTel = SharedPreferencesUtil.getInstance(context).getString("phone")
    if (userTel.length == 0) {
        userTel = LoginPreferenceUtils.getPhone()
    }
    browseLog.telephone = userTel
    browseLog.userImei = DeviceInfoUtils.getAndroidId(context);
    browseLog.tokenKey = PublicPreferencesUtils.getString("ask_price_token", "")

    if (json != null) {
        try {
            browseLog.type = json.optString("type")
            // A missing or empty type defaults to "4".
            if (browseLog.type.isNullOrEmpty()) {
                browseLog.type = "4"
            }
            var from = json.optString("from");
            browseLog.isFrom = from
            browseLog.lineId = json.optString("lineId")
            browseLog.productId = json.optString("proId")
            var username = json.optString("name")
            // The name is taken from the JSON first, then from shared preferences, then from the
            // login nickname.
            if (username == null || username.length == 0) {
                username = SharedPreferencesUtil.getInstance(context).getString("name");
            }
            if (username.length == 0) {
                username = LoginPreferenceUtils.getNickName();
            }

            // Without a name or a phone the function returns before sending anything. These checks
            // only run when json is non-null, so a null json still sends a log carrying just the
            // phone, the device id and the token.
            if (username.length == 0) {
                return
            }
            if (userTel.length == 0) {
                return
            }
            browseLog.userName = username
            var cityId = json.optString("ccId");
            // An empty "ccId" falls back to the stored city id.
            if (cityId == null || cityId.length == 0) {
                cityId = PublicPreferencesUtils.getCityId();
            }
            browseLog.cityId = cityId
        } catch (e: Exception) {
        }
    }
    // Resetting clears both the stored token and the copy already placed in browseLog, so the
    // request goes out with an empty token.
    if (isReset) {
        PublicPreferencesUtils.saveString("ask_price_token", "")
        browseLog.tokenKey = "";
    }
    val observable = NewCarAskPriceApi.collectAskPriceIntent(context, browseLog)

    // On success, the "tokenKey" from the response's "result" object replaces the stored token.
    // Errors are ignored.
    observable.subscribe({ res ->
        val json = JSONObject(res).optJSONObject("result")
        PublicPreferencesUtils.saveString("ask_price_token", json?.optString("tokenKey"))
    }, {
    })
}

/**
 * Returns the content url, or "" when content has no url, or null when action is not valid JSON or
 * has no content object.
 */
fun getUrlFromStrAction(action: String) = try {
    JSONObject(action)?.optJSONObject("content")?.optString("url")
} catch (e: Exception) {
    null
}
/**
 * Unlike getUrlFromStrAction, this lets parse errors propagate. It yields null when content or
 * "params" is missing, or when params is not an object.
 */
@Throws(JSONException::class)
fun getParamObjFromStrAction(action: String) =
    JSONObject(action)?.optJSONObject("content")?.takeIf { it.has("params") }?.optJSONObject("params")
/**
 * Reads browse rows newest first by systetime and keeps only rows whose catename equals the listed
 * category.
 */
fun getBrowseList(context:Context, recentCount: Int, exclInfoId: String): ArrayList<BrowseBean> {
    // Negative counts are rejected, and zero means no limit.
    if (recentCount < 0)
        throw IllegalArgumentException("recentCount should no less than 0")


    val result = ArrayList<BrowseBean>()

    var cursor: Cursor? = null
    try {
        val uri = Uri.withAppendedPath(DatabaseConstant.UserActionDB.BASE_URI, "browse")
        cursor = context!!.applicationContext.getContentResolver().query(uri, null, null, null,
                "systetime DESC")
        if (cursor != null && cursor!!.moveToFirst()) {
            val total = cursor!!.getCount()
            // count caps the rows examined, not the rows returned. With recentCount 3 over 10
            // rows, the first three non-excluded rows are inspected, and fewer than three come
            // back if some of them belong to other categories.
            val count = if (recentCount == 0) cursor!!.getCount() else Math.min(recentCount, total)
            val indexId = cursor!!.getColumnIndex("id")
            val indexUpdateTime = cursor!!.getColumnIndex("updatetime")
            val indexInfoId = cursor!!.getColumnIndex("infoid")
            val indexPhoneNumber = cursor!!.getColumnIndex("phonenum")
            val indexSmsnum = cursor!!.getColumnIndex("smsnum")
            val indexCateName = cursor!!.getColumnIndex("catename")
            val indexLocalName = cursor!!.getColumnIndex("localname")
            val indexKey = cursor!!.getColumnIndex("key")
            val indexTitle = cursor!!.getColumnIndex("title")
            val indexWeburl = cursor!!.getColumnIndex("weburl")
            val indexIspic = cursor!!.getColumnIndex("ispic")
            val indexPicUrl = cursor!!.getColumnIndex("pic_url")
            val indexEventAction = cursor!!.getColumnIndex("native_action")
            val indexLifeTag1 = cursor!!.getColumnIndex("left_keyword")
            val indexLifeTag2 = cursor!!.getColumnIndex("right_keyword")

            var i = 0
            while (i < count) {
                // Rows matching exclInfoId do not use up the count: the decrement and increment
                // cancel while the cursor advances, and the loop stops if no row follows.
                if (!TextUtils.isEmpty(exclInfoId) && exclInfoId == cursor!!.getString(indexInfoId)) {
                    i--
                    if (!cursor!!.moveToNext()) {
                        break
                    }
                    i++
                    continue
                }
                if (cursor!!.getString(indexCateName).equals("二手车")) {
                    val mBrowse = BrowseBean()
                    mBrowse.setId(cursor!!.getInt(indexId))
                    mBrowse.setUpdatetime(cursor!!.getString(indexUpdateTime))
                    mBrowse.setInfoid(cursor!!.getString(indexInfoId))
                    mBrowse.setPhoneNumber(cursor!!.getString(indexPhoneNumber))
                    mBrowse.setSms(cursor!!.getString(indexSmsnum))
                    mBrowse.setCategoryName(cursor!!.getString(indexCateName))
                    mBrowse.setLocalname(cursor!!.getString(indexLocalName))
                    mBrowse.setKey(cursor!!.getLong(indexKey))
                    mBrowse.setTitle(cursor!!.getString(indexTitle))
                    mBrowse.setUrl(cursor!!.getString(indexWeburl))
                    mBrowse.setIspic(cursor!!.getString(indexIspic))
                    mBrowse.setPicUrl(cursor!!.getString(indexPicUrl))
                    mBrowse.setLeftKeyword(cursor!!.getString(indexLifeTag1))
                    mBrowse.setRightKeyword(cursor!!.getString(indexLifeTag2))
                    mBrowse.setMetaAction(cursor!!.getString(indexEventAction))

                    result.add(mBrowse)
                    LOGGER.w("@@@-新车获取二手车浏览记录", "title: " + mBrowse.getTitle()
                            + "infoId: " + mBrowse.getInfoid() + ", price: " + mBrowse.getLeftKeyword())
                }

                cursor!!.moveToNext()
                i++
            }
        } else {
            Log.e("@@@", "cusor is null")
        }
    } catch (e: Exception) {
    } finally {
        // The cursor is closed even after an exception, and any swallowed exception returns the
        // rows gathered so far.
        if (cursor != null && !cursor!!.isClosed()) {
            cursor!!.close()
        }
    }
    return result
}
