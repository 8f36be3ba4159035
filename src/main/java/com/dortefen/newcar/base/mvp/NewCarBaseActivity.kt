/*
 * Base activity that registers itself in the activity pool and reads the "protocol" intent extra
 * before the parent onCreate runs. The protocol is stored in mParams and NewCarConfigStrategy, and
 * Hybrid.with is called with NewCarHybridConfig. If the protocol parses as JSON, a source code is
 * looked up in it and saved to NewCarConfigStrategy.mFromCode. When none is found, an action log
 * may be written instead. The activity leaves the pool in onDestroy, and subclasses can route back
 * presses to their presenter.
 */
package com.dortefen.newcar.base.mvp

import android.os.Bundle
import android.text.TextUtils
import androidx.activity.OnBackPressedCallback
import com.dortefen.android.hybrid.Hybrid
import com.dortefen.newcar.base.actionlog.GlobalCacheLogKV
import com.dortefen.newcar.base.hybrid.NewCarHybridConfig
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.PublicPreferencesUtils
import org.json.JSONException
import org.json.JSONObject

abstract class NewCarBaseActivity<V : ICarViewContract, P : CarMVPPresenter<out V>> : CarBaseActivity<V, P>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        NewCarActivityPoolManager.getDefault().registerActivity(this)
        // Runs before super.onCreate so the parsed parameters are already set when the base
        // class's creation runs.
        setIntentParams()
        super.onCreate(savedInstanceState)
    }

    private fun setIntentParams() {
        val mParams = intent.getStringExtra("protocol")
        // A missing extra becomes an empty string, which skips the JSON parsing below.
        this.mParams = if (mParams.isNullOrEmpty()) "" else mParams
        Hybrid.with(this, NewCarHybridConfig())
        NewCarConfigStrategy.mParams = this.mParams
        if (!TextUtils.isEmpty(this.mParams)) {
            // A protocol that is not valid JSON is not parsed further.
            try {
                mParamJsonObj = JSONObject(this.mParams)
                mParamJsonObj?.let { handleJumpActionParams(it) }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * protocol的结构有多种情况
     *
     * @param obj
     */
    @Throws(JSONException::class)
    fun handleJumpActionParams(obj: JSONObject) {
        // Only the first matching key shape is read, in this order: top-level from_code (plus
        // recomlog), top-level fromCode, params.from_code, then param.from_code (plus
        // param.extend.reserverinfo). For example, {"fromCode":"x","params":{"from_code":"y"}}
        // saves x and never reads params.
        var fromCodeSave = false
        if (obj.has("from_code")) {
            saveFromCode(obj.optString("from_code"))
            if (obj.has("recomlog")) {
                // recomlog is cached only when the top-level from_code is present.
                GlobalCacheLogKV.kvMap.put("recomlog", obj.getString("recomlog") ?: "")
            }
            fromCodeSave = true
        } else if (obj.has("fromCode")) {
            saveFromCode(obj.optString("fromCode"))
            fromCodeSave = true
        } else if (obj.has("params")) {
            val paramsObj = obj.optJSONObject("params")
            if (paramsObj != null) {
                if (paramsObj.has("from_code")) {
                    saveFromCode(paramsObj.optString("from_code"))
                    fromCodeSave = true
                }
            }
        } else if (obj.has("param")) {
            val paramObj = obj.optJSONObject("param")
            if (paramObj != null) {
                if (paramObj.has("from_code")) {
                    saveFromCode(paramObj.optString("from_code"))
                    fromCodeSave = true
                }
                if (paramObj.has("extend") && paramObj.optJSONObject("extend") != null) {
                    val extendObj = paramObj.optJSONObject("extend")
                    if (extendObj != null && extendObj.has("reserverinfo")) {
                        // Stores the reserverinfo JSON object itself, or an empty string when it
                        // is not an object.
                        GlobalCacheLogKV.kvMap.put("reserverinfo", paramObj.optJSONObject("extend")?.optJSONObject("reserverinfo") ?: "")
                    }
                }
            }
        }
        // Reached when no shape held a from_code, including when params or param is not a JSON
        // object. A blank top-level from_code still counts as found.
        if (!fromCodeSave) {
            handleFromCodeLost()
        }
    }

    private fun saveFromCode(fromCodeFromH5: String?) {
        // A null or blank value leaves any previously saved code unchanged.
        if (!fromCodeFromH5.isNullOrBlank()) {
            NewCarConfigStrategy.mFromCode = fromCodeFromH5
        }
    }

    private fun handleFromCodeLost() {
        val bundle = intent.extras
        if (bundle != null) {
            if (bundle.containsKey("from_activity_name")) {
                val activity_from = bundle.getString("from_activity_name")
                activity_from?.takeIf { !it.isNullOrBlank() }?.let {
                    // Writes a noFromCode action log only when the launcher was CommonWebActivity
                    // and getDspSpm returns "1"; any other origin logs nothing.
                    if (it == "com.dortefen.carclient.CommonWebActivity") {
                        if (PublicPreferencesUtils.getDspSpm() == "1") {
                            NewCarActionLogUtils.writeActionLog(this@NewCarBaseActivity, "fromH5", "noFromCode", NewCarConfigStrategy.mCateId)
                        }
                    }
                }
            }
        }
    }

    /**
     * From here on back goes to the presenter (ICarPresenter.onBackPressed): the article
     * presenters go back in the web history before they finish the page.
     */
    protected fun takeOverBackPressed() {
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Without a presenter the activity simply finishes. While this callback is
                // registered, the default back handling does not run.
                mPresenter?.onBackPressed() ?: finish()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so the pool drops this activity once it is
        // destroyed.
        NewCarActivityPoolManager.getDefault().unRegisterActivity(this)
    }
}
