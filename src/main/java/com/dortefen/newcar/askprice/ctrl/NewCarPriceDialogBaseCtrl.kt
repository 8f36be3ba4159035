/*
 * Base for the ask-price dialog panels inside NewCarPriceTrendActivity; each drives one view and
 * one bean for the price request. submit reads the user's phone, sends the code through
 * AskPriceListRepository on an IO thread and handles the reply on the main thread. Status 0 runs
 * submitSuccess, which hides the keyboard, finishes the activity, logs by dialog type and opens
 * the returned route; any other reply shows a toast with its message. The pending request is kept
 * in commitPhoneSubscribe and cancelled on dismiss and on the lifecycle-driven onDestroy.
 */
package com.dortefen.newcar.askprice.ctrl

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.dortefen.newcar.askprice.activity.NewCarPriceTrendActivity
import com.dortefen.newcar.askprice.bean.NewCarBaseInfoBean
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.SharedPreferencesUtil
import com.dortefen.newcar.base.utils.ToastUtils
import com.dortefen.newcar.commonlib.bean.NewCarInstantAskBean
import com.dortefen.newcar.commonlib.repository.AskPriceListRepository
import com.dortefen.walle.ext.login.LoginPreferenceUtils
import com.dortefen.wbrouter.core.WBRouter

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * desc 询价弹窗
 *
 */

abstract class NewCarPriceDialogBaseCtrl<T>(
    context: Context, view: View,
    json: NewCarBaseInfoBean,
    type: NewCarPriceTrendActivity.DialogStatus
) : NewCarPriceBaseCtrl<T>(context) {


    val view: View = view
    val json: NewCarBaseInfoBean = json
    val type: NewCarPriceTrendActivity.DialogStatus = type

    /**
     * Holds the most recent submit request so that dismiss and onDestroy can cancel it.
     */
    private var commitPhoneSubscribe: Subscription? = null
    val repository: AskPriceListRepository by lazy {
        AskPriceListRepository()
    }
    open var listener: ChangeDialogType? = null

    init {
        // This runs after the base init, so the lifecycle observer is already registered; a null
        // activity leaves listener null.
        listener = activity as ChangeDialogType?
    }


    fun submit(phoneCode: String) {
        val realPhone = getRealPhone()
        // When there is no stored phone and no login phone, nothing is sent and no toast is shown.
        if (realPhone.isNullOrEmpty()) {
            return
        }
        commitPhoneSubscribe = repository.instantAskingPriceInter(
            verify = true,
            phoneCode = phoneCode,
            taskId = json.taskId,
            lineID = json.lineId,
            proID = json.proId,
            type = "",
            price = json.f,
            provinceID = "",
            phone = getRealPhone(),
            reviewLabelId = ""
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bean ->
                if (bean != null && bean.status == 0) {
                    // Only a non-null reply with status 0 counts as success; a null reply or any
                    // other status goes to submitError.
                    submitSuccess(bean)
                } else {
                    submitError(bean)
                }

            }, {
                // Stream errors pass null, so the toast gets a null message.
                submitError(null)
            })
    }

    open fun submitError(it: NewCarInstantAskBean?) {
        ToastUtils.showToast(baseContext, it?.msg)
    }

    private fun submitSuccess(it: NewCarInstantAskBean) {
        closeKeyBoard()
        activity?.finish()
        val map = hashMapOf<String, Any?>(
            "type" to json.type,
            "lineID" to json.lineId
        )
        // PRICE_PHONE writes two events, and the privacy one has no parameters; the statuses
        // without a branch here log nothing.
        when (type) {
            NewCarPriceTrendActivity.DialogStatus.PRICE_VERIFY -> {
                writeActionLog("trend-confirm-code", map)
            }

            NewCarPriceTrendActivity.DialogStatus.PRICE_PRIVACY -> {
                writeActionLog("trend-agree-privacy", map)
            }

            NewCarPriceTrendActivity.DialogStatus.PRICE_PHONE -> {
                writeActionLog("trend-phone-agree-privacy", null)
                writeActionLog("trend-confirm-phone", map)

            }

            else -> {
            }
        }

        val action = it.result.action
        // The route opens only for a non-empty action, after the activity has already been asked
        // to finish.
        if (action.isNotEmpty()) {
            WBRouter.navigation(context, it.result.action)
        }
    }


    open fun show() {
        if (view.visibility != View.VISIBLE) {
            view.visibility = View.VISIBLE
        }
    }

    open  fun dismiss(){
        if (view.visibility != View.GONE) {
            // The request is cancelled only when a visible panel is hidden, so its reply cannot
            // arrive after the panel is gone.
            commitPhoneSubscribe?.unsubscribe()
            view.visibility = View.GONE
        }
    }

    fun closeKeyBoard() {
        val activity = activity
        if (activity != null) {
            val window = activity.window
            window?.let {
                try {
                    val inputMethodManager =
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    inputMethodManager?.hideSoftInputFromWindow(it.decorView.windowToken, 0)
                } catch (e: Exception) {
                }
            }

        }
    }

    override fun onDestroy() {
        commitPhoneSubscribe?.unsubscribe()
    }

    interface ChangeDialogType {
        fun changeType(type: NewCarPriceTrendActivity.DialogStatus)
    }

    fun getRealPhone(): String {
        // A locally stored phone takes priority; the login phone is used only when the stored one
        // is null or empty.
        var realPhone =
            SharedPreferencesUtil.getInstance(context).getString("phone")
        if (realPhone.isNullOrEmpty()) {
            realPhone = LoginPreferenceUtils.getUserPhone()
        }
        return realPhone
    }

    /**
     * exp 点击 曝光
     */
    fun writeActionLog(
        action: String,
        map: HashMap<String, Any?>?
    ) {
        // Every event carries the bean's pageType and the category id from
        // NewCarConfigStrategy.mCateId.
        NewCarActionLogUtils.writeActionLog(
            context,
            json.pageType,
            action,
            NewCarConfigStrategy.mCateId,
            map
        )
    }

    fun writeBackActionLog(
        action: String
    ) {
        // Back events always carry the bean's type as their only parameter.
        val map = hashMapOf<String, Any?>("type" to json.type)
        writeActionLog(
            action, map
        )
    }
}
