/*
 * Drives the SMS verification step of a price-inquiry dialog: it asks the server for a code for
 * the stored phone number, runs a 60-second resend countdown, and submits the code once the input
 * view has been filled. show() clears any old entry and starts a request when an 11-character
 * phone is known, while the resend link requests again only after a throttle checked against a
 * time saved in shared preferences. The verifyState field decides whether the resend link is
 * clickable, so each path sets it before calling verifyEnable. dismiss() and onDestroy() cancel
 * both the countdown coroutine and the Rx request.
 */
package com.dortefen.newcar.askprice.ctrl

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.get

import com.dortefen.commons.utils.ToastUtils
import com.dortefen.newcar.askprice.activity.NewCarPriceTrendActivity
import com.dortefen.newcar.askprice.bean.NewCarBaseInfoBean
import com.dortefen.newcar.askprice.bean.NewCarPricePhoneBean
import com.dortefen.newcar.askprice.view.NewCarVerifyCodeInputView
import com.dortefen.newcar.base.utils.SharedPreferencesUtil
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.NewCarVerifyCodeBean
import com.dortefen.newcar.seriesdetail.utils.PhoneUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Receives completed codes from NewCarVerifyCodeInputView through OnInputListener and returns to
 * the phone-entry dialog status when closed.
 */
class NewCarPriceVerifyCtrl(context: Context, view: View, json: NewCarBaseInfoBean) : NewCarPriceDialogBaseCtrl<NewCarPricePhoneBean>(context, view, json, NewCarPriceTrendActivity.DialogStatus.PRICE_VERIFY), NewCarVerifyCodeInputView.OnInputListener {
    /**
     * Used as a 60000 ms window by the resend throttle; the countdown separately ticks 60 times
     * one second apart.
     */
    private val mMillisInFuture = 60000
    private var verifyState: STATE = STATE.VERIFY_STATE_GETCODE

    /**************************************获取验证码***********************************************/
    enum class STATE {
        /**
         * GETCODE means a request or countdown is running and the link is locked; FINISH and ERROR
         * both unlock it in verifyEnable.
         */
        VERIFY_STATE_GETCODE, VERIFY_STATE_GETCODE_ERROR, VERIFY_STATE_GETCODE_FINISH
    }

    /**
     * The default of 6 is replaced in bindData by the input view's box count.
     */
    private var maxLength = 6
    /**
     * Holds the last full code from onComplete; it is cleared to empty whenever the input is
     * reset, which makes verifyCommit reject it.
     */
    private var code = ""
    /**
     * Both handles are kept so dismiss and onDestroy can stop an ongoing request and countdown.
     */
    private var getVerifySubscribe: Subscription? = null
    private var countDownJob: Job? = null
    override fun bindData(data: NewCarPricePhoneBean?) {
        // The number is shown only when a phone of 11 characters is already known; show() sets it
        // for a number entered later. The listeners are attached in either case.
        getRealPhone().takeIf { it.length == 11 }?.let {
            (view.findViewById<View>(R.id.tv_phone) as TextView).text = "验证码已发送至 "+decoratePhone(it)
        }
            (view.findViewById<View>(R.id.input_view) as NewCarVerifyCodeInputView).setListener(this)
            // Taken from the input view so the length check in verifyCommit matches the number of
            // boxes.
            maxLength = (view.findViewById<View>(R.id.input_view) as NewCarVerifyCodeInputView).number
            val imageView = view.findViewById<View>(R.id.iv_close) as ImageView
            imageView.setOnClickListener {
                writeBackActionLog("trend-close-code")
                // Closing goes back to the phone dialog instead of dismissing everything.
                listener?.changeType(NewCarPriceTrendActivity.DialogStatus.PRICE_PHONE)
            }
            (view.findViewById<View>(R.id.tv_verify) as TextView).setOnClickListener {
                (view.findViewById<View>(R.id.input_view) as NewCarVerifyCodeInputView).clearCode()
                code = ""
                // Example: a code requested at 1,000,000 ms and a tap at 1,045,000 ms differ by
                // 45,000, which is at most 60,000, so the tap only shows a toast.
                if (System.currentTimeMillis()-SharedPreferencesUtil.getInstance(activity).getLong("newcarcodemillis")<=mMillisInFuture){
                    ToastUtils.showToast(context, "申请验证码太频繁，请稍后再试")
                    return@setOnClickListener
                }

                getCode(getRealPhone())
            }
            (view.findViewById<View>(R.id.btn_confirm) as Button).setOnClickListener {
                verifyCommit()
            }
    }

    private fun changeFocus(pos: Int) {
        if (pos in 0 until (view.findViewById<View>(R.id.ll_num) as LinearLayout).childCount) {
            ((view.findViewById<View>(R.id.ll_num) as LinearLayout)[pos] as? EditText)?.requestFocus()
        }
    }

