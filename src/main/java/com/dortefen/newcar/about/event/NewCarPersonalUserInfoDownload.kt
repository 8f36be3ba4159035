/*
 * Runs a personal-info download flow as a state machine whose current `State` is published through
 * LiveData. `requestHistory` loads past applications and moves to `HistoryList`, `Email` or
 * `PageError`. `switchToCaptcha` turns `Email` into `Captcha` and carries the phone along.
 * `requestCaptcha` sends a code and starts a 60-second countdown that re-emits `Captcha` on every
 * tick. `submit` posts the email and code, then moves to `HistoryList` or back to `Captcha` with
 * an error. The last two only act while the state is `Captcha`, and all requests share one
 * `CompositeSubscription` that is released, along with the timer, in `onCleared`.
 */
package com.dortefen.newcar.about.event

import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dortefen.commons.log.LOGGER
import com.dortefen.newcar.about.event.NewCarPersonalUserInfoDownload.State.Captcha
import com.dortefen.newcar.about.event.NewCarPersonalUserInfoDownload.State.Email
import com.dortefen.newcar.about.event.NewCarPersonalUserInfoDownload.State.HistoryList
import com.dortefen.newcar.about.event.NewCarPersonalUserInfoDownload.State.PageError
import com.dortefen.newcar.about.event.NewCarPersonalUserInfoDownload.State.PageLoading
import com.dortefen.newcar.about.event.NewCarPersonalUserInfoDownload.State.SubmitRequest
import com.dortefen.newcar.net.NewCarRetrofit
import com.dortefen.rx.utils.SubscriberAdapter
import java.util.regex.Pattern
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * 个人信息下载：通过手机验证码校验后，向用户填写的邮箱提交申请，并展示申请记录。
 */
class NewCarPersonalUserInfoDownload {

    companion object {
        private const val EMAIL_REGEX_PATTERN = "^[a-zA-Z0-9_+&*-]+(?:\\.[a-zA-Z0-9_+&*-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,7}$"
        /**
         * Compiled once and shared; `Pattern` instances are immutable, so each call only creates
         * its own `Matcher`.
         */
        private val pattern = Pattern.compile(EMAIL_REGEX_PATTERN)
        @JvmStatic
        fun isValidEmail(email: CharSequence?): Boolean {
            if (email.isNullOrBlank()) {
                return false
            }
            val matcher = pattern.matcher(email)
            return matcher.matches()
        }
    }

    /**
     * A wrapper for every endpoint's response. Only code 580200 counts as success, and `data` may
     * still be null on success.
     */
    class Resp<T>(val code: Int, val message: String?, val data: T?) {
        fun isSuccessful(): Boolean = code == 580200
    }

    /**
     * `desc` is the text shown for one application record.
     */
    class EmailRecord(val desc: String?)

    /**
     * `expired` and `records` stay private so callers read records only through
     * `validHistoryRecords`.
     */
    class EmailHistory(
        private val expired: Boolean?,
        private val records: List<EmailRecord>?,
        /**
         * 用户手机号
         */
        val phone: String? = null
    ) {
        /**
         * 获取有效的申请列表
         */
        val validHistoryRecords: List<EmailRecord>
            get() {
                // Only an explicit `false` passes. With `expired = null` and one record the result
                // is still empty, as it is when `expired` is true.
                return if (expired == false && !records.isNullOrEmpty()) {
                    records
                } else {
                    emptyList()
                }
            }
    }

    /**
     * Retrofit endpoints with absolute URLs. Every VM call builds a fresh instance through
     * `NewCarRetrofit.create`.
     */
    interface Repo {
        /**
         * 获取申请历史记录
         */
        @GET("https://app.example/api/ucenter/userInfo/getEmailHis")
        fun getHistory(): Observable<Resp<EmailHistory?>?>

        @GET("https://app.example/api/ucenter/userInfo/sendPhoneCode")
        fun getCaptcha(): Observable<Resp<Boolean?>?>

        /**
         * Form-encoded POST whose fields are named "email" and "code".
         */
        @POST("https://app.example/api/ucenter/userInfo/sendEmail")
        @FormUrlEncoded
        fun submit(@Field("email") email: String, @Field("code") captcha: String): Observable<Resp<EmailHistory?>?>
    }

