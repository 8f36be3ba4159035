/*
 * Places a dealer phone call, either dialing a supplied number or first fetching one from the
 * server. checkGuest is the entry point: a guest sees the privacy access dialog and goes on only
 * on confirm, while anyone else goes straight to startCall. startCall dials directly or hands the
 * "f", "line_id" and "dealer_id" values to getDealerCall, which requests a number off the main
 * thread and then dials it or shows a network error toast.
 */
package com.dortefen.newcar.utils

import android.app.Activity
import android.content.Context
import android.util.Log
import com.dortefen.newcar.base.utils.ToastUtils
import com.dortefen.newcar.seriesdetail.NewCarSeriesDetailActivity
import com.dortefen.newcar.seriesdetail.NewCarSeriesDetailApi
import com.dortefen.newcar.seriesdetail.utils.PhoneUtils
import com.dortefen.sdk.privacy.IPrivacyAccessApi
import com.dortefen.sdk.privacy.PrivacyAccessApi
import org.json.JSONObject
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class NewCarCallUtils(var context: Context) {
    fun checkGuest(params: JSONObject) {
        if (PrivacyAccessApi.isGuest()) {
            PrivacyAccessApi.showPrivacyAccessDialog(context as Activity, object :
                IPrivacyAccessApi.PrivacyAccessDialogCallback {
                override fun onConfirm() {
                    startCall(context, params)
                }

                override fun onCancel() {
                    // do nothing
                }
            })
        } else {
            startCall(context, params)
        }
    }

    /**
     * 判断免费拨打还是代拨
     * 如果出现不符合预期的情况走代拨
     */
    fun startCall(context: Context, params: JSONObject) {
        // A missing or non-integer value gives -1, so anything but 1 (for example 0, or no key at
        // all) takes the dealer lookup path.
        val isFree = params.optInt("is_fee", -1)
        if (isFree == 1) {
            // 免费拨打
            PhoneUtils.call(context, params.optString("phone"))
        } else {
            val cid = params.optString("f")
            val lineId = params.optString("line_id")
            val dealer = params.optString("dealer_id")
            getDealerCall(cid, lineId, dealer)
        }
    }

    fun getDealerCall(f: String, line_id: String, dealer_id: String?) {
        var activity: NewCarSeriesDetailActivity? = null
        try {
            // Only the series detail activity gets the loading state; for any other context
            // activity stays null and the safe calls below do nothing.
            if (context is NewCarSeriesDetailActivity) {
                activity = context as NewCarSeriesDetailActivity
            }
        } catch (e: Exception) {
            Log.e(this.javaClass.name, e.message?:"")
        }
        activity?.statusToLoading()
        NewCarSeriesDetailApi.requestPhone(f, line_id, dealer_id).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                activity?.statusToNormal()
                val json = JSONObject(it)
                // Only status 0 counts as success; a reply such as
                // {"status":0,"result":{"phone":""}} still shows the toast, because an empty phone
                // becomes null.
                if (json.optInt("status") == 0) {
                    val result = json.optJSONObject("result")
                    val phone = result?.optString("phone")?.takeIf { it.isNotEmpty() }
                    // A missing "result" or "phone" leaves phone null, which shows the toast.
                    if (phone != null) {
                        PhoneUtils.call(context, phone)
                    } else {
                        ToastUtils.showToast(context, "网络异常，请稍后再试")
                    }
                } else {
                    ToastUtils.showToast(context, "网络异常，请稍后再试")
                }
            }, {
                activity?.statusToNormal()
                ToastUtils.showToast(context, "网络异常，请稍后再试")
            })
    }
}
