/*
 * Shows a full-screen form that collects a name, phone number, licence city and, when asked for, a
 * verification code, then sends a price inquiry through NewCarAskingPricePresenter. setViewContent
 * copies the launch JSON into fields and views, and initListenter wires the inputs.
 * doSearchpriceAct validates the form and passes to checkGuest and commit, which choose the
 * used-car request or the instant inquiry. A second panel, privacy_area, can replace the form to
 * ask for consent, and the overridden finish treats closing it as a return to the form. The
 * presenter answers through getVerifyResult, askBuyResult, updateDataUI and showErrorView, while
 * mVeriBtnState and a 60-second countdown drive the code button.
 */
package com.dortefen.newcar.commonlib.mvp.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.newcar.base.CarInitializer
import com.dortefen.newcar.base.mvp.NewCarBaseActivity
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.PublicPreferencesUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.SharedPreferencesUtil
import com.dortefen.newcar.base.utils.StatusBarManager
import com.dortefen.newcar.base.utils.ToastUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.base.widget.RequestLoadingView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.NewCarInstantAskBean
import com.dortefen.newcar.commonlib.bean.NewCarPrivacyBean
import com.dortefen.newcar.commonlib.bean.NewCarTypeBean
import com.dortefen.newcar.commonlib.bean.NewCarVerifyCodeBean
import com.dortefen.newcar.commonlib.bean.UsedCarAskBuyBean
import com.dortefen.newcar.commonlib.mvp.contract.INewCarAskingPriceContract
import com.dortefen.newcar.commonlib.mvp.presenter.NewCarAskingPricePresenter
import com.dortefen.newcar.commonlib.parser.NewCarPrivacyParser
import com.dortefen.newcar.seriesdetail.retain.RetainActionEnum
import com.dortefen.newcar.seriesdetail.retain.RetainActionFinish
import com.dortefen.newcar.seriesdetail.utils.buildBrowseLog
import com.dortefen.rx.RxDataManager
import com.dortefen.sdk.privacy.IPrivacyAccessApi
import com.dortefen.sdk.privacy.PrivacyAccessApi
import com.dortefen.walle.ext.login.LoginPreferenceUtils
import com.dortefen.wbrouter.core.WBRouter

import java.net.URLEncoder
import java.util.regex.Pattern

import org.json.JSONObject

/**
 * des:弹出询价框
 */