    /**
     * Each emission replaces the whole screen state. `Captcha` is rebuilt on every update, so any
     * argument left out falls back to its default: no error, no toast, `successful` false.
     */
    sealed interface State {
        /**
         * 正常的页面初始化会话状态，接口开始调用之前
         */
        object PageInit : State

        /**
         * 正常的页面加载会话状态，接口调用过程中
         */
        object PageLoading : State

        /**
         * 数据请求失败状态
         */
        object PageError : State

        /**
         * 邮箱输入填写页面
         */
        class Email constructor(val phone: String) : State

        /**
         * 验证码输入页面
         */
        class Captcha constructor(
            val email: String,
            val phone: String,
            val countDownTimeText: String = "发送验证码",
            /**
             * 输入框区域错误状态
             */
            val errorMessage: String? = null,
            /**
             * 输入框下方提示状态(Toast)
             */
            val toastMessage: String? = null,
            /**
             * 验证码发送成功
             */
            val successful: Boolean = false,
            /**
             * 校验是否成功
             */
            val verifySuccess: Boolean = false
        ) : State

        /**
         * 申请队列列表
         */
        class HistoryList constructor(val history: List<EmailRecord>, val fromCaptcha: Boolean = false) : State

        /**
         * `submit` emits `true` when the request starts and `false` when it ends, followed at once
         * by the outcome state.
         */
        class SubmitRequest constructor(val requesting: Boolean = false) : State
    }

    /**
     * Turns Android countdown callbacks into (finished, label) pairs for `eventEmitter`. The
     * callbacks run on the thread that started it, which is the main thread here.
     */
    class CaptchaCountDownTimer constructor(
        millisInFuture: Long, countDownInterval: Long, private val eventEmitter: ((Boolean, String) -> Unit)
    ) : CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * Set only by `onFinish`. `cancel()` leaves it false, which is why the VM also nulls its
         * reference after cancelling.
         */
        var finished = false
            private set

        override fun onTick(millisUntilFinished: Long) {
            when {
                // Non-positive ticks emit nothing.
                millisUntilFinished <= 0 -> {
                    // ignore
                }

                // Shows "1s" instead of "0s" for the last partial second.
                millisUntilFinished < 1_000 -> {
                    eventEmitter.invoke(false, "1s")
                }

                else -> {
                    // Integer division plus one rounds up. With 42_300 ms left, 42 + 1 gives
                    // "43s".
                    eventEmitter.invoke(false, "${millisUntilFinished / 1000 + 1}s")
                }
            }
        }

