/*
 * Runs a logged-in user through requesting their personal information by email: type an email
 * address, confirm it in a dialog, then enter a verification code before the request is submitted.
 * Button clicks call into the view model (switchToCaptcha, requestCaptcha, submit), and the view
 * model pushes State objects back through its observable `state`. observeEvents turns each state
 * into a choice of which container is visible: loading, the history or error text, the email form
 * or the captcha form. onCreate must bind every view and start observing before requestHistory is
 * called, because the first state that arrives drives every later screen.
 */
package com.dortefen.newcar.about

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.textfield.TextInputLayout
import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.activity.BaseAppCompatActivity
import com.dortefen.commons.log.LOGGER
import com.dortefen.loginsdk.external.LoginClient
import com.dortefen.newcar.about.event.NewCarPersonalUserInfoDownload
import com.dortefen.newcar.base.utils.StatusBarManager
import com.dortefen.newcar.base.widget.loading.LoadingView
import com.dortefen.newcar.base.widget.toast.ToastView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.store.utils.dpToPx

/**
 * Every lateinit view below is bound only in onCreate, after the login check, so nothing may touch
 * them on the path where the activity finishes early.
 */
class PersonalUserInfoDownloadActivity : BaseAppCompatActivity() {

    private lateinit var loadingView: LoadingView

    // content container view
    private lateinit var contentContainerView: LinearLayout

    //邮箱输入View
    // email input view container
    private lateinit var emailContainerView: LinearLayout

    // email input layout
    private lateinit var emailInputLayout: TextInputLayout

    // email input view
    private lateinit var emailInputView: EditText

    // email confirm button view
    private lateinit var emailVerifyView: Button

    //验证码输入View
    // captcha input view container
    private lateinit var captchaContainerView: LinearLayout
    private lateinit var captchaEmailDescView: TextView
    private lateinit var captchaPhoneView: TextView
    private lateinit var captchaInputLayout: TextInputLayout
    internal lateinit var captchaInputView: EditText
    internal lateinit var captchaSendView: CheckedTextView
    private lateinit var captchaVerifyView: Button
    private lateinit var historyListView: TextView

    /**
     * Created directly as a field, so it lives and dies with this activity instance and starts
     * fresh whenever the activity is recreated.
     */
    private val personalUserInfoDownloadVM = NewCarPersonalUserInfoDownload.VM()
    private var firstShow: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fun back() = finish()

        // Without the early return, setContentView and the view lookups would still run on a
        // finishing activity; with it, the lateinit views stay unbound, which is fine because
        // nothing else runs.
        if (!LoginClient.isLogin()) {
            back(); return
        }

        setContentView(R.layout.newcar_activity_personal_info_download)