open class AskPricesDialogActivity :
    NewCarBaseActivity<INewCarAskingPriceContract, NewCarAskingPricePresenter>(),
    INewCarAskingPriceContract {
    /**
     * Set when params.type equals "car". It then hides the car info row, makes an unchecked
     * agreement show only a toast, and makes commit call askBuyRequest instead of the instant
     * inquiry.
     */
    private var usedCar: Boolean = false
    /**
     * A non-empty proId shows the right arrow and lets the car info row open CarTypeListActivity.
     * With an empty one that click returns at once.
     */
    private var proId: String? = null
    private var lineId: String? = null
    private var from: String? = null
    private var inquirySource: String? = null
    private var taskId: String? = null
    /**
     * City id sent with both requests. It is seeded from params and replaced by the city picker
     * result, and askBuyRequest fills it from PublicPreferencesUtils.getCityId() when it is still
     * null.
     */
    private var ccId: String? = null
    private var carXi: String? = null
    private var fromCode: String? = null
    /**
     * Set in setViewContent before initListenter runs, so it decides whether mDownTimer is built
     * at all.
     */
    private var needCode: Boolean = false
    /**
     * Action passed to PageTransferManager.jump when the agreement text is tapped. It stays null
     * when params lack agreementAction.
     */
    private var priActionObject: String? = null

    /**
     * Countdown length and tick in milliseconds: 60000 / 1000 gives one-second ticks over a minute
     * for the code button.
     */
    private val mMillisInFuture = 60000
    private val mInterval = 1000
    private var mDownTimer: CountDownTimer? = null
    /**
     * Delays finish by one second after a used-car result so the toast can be seen. It is created
     * once and cancelled in onDestroy.
     */
    private var mFinishTimer: CountDownTimer? = null

    private var privaceObject: JSONObject? = null
    /**
     * Parsed agreementWindow content. While it is null the consent panel is never shown, and an
     * unchecked agreement on a new-car inquiry does nothing.
     */
    private var privacyBean: NewCarPrivacyBean? = null
    private var inquiryType: String? = null
    /**
     * Read from the top-level "ygadid" of the launch JSON, not from params. updateDataUI adds it
     * to the action log only when it is non-empty.
     */
    private var ygId: String = ""
    /**
     * Event type for the inquiry log. The submit button resets it to "imprice-click", and the
     * consent panel's confirm button sets it to "agree-privacy".
     */
    private var confirmType = "imprice-click"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window fills the screen and is centred. The card slides in through bottomViewAnim,
        // so the system enter transition is turned off below.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        StatusBarManager(this).apply {
            setStatusBarTint()
            statusBarDarkFont(true)
        }
        overridePendingTransition(0, 0);
        window.setGravity(Gravity.CENTER)
        // Posts a RetainActionFinish event carrying A9 on the shared Rx bus each time this screen
        // is created.
        RxDataManager.getBus().post(RetainActionFinish(RetainActionEnum.A9))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ask_prices_dialog
    }

    override fun createPresenter(): NewCarAskingPricePresenter {
        return NewCarAskingPricePresenter()
    }

    /**
     * Order matters here. setViewContent fills needCode and the prefilled inputs before
     * initListenter decides whether to build the countdown and attaches the text watchers.
     */
    override fun initView() {
        setViewContent()
        bottomViewAnim()
        initListenter()
    }

    // 底部有动画
    private fun bottomViewAnim() {
        val animation = AnimationUtils.loadAnimation(this, R.anim.bottom_enter)
        findViewById<LinearLayout>(R.id.ll_first_area).startAnimation(animation)
    }


    /**
     * Without a "params" object only the scroll sizing and the code button state below run. Each
     * key is applied only when present, so missing keys keep the layout defaults.
     */
    fun setViewContent() {
        val mParamJsonObj = mParamJsonObj
        ygId = mParamJsonObj?.optString("ygadid") ?: ""

        val paramObj = mParamJsonObj?.optJSONObject("params")
        paramObj?.let {
            // has guards the lookup, because JSONObject.get throws on a missing key. The Any value
            // it returns is compared with "car" by equals.
            if (paramObj.has("type") && paramObj["type"] == "car") {
                usedCar = true
            }
            if (paramObj.has("inquiryType")) {
                inquiryType = paramObj.optString("inquiryType")
            }
            if (paramObj.has("inquirySource")) {
                inquirySource = paramObj.optString("inquirySource")
            }
            if (paramObj.has("taskId")) {
                taskId = paramObj.optString("taskId")
            }

            if (paramObj.has("ccId")) {
                ccId = paramObj.optString("ccId")
            }

            if (paramObj.has("cityName")) {
                findViewById<TextView>(R.id.tv_askprice_city).text = paramObj.optString("cityName")
            }

            if (paramObj.has("from")) {
                from = paramObj.optString("from")
            }

            if (paramObj.has("proId")) {
                proId = paramObj.optString("proId")
            }

            // Arrow visibility follows proId, because the car info row click needs proId to open
            // the car type list.
            if (!TextUtils.isEmpty(proId)) {
                findViewById<ImageView>(R.id.newcar_askprice_rigtharrow).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.newcar_askprice_rigtharrow).visibility = View.GONE
            }

            if (paramObj.has("lineId")) {
                lineId = paramObj.optString("lineId")
            }

            if (paramObj.has("title")) {
                findViewById<TextView>(R.id.tv_getdijia).text = paramObj.optString("title")
            }

            if (paramObj.has("subTitle")) {
                findViewById<TextView>(R.id.tv_getdijia_tips).text = paramObj.optString("subTitle")
            }

            if (paramObj.has("proPic")) {
                findViewById<WubaDraweeView>(R.id.imgv_carpic).setImageURL(paramObj.optString("proPic"))
            }

            if (paramObj.has("lineName")) {
                carXi = paramObj.optString("lineName")
            }

            if (paramObj.has("showName")) {
                findViewById<TextView>(R.id.tv_carname).text = paramObj.optString("showName")
            }

            // The price title is shown only when priceTitle is non-empty, and a space is appended
            // after it.
            if (paramObj.has("priceTitle") && !TextUtils.isEmpty(paramObj.optString("priceTitle"))) {
                findViewById<TextView>(R.id.tv_pricetitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_pricetitle).text =
                    paramObj.optString("priceTitle") + " "
            }
            if (paramObj.has("showPrice")) {
                // The style is applied only on API 23 and later, where the single-argument
                // setTextAppearance exists, and only when the price is not the literal no-quote
                // text. Otherwise the price text is set without a style.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && paramObj.optString("showPrice") != "暂无报价") {
                    findViewById<TextView>(R.id.tv_nowprice)?.setTextAppearance(getFont(this))
                    findViewById<TextView>(R.id.tv_nowprice)?.text =
                        paramObj.optString("showPrice")
                } else {
                    findViewById<TextView>(R.id.tv_nowprice)?.text =
                        paramObj.optString("showPrice")
                }
            }

            findViewById<RelativeLayout>(R.id.relav_carinfo)?.visibility =
                if (usedCar) View.GONE else View.VISIBLE

            // This runs after the cityName key above, so the label ends up showing the city stored
            // in PublicPreferencesUtils.
            findViewById<TextView>(R.id.tv_askprice_city).text = PublicPreferencesUtils.getCityName()

            if (paramObj.has("discount")) {
                val discountObj = paramObj.optJSONObject("discount")
                // The factory ad block is visible only with a non-empty discount.bgPic. Its
                // visibility also decides the scroll height chosen below.
                if (!TextUtils.isEmpty(discountObj?.optString("bgPic"))) {
                    findViewById<RelativeLayout>(R.id.relav_factory_ad)?.visibility = View.VISIBLE
                    //有背景图
                    findViewById<WubaDraweeView>(R.id.imgv_bg_factoryAd)?.setImageURL(discountObj?.optString("bgPic"))
                } else {
                    //没有背景图
                    findViewById<RelativeLayout>(R.id.relav_factory_ad)?.visibility = View.GONE
                }
                if (!TextUtils.isEmpty(discountObj?.optString("text"))) {
                    findViewById<TextView>(R.id.tv_content_one)?.text = discountObj?.optString("text")
                }

                if (!TextUtils.isEmpty(discountObj?.optString("text2"))) {
                    findViewById<TextView>(R.id.tv_content_two)?.text =
                        discountObj?.optString("text2")
                }

            }

            if (paramObj.has("from_code")) {
                fromCode = paramObj.optString("from_code")
            }

            if (paramObj.has("needCode")) {
                // needCode is stored even when false. It toggles the code input row and its
                // divider line together.
                needCode = paramObj.optBoolean("needCode")
                if (paramObj.optBoolean("needCode")) {
                    findViewById<LinearLayout>(R.id.linear_yzm).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_line_yzm).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.linear_yzm).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_line_yzm).visibility = View.GONE
                }
            }

            if (paramObj.has("agreementChecked")) {
                findViewById<CheckBox>(R.id.cbx_privace_protol).isChecked = paramObj.optBoolean("agreementChecked")
            }

            if (paramObj.has("agreementText")) {
                findViewById<CheckBox>(R.id.cbx_privace_protol).text = paramObj.optString("agreementText")
            }

            if (paramObj.has("agreementAction")) {
                privaceObject = paramObj.optJSONObject("agreementAction")
                if (privaceObject?.has("text")!!) {
                    findViewById<TextView>(R.id.tv_priceprotol).text =
                        privaceObject?.optString("text")
                }
                priActionObject = privaceObject?.optString("action")
            }
            //解析第二个弹窗
            if (paramObj.has("agreementWindow")) {
                // The consent panel is built once here. Without agreementWindow, privacyBean stays
                // null and showDialogSecond does nothing.
                privacyBean = NewCarPrivacyParser().parse(paramObj.optString("agreementWindow"))
                initSecondView()
            }

            if (paramObj.has("btnTitle")) {
                findViewById<TextView>(R.id.tv_instan_taskprice).text =
                    paramObj.optString("btnTitle")
            }
            if (paramObj.has("btnSubTitle") && !TextUtils.isEmpty(paramObj.optString("btnSubTitle"))) {
                findViewById<TextView>(R.id.tv_taskprice_tip).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_taskprice_tip).text =
                    paramObj.optString("btnSubTitle")
            } else {
                findViewById<TextView>(R.id.tv_taskprice_tip).visibility = View.GONE
            }

            //设置默认value
            val name = SharedPreferencesUtil.getInstance(this).getString("name")
            val phone = SharedPreferencesUtil.getInstance(this).getString("phone")

            // Prefill prefers the name and phone that commit saved on an earlier submission. It
            // falls back to the logged-in nickname and phone when those are empty.
            findViewById<EditText>(R.id.edt_askprice_name).setText(
                Editable.Factory.getInstance().newEditable(
                    if (TextUtils.isEmpty(name)) LoginPreferenceUtils.getNickName() else name
                )
            )
            findViewById<EditText>(R.id.edt_askprice_phone).setText(
                Editable.Factory.getInstance().newEditable(
                    if (TextUtils.isEmpty(phone)
                    ) LoginPreferenceUtils.getUserPhone() else phone
                )
            )

            // Logged with flag true on first display. doSearchpriceAct logs again with false, plus
            // the typed name, when the agreement box is unchecked.
            buildBrowseLog(this, paramObj, true)
        }

        // The height depends on which optional blocks are visible. Ad and code row both visible
        // gives 265dp. Ad visible without the code row gives 238dp through the later check. Code
        // row without the ad gives 212dp. With neither, the layout's own height stays.
        val scrollParams = findViewById<ScrollView>(R.id.newcar_scroller)?.layoutParams
        if (findViewById<RelativeLayout>(R.id.relav_factory_ad)?.visibility == View.VISIBLE || findViewById<LinearLayout>(
                R.id.linear_yzm
            ).visibility != View.VISIBLE
        ) {
            if (findViewById<RelativeLayout>(R.id.relav_factory_ad)?.visibility == View.VISIBLE && findViewById<LinearLayout>(
                    R.id.linear_yzm
                ).visibility == View.VISIBLE
            ) {
                scrollParams?.height = ScreenUtils.dp2px(this, 265f)
            }
        } else {
            scrollParams?.height = ScreenUtils.dp2px(this, 212f)
        }

        if (findViewById<RelativeLayout>(R.id.relav_factory_ad)?.visibility == View.VISIBLE && findViewById<LinearLayout>(
                R.id.linear_yzm
            ).visibility != View.VISIBLE
        ) {
            scrollParams?.height = ScreenUtils.dp2px(this, 238f)
        }
        findViewById<ScrollView>(R.id.newcar_scroller)?.layoutParams = scrollParams


        // Clear icons for prefilled text are shown here, because the text watchers are attached
        // later in initListenter and did not see the setText calls.
        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.edt_askprice_name).text)) {
            findViewById<ImageView>(R.id.imgv_nameclear)?.visibility = View.VISIBLE
        }

        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.edt_askprice_phone).text)) {
            findViewById<ImageView>(R.id.imgv_phoneclear)?.visibility = View.VISIBLE
        }

        // Sets the first enabled state and label of the get-code button from the prefilled name
        // and phone.
        invalidVeriBtn()
    }

    /**
     * Looks up a style resource by name at runtime. getIdentifier returns 0 when no such style
     * exists, and the elvis also yields 0 when resources is null.
     */
    private fun getFont(context: Context): Int {
        return context.resources?.getIdentifier(
            "HouseDetailTextStyleNormal",
            "style",
            context.packageName
        )
            ?: 0
    }

    /**
     * The close icon and the dim background both call the overridden finish. It closes the screen
     * only from the form, and from the consent panel it returns to the form.
     */
    fun initListenter() {

        //关闭响应
        findViewById<ImageView>(R.id.imgv_askprice_close).setOnClickListener(View.OnClickListener {
            finish()
        })

        findViewById<RelativeLayout>(R.id.reav_askprice_bg).setOnClickListener(View.OnClickListener {
            finish()
        })

        // Request codes 1 and 2 are not checked later. onActivityResult branches on the result
        // code the child screens return.
        findViewById<RelativeLayout>(R.id.relav_carinfo).setOnClickListener(View.OnClickListener {
            if (TextUtils.isEmpty(proId)) {
                return@OnClickListener
            }
            val intent = Intent()
            intent.putExtra("proId", proId)
            intent.putExtra("lineId", lineId)
            intent.putExtra("carTitle", findViewById<TextView>(R.id.tv_carname).text)
            intent.putExtra("carXi", carXi)
            intent.setClass(this, CarTypeListActivity::class.java)
            startActivityForResult(intent, 1)

        })

        findViewById<LinearLayout>(R.id.linear_selectcity).setOnClickListener(View.OnClickListener {
            val intent = Intent()
            intent.setClass(this, LocationActivity::class.java)
            startActivityForResult(intent, 2)
        })

        findViewById<EditText>(R.id.edt_askprice_name)?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // The clear icon follows whether the field is empty. invalidVeriBtn then re-evaluates
            // the code button after every edit.
            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.edt_askprice_name)?.text.toString())) {
                    findViewById<ImageView>(R.id.imgv_nameclear)?.visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.imgv_nameclear)?.visibility = View.VISIBLE
                }
                invalidVeriBtn()
            }
        })

        findViewById<ImageView>(R.id.imgv_nameclear).setOnClickListener(View.OnClickListener {
            // Setting null empties the field and fires the watcher above, which hides the icon
            // again.
            findViewById<EditText>(R.id.edt_askprice_name).setText(null)
        })

        findViewById<EditText>(R.id.edt_askprice_phone)?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.edt_askprice_phone)?.text.toString())) {
                    findViewById<ImageView>(R.id.imgv_phoneclear)?.visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.imgv_phoneclear)?.visibility = View.VISIBLE
                }
                // The phone field counts as selected exactly when it holds at least one character.
                findViewById<EditText>(R.id.edt_askprice_phone)?.isSelected =
                    findViewById<EditText>(R.id.edt_askprice_phone)?.length() != 0

                invalidVeriBtn()
            }
        })

        findViewById<ImageView>(R.id.imgv_phoneclear).setOnClickListener(View.OnClickListener {
            findViewById<EditText>(R.id.edt_askprice_phone).setText(null)
        })

        findViewById<TextView>(R.id.tv_priceprotol).setOnClickListener(View.OnClickListener {
            PageTransferManager.jump(this, priActionObject)
        })

        findViewById<LinearLayout>(R.id.linear_instant_askprice).setOnClickListener(View.OnClickListener {
            // Resets the log type so an earlier consent-panel path does not carry into this
            // submission's log.
            confirmType = "imprice-click"
            doSearchpriceAct()
        })

        // The timer is built only when a code is required, and only once. doGetVerifyCodeAction
        // starts it with ?., so with needCode false a tap on the button starts no countdown.
        if (needCode && mDownTimer == null) {
            mDownTimer = object : CountDownTimer(mMillisInFuture.toLong(), mInterval.toLong()) {
                // Integer division drops the remainder, so 42500 ms left shows as 42.
                override fun onTick(millisUntilFinished: Long) {
                    findViewById<TextView>(R.id.tv_getyzm)?.text =
                        (millisUntilFinished / 1000).toString() + "S后重新获取"
                }

                // The state becomes FINISH before verifyEnable(true) runs. verifyEnable then
                // replaces the label set here with the re-request text.
                override fun onFinish() {
                    mVeriBtnState = VERIFY_STATE_GETCODE_FINISH
                    findViewById<TextView>(R.id.tv_getyzm).text = "获取验证码"
                    verifyEnable(true)
                }
            }
        }

        findViewById<TextView>(R.id.tv_getyzm).setOnClickListener(View.OnClickListener {
            System.currentTimeMillis()
            doGetVerifyCodeAction()
        })
    }

    /**
     * Checks the same inputs as submission but is stricter on the phone: a non-empty name, exactly
     * 11 characters, and a match for 1 followed by a digit from 3 to 9 and nine more digits. For
     * example, 13912345678 passes and 12912345678 fails at the second digit.
     */
    fun doGetVerifyCodeAction() {
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.edt_askprice_name)?.text?.toString())) {
            ToastUtils.showToast(
                CarInitializer.getApplicationContext(),
                "请输入姓名"
            )
            return
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.edt_askprice_phone)?.text) || findViewById<EditText>(
                R.id.edt_askprice_phone
            )?.text?.length != 11
        ) {
            ToastUtils.showToast(
                CarInitializer.getApplicationContext(),
                "请输入手机号"
            )
            return
        }
        if (!Pattern.compile("[1][3456789]\\d{9}")
                .matcher(findViewById<EditText>(R.id.edt_askprice_phone)?.text.toString())
                .matches()
        ) {
            ToastUtils.showToast(
                CarInitializer.getApplicationContext(),
                "请输入正确手机号"
            )
            return
        }

        // Stores the request time under "newcarcodemillis". This class does not read it back.
        val nowTime = System.currentTimeMillis()
        SharedPreferencesUtil.getInstance(this)
            .setLong("newcarcodemillis", nowTime)
        // GETCODE is set before verifyEnable, so the label is left to the countdown and
        // invalidVeriBtn stops re-enabling the button on later edits.
        mVeriBtnState = VERIFY_STATE_GETCODE
        verifyEnable(false)
        mDownTimer?.start()
        //调用请求
        mPresenter?.getCarYzmCode(findViewById<EditText>(R.id.edt_askprice_phone)?.text.toString(),fromCode)
    }

    /**
     * Status 0 has no visible effect and the countdown keeps running. -1111 cancels the countdown
     * and moves to the error state, so the button comes back enabled with the re-request label.
     * Any other status only toasts the message and leaves the countdown and the disabled button as
     * they are.
     */
    override fun getVerifyResult(bean: NewCarVerifyCodeBean?) {
        bean?.let {
            if (bean.status == 0) {
                TextUtils.isEmpty(bean.message)
            } else if (bean.status == -1111) {  //验证码获取失败
                mVeriBtnState = VERIFY_STATE_GETCODE_ERROR
                // CountDownTimer.cancel stops the ticks without calling onFinish, so the state and
                // the button are reset by hand here.
                cancelTimeAction()
                ToastUtils.showToast(CarInitializer.getApplicationContext(), "请求失败！")
                verifyEnable(true)
            } else {
                if (!TextUtils.isEmpty(bean.message)) {
                    ToastUtils.showToast(CarInitializer.getApplicationContext(), bean.message)
                }
            }
        }

    }


    /* *
     * 验证码按钮状态控制
     * */
    private val VERIFY_STATE_DEFAULT = 0   //初始状态
    /**
     * States for the code button. mVeriBtnState is changed only by the code request, its result
     * and the countdown end, and it never returns to DEFAULT.
     */
    private val VERIFY_STATE_GETCODE = 1   //已点击并获取验证码进入倒计时
    private val VERIFY_STATE_GETCODE_ERROR = 2  //已点击并验证码验证失败
    private val VERIFY_STATE_GETCODE_FINISH = 3 //获取验证码倒计时结束

    private var mVeriBtnState = VERIFY_STATE_DEFAULT

    /**
     * While a countdown runs (GETCODE), edits leave the button alone. Otherwise it is enabled only
     * with a non-empty name and an 11-character phone, so a 10-digit phone keeps it grey.
     */
    private fun invalidVeriBtn() {
        if (mVeriBtnState != VERIFY_STATE_GETCODE) {
            if (!TextUtils.isEmpty(findViewById<EditText>(R.id.edt_askprice_name)?.text) && findViewById<EditText>(
                    R.id.edt_askprice_phone
                )?.text?.length == 11
            ) {
                verifyEnable(true)
            } else {
                verifyEnable(false)
            }
        }
    }

    /**
     * The colour follows enabled, and the label follows the state. DEFAULT shows the first-request
     * text, GETCODE keeps the countdown text, and FINISH and ERROR show the re-request text.
     */
    private fun verifyEnable(enabled: Boolean) {
        findViewById<TextView>(R.id.tv_getyzm)?.isEnabled = enabled
        if (enabled) {
            findViewById<TextView>(R.id.tv_getyzm)?.setTextColor(resources.getColor(R.color.newcar_ask_price_balck))
        } else {
            findViewById<TextView>(R.id.tv_getyzm)?.setTextColor(resources.getColor(R.color.newcar_ask_price_gra2))
        }
        when (mVeriBtnState) {
            VERIFY_STATE_DEFAULT -> {//初始状态
                findViewById<TextView>(R.id.tv_getyzm).text = "获取验证码"
            }
            VERIFY_STATE_GETCODE -> {//已点击并获取验证码进入倒计时

            }
            VERIFY_STATE_GETCODE_FINISH, VERIFY_STATE_GETCODE_ERROR -> {//获取验证码倒计时结束｜已点击并验证码验证失败
                findViewById<TextView>(R.id.tv_getyzm).text = "重新获取验证码"
            }

        }
    }

    fun cancelTimeAction() {
        mDownTimer?.cancel()
    }

    /**
     * Strips every span, including the ClickableSpan from initSecondView, when the consent text is
     * held as Spannable, then blanks the text. Both timers are cancelled so neither fires after
     * destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (findViewById<View>(R.id.privacy_area).findViewById<TextView>(R.id.tv_content).text is Spannable) {
            val span = findViewById<View>(R.id.privacy_area).findViewById<TextView>(R.id.tv_content).text as Spannable
            for (toRemove in span.getSpans(0, span.length, Any::class.java)) {
                span.removeSpan(toRemove)
            }
        }
        findViewById<View>(R.id.privacy_area).findViewById<TextView>(R.id.tv_content).text = ""
        cancelTimeAction()
        mFinishTimer?.cancel()
    }


    /**
     * Checks stop at the first failure, in this order: name, phone present, city chosen, phone of
     * 11 characters, then a code only when needCode is set and the code row is visible. The phone
     * pattern from doGetVerifyCodeAction is not checked here.
     */
    fun doSearchpriceAct() {
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.edt_askprice_name)?.text)) {
            ToastUtils.showToast(
                CarInitializer.getApplicationContext(),
                "请输入您的称呼"
            )
            return
        }

        if (TextUtils.isEmpty(findViewById<EditText>(R.id.edt_askprice_phone)?.text)) {
            ToastUtils.showToast(
                CarInitializer.getApplicationContext(),
                "请输入您的手机号"
            )
            return
        }

        if (TextUtils.isEmpty(findViewById<TextView>(R.id.tv_askprice_city)?.text)) {
            ToastUtils.showToast(
                CarInitializer.getApplicationContext(),
                "请选择上牌城市"
            )
            return
        }
        if (findViewById<EditText>(R.id.edt_askprice_phone)?.text?.length != 11) {
            ToastUtils.showToast(
                CarInitializer.getApplicationContext(),
                "手机号长度不正确！"
            )
            return
        }
        val rawyzm =
            findViewById<EditText>(R.id.edt_askprice_inputyzm)?.text?.toString()
        if (needCode && findViewById<LinearLayout>(R.id.linear_yzm).visibility == View.VISIBLE && TextUtils.isEmpty(
                rawyzm
            )
        ) {
            ToastUtils.showToast(
                CarInitializer.getApplicationContext(),
                "请输入验证码！"
            )
            return
        }

        // With the agreement unchecked, a new-car inquiry swaps in the consent panel if one was
        // parsed. Its confirm button ticks the box and calls this method again. A used-car inquiry
        // only asks the user to agree.
        if (!findViewById<CheckBox>(R.id.cbx_privace_protol).isChecked) {
            // A fresh parse of mParams, so putting the typed name in for the log leaves the object
            // that setViewContent read unchanged.
            val paramObj = JSONObject(mParams).optJSONObject("params")
            val name = findViewById<EditText>(R.id.edt_askprice_name)?.text
            if (!TextUtils.isEmpty(name) && paramObj != null) {
                paramObj.put("name", name)
            }
            buildBrowseLog(this, paramObj, false)
            if (usedCar) {
                ToastUtils.showToast(
                    CarInitializer.getApplicationContext(),
                    "请阅读并同意《隐私协议》"
                )
            } else {
                if (privacyBean != null) {
                    showDialogSecond()
                }
            }
        } else {
            checkGuest()
        }
    }

    /**
     * Swaps from the consent panel back to the form. Each view is changed only when it is not
     * already in the target state.
     */
    private fun showDialogFirst() {
        if (findViewById<LinearLayout>(R.id.ll_first_area).visibility == View.GONE) {
            findViewById<LinearLayout>(R.id.ll_first_area).visibility = View.VISIBLE
        }
        if (findViewById<View>(R.id.privacy_area).visibility == View.VISIBLE) {
            findViewById<View>(R.id.privacy_area).visibility = View.GONE
        }
    }

    /**
     * Does nothing when privacyBean is null, so the form stays on screen without an
     * agreementWindow.
     */
    private fun showDialogSecond() {
        privacyBean?.let {
            if (findViewById<LinearLayout>(R.id.ll_first_area).visibility == View.VISIBLE) {
                findViewById<LinearLayout>(R.id.ll_first_area).visibility = View.GONE
            }
            if (findViewById<View>(R.id.privacy_area).visibility == View.GONE) {
                findViewById<View>(R.id.privacy_area).visibility = View.VISIBLE
            }
        }
    }

    /**
     * finish uses this to tell whether the consent panel is showing.
     */
    private fun isFirstDialog(): Boolean {
        return findViewById<LinearLayout>(R.id.ll_first_area).visibility == View.VISIBLE
    }

    /**
     * Fills the consent panel from privacyBean: title, close and confirm handlers, and a body text
     * with an optional tappable agreement title.
     */
    private fun initSecondView() {
        privacyBean?.let {
            //标题
            findViewById<View>(R.id.privacy_area).findViewById<TextView>(R.id.tv_title).text = it.title
            //关闭
            findViewById<View>(R.id.privacy_area).findViewById<LinearLayout>(R.id.ll_close).setOnClickListener {
                finish()
            }
            //确定
            findViewById<View>(R.id.privacy_area).findViewById<TextView>(R.id.confirm).text = it.btnText
            // After switching back to the form, an already ticked box stops here. Otherwise the
            // box is ticked and doSearchpriceAct runs again, now reaching checkGuest with
            // confirmType set for the log in updateDataUI.
            findViewById<View>(R.id.privacy_area).findViewById<TextView>(R.id.confirm).setOnClickListener {
                confirmType = "agree-privacy"
                showDialogFirst()
                if (findViewById<CheckBox>(R.id.cbx_privace_protol).isChecked) {
                    return@setOnClickListener
                }
                findViewById<CheckBox>(R.id.cbx_privace_protol).isChecked = true
                doSearchpriceAct()
            }
            // LinkMovementMethod is what lets the ClickableSpan below receive taps inside the
            // TextView.
            findViewById<View>(R.id.privacy_area).findViewById<TextView>(R.id.tv_content).movementMethod =
                LinkMovementMethod.getInstance()
            val builder = SpannableStringBuilder()
            builder.length
            val colorPrev =
                ForegroundColorSpan(resources.getColor(R.color.newcar_999999))
            // Each span covers the range measured before and after its append. For a 20-character
            // it.text the grey span covers 0 to 20, and the agreement title span starts at 20.
            var lengthPrev = builder.length
            builder.append(it.text)
            builder.setSpan(colorPrev, lengthPrev, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Without an auth title the body is grey text only, and no clickable part is added.
            if (it.auth?.title.isNullOrEmpty()) {
                findViewById<View>(R.id.privacy_area).findViewById<TextView>(R.id.tv_content).text =
                    SpannedString(builder)
                return@let
            }
            //深色协议
            val protocol = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (!it.auth?.action.isNullOrEmpty()) {
                        WBRouter.navigation(this@AskPricesDialogActivity,
                            it.auth?.action
                        )
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.newcar_ff552e)
                }
            }
            lengthPrev = builder.length
            builder.append(it.auth?.title)
            builder.setSpan(protocol, lengthPrev, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<View>(R.id.privacy_area).findViewById<TextView>(R.id.tv_content).text =
                SpannedString(builder)
        }
    }

    /**
     * Saves the typed name and phone to prefill the next opening, then sends the request that
     * matches usedCar.
     */
    private fun commit() {
        SharedPreferencesUtil.getInstance(this)
            .setString("name", findViewById<EditText>(R.id.edt_askprice_name)?.text.toString())
        SharedPreferencesUtil.getInstance(this)
            .setString("phone", findViewById<EditText>(R.id.edt_askprice_phone)?.text.toString())
        if (usedCar) {//二手车询问收
            askBuyRequest()
        } else {
            doInstantAskingAct()
        }
    }

    /**
     * A guest must confirm the privacy access dialog before commit runs, and cancelling drops the
     * submission with no message. The method is open, so subclasses can replace this check.
     */
    open fun checkGuest() {
        if (PrivacyAccessApi.isGuest()) {
            PrivacyAccessApi.showPrivacyAccessDialog(this, object : IPrivacyAccessApi.PrivacyAccessDialogCallback {
                override fun onConfirm() {
                    commit()
                }

                override fun onCancel() {
                }
            })
        } else {
            commit()
        }
    }

    /**
     * Shows the loading view, which askBuyResult or showErrorView set back to normal. A null ccId
     * falls back to the stored city id, and the stored city id and name are sent separately from
     * the picked city label.
     */
    private fun askBuyRequest() {
        findViewById<RequestLoadingView>(R.id.newcar_loading_v).statusToLoading()
        ccId = ccId ?: PublicPreferencesUtils.getCityId()
        mPresenter?.askToBuyApi(
            inquiryType,
            inquirySource,
            findViewById<EditText>(R.id.edt_askprice_name)?.text.toString(),
            findViewById<EditText>(R.id.edt_askprice_phone)?.text.toString(),
            ccId,
            findViewById<TextView>(R.id.tv_askprice_city)?.text.toString(),
            PublicPreferencesUtils.getCityId(),
            PublicPreferencesUtils.getCityName()
        )
    }

    /**
     * Sends the typed code, which is empty when no code row is shown, the ids from params, and the
     * stored "filter" preference URL-encoded as UTF-8.
     */
    private fun doInstantAskingAct() {
        findViewById<RequestLoadingView>(R.id.newcar_loading_v).statusToLoading()
        mPresenter?.instantAskingPriceInter(
            findViewById<EditText>(R.id.edt_askprice_inputyzm)?.text?.toString(),
            taskId,
            lineId,
            proId,
            ccId,
            from,
            findViewById<EditText>(R.id.edt_askprice_name)?.text.toString(),
            findViewById<EditText>(R.id.edt_askprice_phone)?.text.toString(),
            URLEncoder.encode(PublicPreferencesUtils.getString("filter", ""), "utf-8")
        )
    }

    /**
     * Toasts the server message and closes after a one-second timer. The same timer object is
     * reused on later results.
     */
    override fun askBuyResult(bean: UsedCarAskBuyBean?) {
        findViewById<RequestLoadingView>(R.id.newcar_loading_v).statusToNormal()
        ToastUtils.showToast(CarInitializer.getApplicationContext(), bean?.msg)
        if (mFinishTimer == null) {
            mFinishTimer = object : CountDownTimer(1000, 1000) {
                override fun onTick(millisUntilFinished: Long) {

                }

                override fun onFinish() {
                    finish()
                }
            }
        }
        mFinishTimer?.start()
    }

    /**
     * Follows the returned action first, then writes the log with confirmType. product_id and
     * title are added only on the consent-panel path and ygadid only when present, and
     * lineId.toString() writes "null" for a null lineId.
     */
    override fun updateDataUI(bean: NewCarInstantAskBean?) {
        findViewById<RequestLoadingView>(R.id.newcar_loading_v).statusToNormal()
        // 跟着前面相应的行为
        PageTransferManager.jump(this, bean?.result?.action)
        val params = hashMapOf<String, Any>()
        if (confirmType == "agree-privacy") {
            params["product_id"] = lineId.toString()
            params["title"] = findViewById<TextView>(R.id.tv_getdijia).text
        }
        if (ygId.isNotEmpty()) {
            params["ygadid"] = ygId
        }
        NewCarActionLogUtils.writeActionLog(
            this, "newcarAskReservePrice", confirmType,
            lineId.toString(), params
        )
        finish()
    }

    /**
     * Branches on resultCode, not requestCode. Code 1 brings a "result" bundle with a serialized
     * car entity that replaces the picture, name and price, and code 2 brings the picked city name
     * and id.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1) {
            val bundle = data?.getBundleExtra("result")
            val carbean =
                bundle?.getSerializable("Entity") as NewCarTypeBean.ResultDTO.PListDTO.ProListDTO
            findViewById<WubaDraweeView>(R.id.imgv_carpic).setImageURL(carbean.proPic)
            findViewById<TextView>(R.id.tv_carname).text = carbean.showName
            findViewById<TextView>(R.id.tv_nowprice).text = carbean.showPrice
        } else if (resultCode == 2) {//改变城市
            findViewById<TextView>(R.id.tv_askprice_city).text = data?.getStringExtra("cityname")
            ccId = data?.getStringExtra("cityid")
        }
    }

    /**
     * Both error paths set the loading view back to normal and toast a message: bean.msg for this
     * variant, the throwable's message for the other.
     */
    override fun showErrorView(it: NewCarInstantAskBean?) {
        super.showErrorView(it)
        findViewById<RequestLoadingView>(R.id.newcar_loading_v).statusToNormal()
        ToastUtils.showToast(CarInitializer.getApplicationContext(), it?.msg)
    }

    override fun showErrorView(e: Throwable) {
        findViewById<RequestLoadingView>(R.id.newcar_loading_v).statusToNormal()
        super.showErrorView(e)
        ToastUtils.showToast(CarInitializer.getApplicationContext(), e.message)
    }

    /**
     * While the consent panel is showing, closing logs "close-privacy" and returns to the form
     * instead of finishing. A second close really finishes, hides the keyboard and plays the
     * bottom exit animation.
     */
    override fun finish() {
        if (!isFirstDialog()) {
            val params = hashMapOf<String, Any>()
            params["product_id"] = lineId.toString()
            params["title"] = findViewById<TextView>(R.id.tv_getdijia).text
            NewCarActionLogUtils.writeActionLog(
                this, "newcarAskReservePrice", "close-privacy",
                NewCarConfigStrategy.mCateId, params
            )
            showDialogFirst()
        } else {
            super.finish()
            closeKeyBoard(this)
            overridePendingTransition(0, R.anim.bottom_exit);
        }
    }


    // 关闭键盘事件
    open fun closeKeyBoard(context: Activity) {
        // Hides the soft keyboard using the decor view's window token. Any exception thrown here
        // is swallowed, so finishing goes on.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        try {
            if (context.window != null) {
                val decorView = context.window.decorView
                imm.hideSoftInputFromWindow(decorView.windowToken, 0)
            }
        } catch (ignored: java.lang.Exception) {
        }
    }

    /**
     * Here showing content only sets the loading view back to normal.
     */
    override fun showContentView() {
        findViewById<RequestLoadingView>(R.id.newcar_loading_v)?.statusToNormal()
    }
}