    private fun getCode(phone: String) {
        if (!PhoneUtils.isPhoneNumber(phone)) {
            (view.findViewById<View>(R.id.tv_phone) as TextView).setText("")
            ToastUtils.showToast(context, "请填写正确的手机号码")
            return
        }
        val currentTimeMillis = System.currentTimeMillis()
        // Saved before the request, so the throttle above also counts requests started from
        // show().
        SharedPreferencesUtil.getInstance(activity).setLong("newcarcodemillis",currentTimeMillis)
        verifyState = STATE.VERIFY_STATE_GETCODE
        verifyEnable(false)

        // Emits 60 down to 1 with one second between values, so the label counts down for about a
        // minute.
        countDownJob = flow {
            for (i in 60 downTo 1) {
                emit(i)
                delay(1000)
            }
        }
                .onEach {
                    (view.findViewById<View>(R.id.tv_verify) as TextView).setTextColor(context.resources.getColor(R.color.newcar_color777777))
                    (view.findViewById<View>(R.id.tv_verify) as TextView).text = "${it}S后重发"
                }.onCompletion {
                    // onCompletion also runs when the job is cancelled, so dismiss unlocks and
                    // relabels the link as well.
                    verifyState = STATE.VERIFY_STATE_GETCODE_FINISH
                    // flowOn(Dispatchers.Main) makes the view updates in onEach and onCompletion
                    // run on the main thread.
                    verifyEnable(true)
                }.flowOn(Dispatchers.Main)
                .cancellable()
                .launchIn(GlobalScope)
        getVerifySubscribe = repository.getCarAskpriceVerifyCodeInter(getRealPhone(),"").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ newCarVerifyCodeBean: NewCarVerifyCodeBean? ->
                    if (newCarVerifyCodeBean?.status == 0) {
                        // On success verifyEnable is not called, so the link stays locked until
                        // the countdown finishes.
                        verifyState = STATE.VERIFY_STATE_GETCODE_FINISH
                    } else {
                        ToastUtils.showToast(activity, newCarVerifyCodeBean?.message)
                        // The state is set before verifyEnable so that the when branch unlocks the
                        // link and sets the resend label.
                        verifyState = STATE.VERIFY_STATE_GETCODE_ERROR
                        verifyEnable(true)
                    }
                }, {
                    verifyState = STATE.VERIFY_STATE_GETCODE_ERROR
                    verifyEnable(true)
                })
    }

    /**
     * The argument only picks the colour; clickability and the label come from verifyState.
     */
    private fun verifyEnable(bool: Boolean) {
        (view.findViewById<View>(R.id.tv_verify) as TextView).setTextColor(
                if (!bool) context.resources.getColor(R.color.newcar_color777777) else context.resources.getColor(R.color.newcar_ff552e)
        )
        when (verifyState) {
            STATE.VERIFY_STATE_GETCODE -> (view.findViewById<View>(R.id.tv_verify) as TextView).isClickable = false
            STATE.VERIFY_STATE_GETCODE_FINISH, STATE.VERIFY_STATE_GETCODE_ERROR -> {
                (view.findViewById<View>(R.id.tv_verify) as TextView).isClickable = true
                (view.findViewById<View>(R.id.tv_verify) as TextView).text = "重新发送"
            }
        }
    }

    override fun show() {
        super.show()
        (view.findViewById<View>(R.id.input_view) as NewCarVerifyCodeInputView).clearCode()
        code = ""
        getRealPhone().takeIf { it.length == 11 }?.let {
            (view.findViewById<View>(R.id.tv_phone) as TextView).text = "验证码已发送至 "+ decoratePhone(it)
            // Locks the link first so it cannot be tapped before getCode starts its countdown.
            verifyState = STATE.VERIFY_STATE_GETCODE
            verifyEnable(false)
            getCode(it)
            (view.findViewById<View>(R.id.input_view) as NewCarVerifyCodeInputView).openKeyBoard()
        }

    }

    /**
     * Needs at least 11 characters; for example 12345678901 becomes 123 4567 8901.
     */
    private fun decoratePhone(phone:String):String{
        val phone1 = phone.substring(0, 3)
        val phone2 = phone.substring(3, 7)
        val phone3 = phone.substring(7, 11)
        return "$phone1 $phone2 $phone3"
    }
    /*********************************** 验证码输入******************************************************/
    override fun onInput() {}
    /**
     * Called by the input view when every box is filled, so submission happens without the confirm
     * button.
     */
    override fun onComplete(code: String) {
        this.code = code
        verifyCommit() //输满验证码自动提交给后台
    }

    /**
     * 用户完成输入验证码时的基础校验
     */
    private fun verifyCommit() {
        // Example: with 6 boxes, a 5-digit or empty code shows a toast and never reaches submit.
        if (maxLength != code.length) {
            (ToastUtils.showToast(context, "请输入正确验证码"))
            return
        }
        submit(code)
    }

    override fun dismiss() {
        super.dismiss()
        // Cancelling here triggers the countdown's onCompletion, which resets the link for the
        // next show.
        countDownJob?.cancel()
        getVerifySubscribe?.unsubscribe()
        closeKeyBoard()

    }

    override fun onDestroy() {
        countDownJob?.cancel()
        getVerifySubscribe?.unsubscribe()
    }
}