        findViewById<View>(R.id.root_view).apply {
            val rootView = this
            val scrollView = this@PersonalUserInfoDownloadActivity.findViewById<ScrollView>(R.id.scroll_view)
            // Replaces the incoming insets with one status-bar entry whose top is the status bar
            // height and whose bottom is the keyboard height. For example, top=24 and ime
            // bottom=300 give Insets.of(0, 24, 0, 300), so the root leaves room for both.
            ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
                rootView.fitsSystemWindows = true
                val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                val bottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                LOGGER.d(TAG, "onApplyWindowInsetsListener; top=$top, bottom=$bottom")
                if (bottom > 0) {
                    // Posted so the scroll runs after the layout has taken the new bottom inset
                    // into account; scrolling to the child's bottom keeps the focused form above
                    // the keyboard.
                    scrollView.post {
                        scrollView.smoothScrollTo(0, scrollView.getChildAt(0)?.bottom ?: 0)
                    }
                }
                val newInsets = WindowInsetsCompat.Builder().setInsets(
                    WindowInsetsCompat.Type.statusBars(), Insets.of(0, top, 0, bottom)
                ).build()

                // Passes the rewritten insets to the view's own handling, then returns them as the
                // consumed result.
                ViewCompat.onApplyWindowInsets(v, newInsets)
                newInsets
            }
        }

        initTitleViews()
        loadingView = findViewById(R.id.loading_view)
        contentContainerView = findViewById(R.id.content_container)
        historyListView = findViewById(R.id.history_list)
        initEmailViews()
        initCaptchaViews()
        observeEvents()
        LOGGER.d(
            TAG,
            "onCreate; emailInputView=${emailInputView.javaClass}, captchaInputView=${captchaInputView.javaClass}"
        )
        // Nothing is visible until the view model answers, since the first state it emits decides
        // whether history, the email form or an error is shown.
        personalUserInfoDownloadVM.requestHistory()
    }

    private fun initTitleViews() {
        StatusBarManager(this).apply {
            setStatusBarTint()
            statusBarDarkFont(true)
        }
    }

    private fun initEmailViews() {
        // Emptying the field also clears any earlier validation error, so a stale message does not
        // stay under an empty box.
        fun onEmailInputViewTextChanged(editable: Editable?) {
            if (editable.isNullOrEmpty()) {
                emailVerifyView.isEnabled = false
                emailInputLayout.isErrorEnabled = false
                emailInputLayout.error = null
            } else {
                emailVerifyView.isEnabled = true
            }
        }

        emailContainerView = findViewById(R.id.email_container)

        emailInputLayout = emailContainerView.findViewById<TextInputLayout>(R.id.email_input_layout)

        emailInputView =
            emailContainerView.findViewById<EditText>(R.id.email_input).apply {
                keyListener = null
                inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS

                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        onEmailInputViewTextChanged(s)
                    }

                })
            }

        emailVerifyView = emailContainerView.findViewById<Button>(R.id.email_verify).apply {
            setOnClickListener {
                val email = emailInputView.text?.toString()
                // A blank value or one rejected by isValidEmail shows the inline error and opens
                // no dialog; only a valid address reaches the confirmation step.
                if (email.isNullOrBlank() || !NewCarPersonalUserInfoDownload.isValidEmail(email)) {
                    emailInputLayout.isErrorEnabled = true
                    emailInputLayout.error = "您输入的邮箱地址不正确，请重新输入"
                } else {
                    emailInputLayout.isErrorEnabled = false
                    emailInputLayout.error = null
                    // The address is wrapped in a colour span between two fixed lines, so the user
                    // sees exactly which address will be used.
                    val message = SpannableStringBuilder()
                        .append("我们会将个人信息发送至\n")
                        .append(email, ForegroundColorSpan(Color.parseColor("#FF552E")), SPAN_INCLUSIVE_EXCLUSIVE)
                        .append("\n请确认邮箱地址是否准确")

                    PersonalUserInfoDownloadEmailVerifyDialog(this@PersonalUserInfoDownloadActivity)
                        .setMessage(message)
                        .setOnClickListener { _, which ->
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // Only the positive button moves the flow on; the view model then
                                // emits a Captcha state carrying this email. Other buttons do
                                // nothing here.
                                personalUserInfoDownloadVM.switchToCaptcha(email)
                            }
                        }
                        .show()
                }
            }
        }
    }

    private fun initCaptchaViews() {
        captchaContainerView = findViewById(R.id.captcha_container)
        captchaInputView = captchaContainerView.findViewById(R.id.captcha_input)
        captchaEmailDescView = captchaContainerView.findViewById(R.id.captcha_email_desc)
        captchaPhoneView = captchaContainerView.findViewById(R.id.captcha_phoneNo)
        captchaInputLayout = captchaContainerView.findViewById(R.id.captcha_input_layout)
        captchaSendView = captchaContainerView.findViewById(R.id.captcha_send)
        captchaVerifyView = captchaContainerView.findViewById(R.id.captcha_verify)
        // The number input type and a digits-only key listener together restrict the field to 0-9.
        captchaInputView.inputType = InputType.TYPE_CLASS_NUMBER
        captchaInputView.keyListener = DigitsKeyListener.getInstance("0123456789")
        captchaInputView.addTextChangedListener(object : TextWatcher {
            // Remembers the last seen text so the error is cleared only when the content really
            // changes, not when afterTextChanged fires again with identical text.
            private var prevText: String? = null

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.equals(prevText, s)) {
                    captchaInputLayout.isErrorEnabled = false
                    captchaInputLayout.error = null
                }
                prevText = s?.toString()
                // Runs on every edit, so the verify button follows the current length even right
                // after an error disabled it.
                checkSubmitButtonStatus(s)
            }
        })

        captchaSendView.setOnClickListener {
            // requestCaptcha returns whether a request was actually started; only then are the
            // error and old input cleared and the click logged.
            if (personalUserInfoDownloadVM.requestCaptcha()) {
                captchaInputLayout.isErrorEnabled = false
                captchaInputLayout.error = null
                captchaInputView.setText("")
                ActionLogUtils.writeActionLogNC(this, "personalinfo", "messageclick")
            }
        }

        // keeps the captcha input text clear of the send button's label
        captchaSendView.addTextChangedListener(object : TextWatcher {
            // A 5dp gap kept between the typed code and the send button's label.
            private val rightMargin = 5f.dpToPx().toInt()
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                LOGGER.d("PersonalUserInfoDownloadActivity", "captchaSendView text changed; s=$s")
                // Empty labels are ignored, so the last padding stays in place.
                if (s.isNullOrEmpty()) {
                    return
                }
                // Posted so the label is measured after its text is set. The right padding equals
                // the label width plus the 5dp gap: a 60px label at density 3 gives 60 + 15 =
                // 75px. Left, top and bottom padding are set to 0.
                captchaInputView.post {
                    val textWidth =
                        captchaSendView.paint.measureText(s.toString()).toInt()
                    LOGGER.d("PersonalUserInfoDownloadActivity", "textWidth=$textWidth")
                    captchaInputView.setPadding(0, 0, textWidth + rightMargin, 0)
                }
            }

        })

        captchaVerifyView.setOnClickListener {
            val captcha = captchaInputView.text?.toString()
            // A blank code submits nothing. Otherwise the code is sent and the keyboard is hidden
            // using the button's window token.
            if (!captcha.isNullOrBlank()) {
                personalUserInfoDownloadVM.submit(captcha)
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.hideSoftInputFromWindow(captchaVerifyView.windowToken, 0)
            }
        }
    }

    /**
     * Needs at least 4 non-blank characters: "123" leaves the button disabled and "1234" enables
     * it. The null/blank check lets `length` be read without a null check.
     */
    fun checkSubmitButtonStatus(captchaInputText: CharSequence?) {
        captchaVerifyView.isEnabled =
            !(captchaInputText.isNullOrBlank() || captchaInputText.length < 4)
    }

    private fun observeEvents() {
        // Each branch sets visibility for every container it uses, so switching states never
        // leaves two forms showing at once.
        personalUserInfoDownloadVM.state.observe(this) { s ->
            when (s) {
                is NewCarPersonalUserInfoDownload.State.PageInit -> {
                    loadingView.visibility = View.GONE
                    contentContainerView.visibility = View.GONE
                }

                is NewCarPersonalUserInfoDownload.State.PageLoading -> {
                    loadingView.visibility = View.VISIBLE
                    contentContainerView.visibility = View.GONE
                }

                is NewCarPersonalUserInfoDownload.State.PageError -> {
                    loadingView.visibility = View.GONE
                    contentContainerView.visibility = View.VISIBLE
                    historyListView.visibility = View.VISIBLE
                    emailContainerView.visibility = View.GONE
                    captchaContainerView.visibility = View.GONE
                    historyListView.text = "此功能需要通过短信验证，当前手机号获取失败，请退出页面重试；如未绑定手机号，请先在个人中心-设置 - 账号与安全中绑定"
                }

                is NewCarPersonalUserInfoDownload.State.Email -> {
                    loadingView.visibility = View.GONE
                    contentContainerView.visibility = View.VISIBLE
                    historyListView.visibility = View.GONE
                    emailContainerView.visibility = View.VISIBLE
                    captchaContainerView.visibility = View.GONE

                    if (firstShow) {
                        firstShow = false
                    }

                }

                is NewCarPersonalUserInfoDownload.State.Captcha -> {
                    loadingView.visibility = View.GONE
                    contentContainerView.visibility = View.VISIBLE
                    historyListView.visibility = View.GONE
                    emailContainerView.visibility = View.GONE
                    captchaContainerView.visibility = View.VISIBLE

                    // Rebuilt on every Captcha state so the description always matches the email
                    // carried in the state.
                    captchaEmailDescView.text = SpannableStringBuilder()
                        .append("您的电子邮箱为")
                        .append(
                            s.email,
                            ForegroundColorSpan(Color.parseColor("#FF552E")),
                            SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        .append("，请输入验证码确保是您本人操作，我们稍后将发送个人信息至该邮箱")

                    // Each optional field overwrites the view only when it is non-blank, so a
                    // state without, say, countDownTimeText keeps the previous label.
                    if (!s.phone.isNullOrBlank()) {
                        captchaPhoneView.text = s.phone
                    }
                    if (!s.countDownTimeText.isNullOrBlank()) {
                        captchaSendView.text = s.countDownTimeText
                    }
                    // The error disables verify until the next edit, when the input watcher clears
                    // the error and recomputes the button through checkSubmitButtonStatus.
                    if (!s.errorMessage.isNullOrBlank()) {
                        captchaInputLayout.isErrorEnabled = true
                        captchaInputLayout.error = s.errorMessage
                        captchaVerifyView.isEnabled = false
                    }
                    if (!s.toastMessage.isNullOrBlank()) {
                        ToastView.toast(this, s.toastMessage)
                    }

                    // Logs the same action as HistoryList does when fromCaptcha is set, here when
                    // the verification succeeds.
                    if (s.verifySuccess) {
                        ActionLogUtils.writeActionLogNC(this, "personalinfo", "downloadclick")
                    }
                }

                is NewCarPersonalUserInfoDownload.State.HistoryList -> {
                    loadingView.visibility = View.GONE
                    contentContainerView.visibility = View.VISIBLE
                    historyListView.visibility = View.VISIBLE
                    emailContainerView.visibility = View.GONE
                    captchaContainerView.visibility = View.GONE
                    // Entries with a blank desc are dropped and the rest are joined one per line.
                    // The `?: ""` exists only for the nullable type, because the filter has
                    // already removed null values.
                    historyListView.text = s.history.filter { !it.desc.isNullOrBlank() }
                        .joinToString("\n") {
                            it.desc ?: ""
                        }

                    if (s.fromCaptcha) {
                        ActionLogUtils.writeActionLogNC(this, "personalinfo", "downloadclick")
                    }

                }

                is NewCarPersonalUserInfoDownload.State.SubmitRequest -> {
                    loadingView.visibility = if (s.requesting) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            }
        }
    }

    /**
     * The signature matches a View click handler; the view argument is ignored and the activity
     * simply finishes.
     */
    fun back(@Suppress("UNUSED_PARAMETER") view: View) {
        finish()
    }

    companion object {
        /**
         * Log tag used in onCreate and the insets listener.
         */
        private const val TAG = "PersonalUserInfoDownload"
    }
}
