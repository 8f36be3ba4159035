/*
 * Shows a full-screen popup that slides in from the bottom, loads a product's price trend through
 * the presenter, and renders either a chart and price summary or an empty state. Launch parameters
 * from mParamJsonObj go into one NewCarBaseInfoBean, which is shared with the phone, verification
 * and privacy controllers and reused for every request and action log. dialogStatus is the single
 * state that both changeDialogStatus and onBack read: the consult button moves from trend to
 * phone, changeType can switch to any panel, and back steps verify or privacy to phone, phone to
 * trend, and trend out of the activity. Picking another product in CarTypeListActivity replaces
 * proId and reloads.
 */
package com.dortefen.newcar.askprice.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dortefen.newcar.askprice.bean.NewCarBaseInfoBean
import com.dortefen.newcar.askprice.bean.NewCarMainInfo
import com.dortefen.newcar.askprice.bean.NewCarPriceTrendBean
import com.dortefen.newcar.askprice.bean.NewCarTrendBean
import com.dortefen.newcar.askprice.ctrl.NewCarPriceDialogBaseCtrl
import com.dortefen.newcar.askprice.ctrl.NewCarPricePhoneCtrl
import com.dortefen.newcar.askprice.ctrl.NewCarPricePrivacyCtrl
import com.dortefen.newcar.askprice.ctrl.NewCarPriceVerifyCtrl
import com.dortefen.newcar.askprice.mvp.INewCarPriceTrendContract
import com.dortefen.newcar.askprice.mvp.NewCarPriceTrendPresenter
import com.dortefen.newcar.askprice.view.NewCarChartLineView
import com.dortefen.newcar.base.mvp.NewCarBaseActivity
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.highLight
import com.dortefen.newcar.base.widget.RequestLoadingView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.NewCarTypeBean
import com.dortefen.newcar.commonlib.mvp.view.CarTypeListActivity
import com.dortefen.newcar.seriesdetail.retain.RetainActionEnum
import com.dortefen.newcar.seriesdetail.retain.RetainActionFinish
import com.dortefen.rx.RxDataManager

import java.util.HashMap