        /**
         * The flag is set before emitting so the emitter sees `finished` as true. The label goes
         * back to the send-code text.
         */
        override fun onFinish() {
            finished = true
            eventEmitter.invoke(true, "发送验证码")
        }
    }

    class VM : ViewModel() {

        /**
         * Null when no countdown exists. A non-null, unfinished timer blocks `requestCaptcha`.
         */
        private var captchaCountDownTimer: CaptchaCountDownTimer? = null

        /**
         * Blocks a second `submit` while one is in flight. It is cleared in both `onNext` and
         * `onError`.
         */
        private var submitRequestPending = false

        /**
         * Collects every request subscription so `onCleared` can cancel any still pending.
         */
        private val compositeSubscriptions = CompositeSubscription()

        val state: LiveData<State>
            get() = _state

        /**
         * Starts at `PageInit` until `requestHistory` runs.
         */
        private val _state = MutableLiveData<State>(State.PageInit)

        /**
         * Shows `PageLoading` first, then replaces it with the outcome on the main thread.
         */
        fun requestHistory() {
            nextState(PageLoading)
            compositeSubscriptions.add(
                NewCarRetrofit.create(Repo::class.java)
                    .getHistory()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SubscriberAdapter<Resp<out EmailHistory?>?>() {
                        override fun onNext(t: Resp<out EmailHistory?>?) {
                            // Each call yields one response, so the subscriber detaches after the
                            // first item.
                            unsubscribe()
                            // A null response or any non-success code goes to `PageError`.
                            if (t?.isSuccessful() != true) {
                                nextState(PageError)
                                return
                            }

                            val records = t.data?.validHistoryRecords
                            val phone = t.data?.phone

                            // Valid records win even if a phone is present. Without records, a
                            // blank phone means error because `Email` needs a non-null phone. With
                            // expired records and a phone, the result is `Email`.
                            val nextState = when {
                                !records.isNullOrEmpty() -> {
                                    HistoryList(records, false)
                                }

                                phone.isNullOrBlank() -> {
                                    PageError
                                }

                                else -> {
                                    Email(phone = phone)
                                }
                            }

                            nextState(nextState)
                        }

                        override fun onError(e: Throwable?) {
                            unsubscribe()
                            nextState(PageError)
                        }
                    })
            )
        }

        /**
         * Only acts from `Email`, otherwise it logs and ignores the call. The email is passed on
         * without validation here.
         */
        fun switchToCaptcha(email: String) {
            val state = _state.value
            if (state !is Email) {
                LOGGER.d("PersonalUserInfoDownload", "$state must be ${Email::class.java}")
                return
            }

            nextState(Captcha(email = email, phone = state.phone))
        }

        /**
         * Returns false while a countdown runs or outside `Captcha`. True means the request was
         * sent, not that the code was delivered.
         */
        fun requestCaptcha(): Boolean {
            if (captchaCountDownTimer?.finished == false) {
                return false
            }

            // This `state` is captured by every callback below, so each later `Captcha` reuses its
            // email and phone.
            val state = _state.value
            if (state !is Captcha) {
                LOGGER.d("PersonalUserInfoDownload", "$state must be ${Captcha::class.java}")
                return false
            }

            compositeSubscriptions.add(
                NewCarRetrofit.create(Repo::class.java)
                    .getCaptcha()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SubscriberAdapter<Resp<Boolean?>?>() {

                        override fun onNext(t: Resp<Boolean?>?) {
                            unsubscribe()

                            // On failure the label stays at its default and a toast is shown.
                            if (t?.isSuccessful() != true) {
                                nextState(
                                    Captcha(
                                        email = state.email,
                                        phone = state.phone,
                                        toastMessage = "获取验证码失败"
                                    )
                                )
                                return
                            }

                            // "60s" appears at once, before the timer's first tick arrives.
                            nextState(
                                Captcha(
                                    email = state.email,
                                    phone = state.phone,
                                    countDownTimeText = "60s",
                                    toastMessage = "验证码已发送，请注意查收",
                                    successful = true
                                )
                            )

                            // Cancelling the old timer first keeps two timers from emitting at the
                            // same time.
                            cancelCaptchaCountDownTimer()
                            // A 60 s countdown with 1 s ticks. Each tick rebuilds `Captcha` with
                            // only the label, so the toast and `successful` flag vanish after the
                            // first tick.
                            captchaCountDownTimer = CaptchaCountDownTimer(60_000, 1_000) { finished, countDownText ->
                                nextState(
                                    Captcha(
                                        email = state.email,
                                        phone = state.phone,
                                        countDownTimeText = countDownText
                                    )
                                )

                                // Dropping the finished timer lets the next `requestCaptcha` pass
                                // its first check.
                                if (finished) {
                                    cancelCaptchaCountDownTimer()
                                }
                            }.also {
                                it.start()
                            }
                        }

                        override fun onError(e: Throwable?) {
                            unsubscribe()
                            nextState(
                                Captcha(
                                    email = state.email,
                                    phone = state.phone,
                                    toastMessage = "获取验证码失败"
                                )
                            )
                        }
                    })
            )

            return true
        }

        /**
         * Ignored while pending or outside `Captcha`. The code text is not checked locally.
         */
        fun submit(captcha: String) {
            if (submitRequestPending) {
                return
            }

            val state = _state.value
            if (state !is Captcha) {
                LOGGER.d("PersonalUserInfoDownload", "$state must be ${Captcha::class.java}")
                return
            }

            // Set before the request so repeated taps return early.
            submitRequestPending = true

            nextState(SubmitRequest(true))

            compositeSubscriptions.add(
                NewCarRetrofit.create(Repo::class.java)
                    .submit(email = state.email, captcha = captcha)
                    .map { resp ->
                        // 提交成功但没有有效申请记录时，补一条默认的申请提示记录
                        if (resp?.isSuccessful() == true && resp.data?.validHistoryRecords.isNullOrEmpty()) {
                            // The replacement keeps the code and message but sets `expired` to
                            // false, so the placeholder record survives `validHistoryRecords`. A
                            // successful submit therefore always carries at least one record.
                            Resp<EmailHistory?>(
                                resp.code,
                                resp.message,
                                EmailHistory(
                                    false,
                                    listOf(EmailRecord("您已提交申请，请稍后查看申请结果，申请成功后我们将向您提供的邮箱发送相关信息"))
                                )
                            )
                        } else {
                            resp
                        }
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SubscriberAdapter<Resp<out EmailHistory?>?>() {
                        override fun onNext(t: Resp<out EmailHistory?>?) {
                            // The pending flag and `SubmitRequest` are cleared before the outcome
                            // is decided, on both paths.
                            submitRequestPending = false
                            nextState(SubmitRequest(false))
                            unsubscribe()

                            // With no timer or a finished one, the send-code label is restored.
                            // While counting down, it is blank until the next tick writes the
                            // remaining seconds.
                            val defaultCountDownTimeText = if (captchaCountDownTimer?.finished != false) {
                                "发送验证码"
                            } else {
                                ""
                            }
                            // A non-blank server message is used as the toast, otherwise the
                            // generic failure text.
                            val toastMessage = t?.message?.takeIf { it.isNotBlank() } ?: "申请失败"

                            // Failures keep `verifySuccess` true except for code 600102, which
                            // marks the input wrong with both an inline error and a toast.
                            if (t?.isSuccessful() != true) {
                                var errorMessage: String? = null
                                var toastMessage1: String? = toastMessage
                                var verifySuccess = true

                                if (t?.code == 600_102) {
                                    errorMessage = "您输入的验证码不正确，请重新输入"
                                    toastMessage1 = "您输入的验证码不正确，请重新输入"
                                    verifySuccess = false
                                }

                                nextState(
                                    Captcha(
                                        email = state.email,
                                        phone = state.phone,
                                        countDownTimeText = defaultCountDownTimeText,
                                        errorMessage = errorMessage,
                                        toastMessage = toastMessage1,
                                        verifySuccess = verifySuccess
                                    )
                                )

                                return
                            }

                            // After the `map` step, a successful response here has records, so it
                            // leads to `HistoryList`.
                            val records = t.data?.validHistoryRecords
                            val nextState = if (records.isNullOrEmpty()) {
                                Captcha(
                                    email = state.email,
                                    phone = state.phone,
                                    countDownTimeText = defaultCountDownTimeText,
                                    toastMessage = toastMessage,
                                    verifySuccess = true
                                )
                            } else {
                                // The countdown stops because the flow leaves the captcha screen.
                                cancelCaptchaCountDownTimer()
                                HistoryList(history = records, fromCaptcha = true)
                            }

                            nextState(nextState)
                        }

                        // Network failure restores `Captcha` with the default label. A running
                        // timer overwrites that label on its next tick.
                        override fun onError(e: Throwable?) {
                            submitRequestPending = false
                            nextState(SubmitRequest(false))
                            unsubscribe()
                            nextState(
                                Captcha(
                                    email = state.email,
                                    phone = state.phone,
                                    toastMessage = "申请失败"
                                )
                            )
                        }
                    })
            )
        }

        /**
         * `setValue` requires the main thread. Every caller here runs there, through `observeOn`
         * or the timer callbacks.
         */
        internal fun nextState(newState: State) {
            _state.value = newState
        }

        /**
         * Does nothing when there is no timer. Clearing the reference also re-enables
         * `requestCaptcha`.
         */
        internal fun cancelCaptchaCountDownTimer() {
            captchaCountDownTimer?.cancel()
            captchaCountDownTimer = null
        }

        /**
         * The timer is stopped so no ticks post states after clearing, and pending requests are
         * unsubscribed.
         */
        override fun onCleared() {
            super.onCleared()
            cancelCaptchaCountDownTimer()
            compositeSubscriptions.unsubscribe()
        }
    }
}