class NewCarPriceTrendActivity : NewCarBaseActivity<INewCarPriceTrendContract, NewCarPriceTrendPresenter>(), INewCarPriceTrendContract,
    NewCarPriceDialogBaseCtrl.ChangeDialogType, NewCarPricePrivacyCtrl.PrivacyListener {

    //手机区域
    private var phoneCtrl: NewCarPricePhoneCtrl? = null

    //验证区域
    private var verifyCtrl: NewCarPriceVerifyCtrl? = null

    //隐私区域
    private var privacyCtrl: NewCarPricePrivacyCtrl? = null

    //车系标题
    private var carSeriesTitle: String = ""

    /**
     * Starts on the trend panel, so a back press or close tap before anything else ends the
     * activity through onBack.
     */
    private var dialogStatus: DialogStatus = DialogStatus.PRICE_TREND

    /**
     * This same instance is handed to all three controllers, so later writes here (proId, type)
     * change that shared object rather than a copy.
     */
    private val baseInfo = NewCarBaseInfoBean()

    /**
     * PRICE_TREND shows price_trend_area with every controller dismissed; each other value hides
     * that area and shows exactly one controller.
     */
    enum class DialogStatus {
        PRICE_TREND, PRICE_PHONE, PRICE_VERIFY, PRICE_PRIVACY
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stretches the window to the whole screen; taps on cl_trend, wired below, act like the
        // close icon.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The popup enters from the bottom; 0 means the activity underneath gets no exit
        // animation.
        overridePendingTransition(R.anim.bottom_enter, 0)
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { onBack() }
        // Like the close icon, this goes back one panel step and only finishes when the trend
        // panel is showing.
        findViewById<RelativeLayout>(R.id.cl_trend).setOnClickListener { onBack() }
        // Without launch parameters nothing is parsed and no price request is made.
        mParamJsonObj?.let { jsonObj ->
            baseInfo.lineId = jsonObj.optString("lineId") ?: ""
            baseInfo.proId = jsonObj.optString("productId") ?: ""
            baseInfo.f = jsonObj.optString("f") ?: ""
            baseInfo.fromCode = jsonObj.optString("fromCode") ?: ""
            baseInfo.pageType = jsonObj.optString("pageType") ?: ""
            baseInfo.taskId = jsonObj.optString("taskId") ?: ""
            baseInfo.scene = jsonObj.optString("scene") ?: ""
            // An empty pageType falls back to the popup's own page type, which every action log
            // reports.
            if (baseInfo.pageType.isNullOrEmpty()) {
                baseInfo.pageType = "newcar-price-trend-popup"
            }
            // Placeholder until initPrice recomputes type from the response; every action log
            // sends it as "type".
            baseInfo.type = "报价"   //默认为报价状态下
            requestPriceInfo()
        }
        // In scene "2" the product switch button is removed and the divider is hidden but keeps
        // its space; tapping tv_desc still opens the switcher.
        if (baseInfo.scene == "2") {
            findViewById<TextView>(R.id.tv_line).visibility = View.INVISIBLE //分割线
            findViewById<ImageView>(R.id.iv_select).visibility = View.GONE //切换车型按钮
        } else {
            findViewById<TextView>(R.id.tv_line).visibility = View.VISIBLE //分割线
            findViewById<ImageView>(R.id.iv_select).visibility = View.VISIBLE //切换车型按钮
        }
        findViewById<ImageView>(R.id.iv_select).setOnClickListener { toJumpActivity() }
        phoneCtrl = NewCarPricePhoneCtrl(this, findViewById(R.id.phone_area), baseInfo)
        verifyCtrl = NewCarPriceVerifyCtrl(this, findViewById(R.id.verify_area), baseInfo)
        privacyCtrl =
            NewCarPricePrivacyCtrl(this, findViewById(R.id.privacy_area), baseInfo).apply {
                privacyListener = this@NewCarPriceTrendActivity
            }
    }

    /**
     * Logs the click, then opens the product list for a result under CUT_SERIES_REQUEST;
     * onActivityResult handles the pick.
     */
    private fun toJumpActivity() {
        val map = HashMap<String, Any>()
        map["type"] = baseInfo.type

        writeActionLog("trend-change-product-click", map)
        // The "proId" extra is a Boolean saying whether a product id is known, not the id itself.
        val proId = baseInfo.proId.isNotEmpty()
        val intent = Intent()
        intent.putExtra("proId", proId)
        intent.putExtra("lineId", baseInfo.lineId)
        intent.putExtra("carXi", carSeriesTitle)
        intent.setClass(this, CarTypeListActivity::class.java)
        startActivityForResult(intent, CUT_SERIES_REQUEST)
    }

    override fun getLayoutId(): Int {
        return R.layout.newcar_price_trend_activity
    }

    override fun createPresenter(): NewCarPriceTrendPresenter {
        return NewCarPriceTrendPresenter()
    }

    /**
     * Puts the loading view into its loading state and asks the presenter using the current
     * baseInfo fields, so a changed proId is picked up on reload; onLoadSuccess and onLoadError
     * below take the view out of loading.
     */
    private fun requestPriceInfo() {
        findViewById<RequestLoadingView>(R.id.newcar_loading_trend).statusToLoading()
        mPresenter?.getPriceInfo(
            baseInfo.fromCode,
            baseInfo.proId,
            baseInfo.lineId,
            baseInfo.f,
            baseInfo.scene
        )
    }

    override fun onLoadSuccess(data: NewCarPriceTrendBean?) {
        super.onLoadSuccess(data)
        findViewById<RequestLoadingView>(R.id.newcar_loading_trend).statusToNormal()
        val map = HashMap<String, Any>()
        map["type"] = baseInfo.type
        // "有" only when every link down to priceInfo is present; for example, a price with a null
        // mainInfo logs "无".
        map["dealprice"] =
            if (data == null || data.price == null || data.price?.mainInfo == null || data.price?.mainInfo?.priceInfo == null) "无" else "有"
        map["lineID"] = baseInfo.lineId
        writeActionLog("trend-show", map)
        // Each part is bound only when the response contains it; a missing phone section leaves
        // the controllers and needCode unchanged.
        data?.price?.let { initPrice(it) }
        data?.phone?.let {
            phoneCtrl?.bindData(it)
            verifyCtrl?.bindData(it)
            privacyCtrl?.needCode = it.needCode
        }
        data?.agree?.let { privacyCtrl?.bindData(it) }
        // The listener is set again on every successful load, replacing the previous one.
        findViewById<Button>(R.id.btn_consult).setOnClickListener {
            val logMap = HashMap<String, Any>()
            logMap["type"] = baseInfo.type
            logMap["lineID"] = baseInfo.lineId
            writeActionLog("trend-advice-click", logMap)

            // Switches to the phone panel, then posts a RetainActionFinish for A9 on the
            // RxDataManager bus.
            changeDialogStatus(DialogStatus.PRICE_PHONE)
            //清除保活的标记
            RxDataManager.getBus().post(
                RetainActionFinish(
                    RetainActionEnum.A9
                )
            )
        }
    }

    private fun initPrice(bean: NewCarTrendBean) {
        // The server's productId replaces the requested one, so later logs and the product
        // switcher use it.
        baseInfo.proId = bean.productId
        baseInfo.type =
            if (bean.mainInfo?.hasData == false) "预约" else "报价"  //hasData表示是否可以报价
        findViewById<TextView>(R.id.tv_title).text = bean.title
        findViewById<TextView>(R.id.tv_desc).text = bean.productName
        // Caps the name at screen width minus 94 dp; on a 1080 px screen where dip2px gives 282
        // px, that is 798 px.
        findViewById<TextView>(R.id.tv_desc).maxWidth = ScreenUtils.getScreenWidth(this) - ScreenUtils.dip2px(this, 94f)// 设置最大宽度
        findViewById<TextView>(R.id.tv_desc).setOnClickListener { toJumpActivity() }
        findViewById<Button>(R.id.btn_consult).text = bean.btnText
        showTrendInfo(bean.mainInfo)
    }

    private fun showTrendInfo(bean: NewCarMainInfo?) {
        // A null mainInfo counts as no data and falls through to the empty state with a null
        // emptyText.
        val isHasInfo = bean != null && bean.hasData
        if (isHasInfo) {
            // Visibility is written only when it differs from the target state.
            if (findViewById<ConstraintLayout>(R.id.cl_content).visibility != View.VISIBLE) {
                findViewById<ConstraintLayout>(R.id.cl_content).visibility = View.VISIBLE
            }
            if (findViewById<ConstraintLayout>(R.id.cl_empty).visibility == View.VISIBLE) {
                findViewById<ConstraintLayout>(R.id.cl_empty).visibility = View.GONE
            }
            val posSize  = bean?.chart?.pos?.size ?: 0
            // The chart needs more than two points: three positions show it, two or fewer hide it.
            if (posSize > 2) { //至少三组价格数据时才显示点线图
                bean?.chart?.also {
                    // The page type is copied onto the chart data before it is handed to the chart
                    // view.
                    it.pageType = baseInfo.pageType
                    findViewById<NewCarChartLineView>(R.id.chart_line).visibility = View.VISIBLE
                    findViewById<NewCarChartLineView>(R.id.chart_line).setChartData(it)
                }
            } else {
                findViewById<NewCarChartLineView>(R.id.chart_line).visibility = View.GONE
            }
            findViewById<TextView>(R.id.tv_notice).text = bean?.tipText
            if (bean?.priceInfo != null) {
                bean.priceInfo?.also { priceInfo ->
                    findViewById<ConstraintLayout>(R.id.cl_price_area).visibility = View.VISIBLE
                    // highLight may return null, in which case the plain title is shown.
                    findViewById<TextView>(R.id.tv_price_title).text =
                        priceInfo.title.highLight(
                            priceInfo.titleHighlightText, resources.getColor(R.color.newcar_ff552e)
                        ) ?: priceInfo.title
                    // The trade entry fills the low-price column, and its label is hidden when
                    // empty; if trade is absent, texts from an earlier load stay as they were.
                    priceInfo.trade?.also {
                        findViewById<TextView>(R.id.tv_low_title).text = it.title
                        findViewById<TextView>(R.id.tv_low_price).text = it.priceValue
                        findViewById<TextView>(R.id.tv_low_label).text = it.label
                        findViewById<TextView>(R.id.tv_low_label).visibility =
                            if (it.label.isNullOrEmpty()) View.GONE else View.VISIBLE
                    }
                    // The dealer entry fills the high-price column and has no label.
                    priceInfo.dealer?.also {
                        findViewById<TextView>(R.id.tv_high_title).text = it.title
                        findViewById<TextView>(R.id.tv_hight_price).text = it.priceValue
                    }
                }
            } else {
                findViewById<ConstraintLayout>(R.id.cl_price_area).visibility = View.GONE
            }
        } else { //无数据时展示空态
            findViewById<ConstraintLayout>(R.id.cl_content).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_empty).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_no_content).text = bean?.emptyText
        }
    }

    override fun onLoadError(msg: String) {
        super.onLoadError(msg)
        findViewById<RequestLoadingView>(R.id.newcar_loading_trend).statusToError()
        // Retry repeats the request with the current baseInfo, including any product picked
        // meanwhile.
        findViewById<RequestLoadingView>(R.id.newcar_loading_trend).setErrorListener("重新加载") {
            requestPriceInfo()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode 1 is handled; the pick arrives as a Serializable "Entity" inside the
        // "result" bundle.
        if (requestCode == CUT_SERIES_REQUEST && resultCode == 1) {
            val bundle = data?.getBundleExtra("result")
            val entity = bundle?.getSerializable("Entity")
            // Any other entity type, or a null proId, leaves baseInfo unchanged and triggers no
            // reload.
            val type = entity as? NewCarTypeBean.ResultDTO.PListDTO.ProListDTO
            type?.proId?.also {
                baseInfo.proId = it
                requestPriceInfo()
            }
        }
    }

    /**
     * Stores the state before switching, so onBack and later calls see the panel now on screen.
     */
    private fun changeDialogStatus(status: DialogStatus) {
        dialogStatus = status
        when (dialogStatus) {
            DialogStatus.PRICE_PHONE -> {
                if (findViewById<ConstraintLayout>(R.id.price_trend_area).visibility != View.GONE) {
                    findViewById<ConstraintLayout>(R.id.price_trend_area).visibility = View.GONE
                }
                phoneCtrl?.show()
                verifyCtrl?.dismiss()
                privacyCtrl?.dismiss()
            }
            DialogStatus.PRICE_VERIFY -> {
                if (findViewById<ConstraintLayout>(R.id.price_trend_area).visibility != View.GONE) {
                    findViewById<ConstraintLayout>(R.id.price_trend_area).visibility = View.GONE
                }
                phoneCtrl?.dismiss()
                verifyCtrl?.show()
                privacyCtrl?.dismiss()
            }
            DialogStatus.PRICE_PRIVACY -> {
                if (findViewById<ConstraintLayout>(R.id.price_trend_area).visibility != View.GONE) {
                    findViewById<ConstraintLayout>(R.id.price_trend_area).visibility = View.GONE
                }
                phoneCtrl?.dismiss()
                verifyCtrl?.dismiss()
                privacyCtrl?.show()
            }
            else -> {
                if (findViewById<ConstraintLayout>(R.id.price_trend_area).visibility != View.VISIBLE) {
                    findViewById<ConstraintLayout>(R.id.price_trend_area).visibility = View.VISIBLE
                }
                phoneCtrl?.dismiss()
                verifyCtrl?.dismiss()
                privacyCtrl?.dismiss()
            }
        }
    }

    /**
     * ChangeDialogType callback; it goes through the same switching as the consult button.
     */
    override fun changeType(type: DialogStatus) {
        changeDialogStatus(type)
    }

    override fun onBackPressed() {
        onBack()
    }

    /**
     * Verify and privacy both step back to the phone panel, phone steps back to trend, and only
     * trend finishes the activity.
     */
    private fun onBack() {
        val map = HashMap<String, Any>()
        map["type"] = baseInfo.type
        when (dialogStatus) {
            DialogStatus.PRICE_PHONE -> {
                changeDialogStatus(DialogStatus.PRICE_TREND)
                writeActionLog("trend-close-phone", map)
            }
            DialogStatus.PRICE_VERIFY -> {
                changeDialogStatus(DialogStatus.PRICE_PHONE)
                writeActionLog("trend-close-code", map)
            }
            DialogStatus.PRICE_PRIVACY -> {
                changeDialogStatus(DialogStatus.PRICE_PHONE)
                writeActionLog("trend-close-privacy", map)
            }
            else -> {
                // Logged before finish so the quit event still carries the current type.
                writeActionLog("trend-quit", map)
                finish()
            }
        }
    }

    /**
     * The privacy choice is passed on to the phone controller through update.
     */
    override fun changePrivacyStatus(isAgree: Boolean) {
        phoneCtrl?.update(isAgree)
    }

    /**
     * Every action carries this popup's pageType and NewCarConfigStrategy.mCateId, plus whatever
     * map the caller built.
     */
    private fun writeActionLog(action: String, map: HashMap<String, Any>?) {
        NewCarActionLogUtils.writeActionLog(
            this, baseInfo.pageType, action,
            NewCarConfigStrategy.mCateId, map
        )
    }

    companion object {
        /**
         * Request code that toJumpActivity sends and onActivityResult matches.
         */
        const val CUT_SERIES_REQUEST = 22
    }
}
