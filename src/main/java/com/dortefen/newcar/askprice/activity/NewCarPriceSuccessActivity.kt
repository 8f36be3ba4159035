/*
 * Shows the result screen after a price inquiry. On start it reads fromCode and productId from
 * mParamJsonObj, asks the presenter for the result, and moves the loading view between loading,
 * normal and error states. When data arrives, onLoadSuccess sets the title and subtitle and the
 * price card. It then appends sections to ll_container in a fixed order: recommendations, the
 * old-car banner, then the new and certified used-car lists, each only when present and non-empty.
 * The proId field feeds every action log, and both the close button and back press log quit-click.
 */
package com.dortefen.newcar.askprice.activity

import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.newcar.askprice.bean.NewCarPriceSuccessBean
import com.dortefen.newcar.askprice.bean.SuccessOldCarInfo
import com.dortefen.newcar.askprice.bean.SuccessPriceInfo
import com.dortefen.newcar.askprice.bean.SuccessPriceItem
import com.dortefen.newcar.askprice.bean.SuccessRecommendInfo
import com.dortefen.newcar.askprice.bean.SuccessUsedCarInfo
import com.dortefen.newcar.askprice.ctrl.NCPriceSuccessRecommendCtrl
import com.dortefen.newcar.askprice.ctrl.NCPriceSuccessUsedCtrl
import com.dortefen.newcar.askprice.mvp.INewCarPriceSuccessContract
import com.dortefen.newcar.askprice.mvp.NewCarPriceSuccessPresenter
import com.dortefen.newcar.base.mvp.NewCarBaseActivity
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.StatusBarManager
import com.dortefen.newcar.base.utils.ToastUtils
import com.dortefen.newcar.base.utils.highLight
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.wbrouter.core.WBRouter
import kotlinx.android.synthetic.main.newcar_price_success_activity.*
import kotlinx.android.synthetic.main.newcar_price_success_price_item.view.*

class NewCarPriceSuccessActivity : NewCarBaseActivity<INewCarPriceSuccessContract, NewCarPriceSuccessPresenter>(), INewCarPriceSuccessContract {

    // Both stay empty if mParamJsonObj is null; in that case no request is made and logs carry an
    // empty product_id.
    private var fromCode: String = ""
    private var proId: String = ""

    override fun getLayoutId(): Int = R.layout.newcar_price_success_activity

    override fun createPresenter(): NewCarPriceSuccessPresenter = NewCarPriceSuccessPresenter()

    override fun initView() {
        val statusBarManager = StatusBarManager(this)
        statusBarManager.setStatusBarTint()
        statusBarManager.statusBarDarkFont(true)
        iv_close.setOnClickListener {
            finish()
            // The log is still written after finish() because finish only schedules the activity
            // to close.
            writeActionLog("quit-click", hashMapOf("product_id" to proId))
        }
        mParamJsonObj?.let {
            fromCode = it.optString("fromCode")
            proId = it.optString("productId")
            requestPriceInfo(fromCode, proId)
        }
        // Logged after the parameters are read so that product_id is already filled.
        writeActionLog("show", hashMapOf("product_id" to proId))
        // Retry reuses the stored fields, so it repeats exactly the first request.
        newcar_loading_view.setErrorListener("重新加载") {
            requestPriceInfo(fromCode, proId)
        }
    }

    private fun requestPriceInfo(fromCode: String, proId: String) {
        newcar_loading_view.statusToLoading()
        mPresenter?.requestSuccessInfo(fromCode, proId)
    }

    override fun onLoadSuccess(data: NewCarPriceSuccessBean?) {
        super.onLoadSuccess(data)
        newcar_loading_view.statusToNormal()
        if (data != null) {
            tv_title.text = data.title
            // Falls back to the plain subtitle when highLight returns null.
            tv_subtitle.text = data.subTitle.highLight(data.subTitleHighlightText, resources.getColor(R.color.newcar_ff552e)) ?: data.subTitle
            initPriceView(data.priceInfo)
            initRecommendView(data.recommend)
            initOldCarView(data.oldCarInfo)
            // The same controller draws both used-car sections; only the type string, "new" or
            // "attestation", differs.
            initUsedCarView(data.usedCarNewInfo, "new")
            initUsedCarView(data.usedCarOfficialInfo, "attestation")
        }
    }

    private fun initUsedCarView(usedCarNewInfo: SuccessUsedCarInfo?, type: String) {
        usedCarNewInfo?.let { info ->
            info.list?.let { list ->
                if (list.size > 0) {
                    NCPriceSuccessUsedCtrl(this, ll_container, type).bindData(info)
                }
            }
        }
    }

    private fun initOldCarView(oldCarInfo: SuccessOldCarInfo?) {
        oldCarInfo?.let { info ->
            val itemView = LayoutInflater.from(this).inflate(R.layout.newcar_price_success_oldcar_item, ll_container, false)
            itemView.findViewById<TextView>(R.id.tv_item_title).text = info.title
            itemView.findViewById<WubaDraweeView>(R.id.wv_banner).setImageURL(info.pic)
            itemView.findViewById<WubaDraweeView>(R.id.wv_banner).setOnClickListener {
                // With an empty action the banner click does nothing, and the log is written only
                // when navigation happens.
                if (info.action.isNotEmpty()) {
                    WBRouter.navigation(this, info.action)
                    writeActionLog("used-car-sale-guide")
                }
            }
            // Added after the recommendation section and before the used-car sections, which sets
            // their order on screen.
            ll_container.addView(itemView)
        }
    }

    private fun initRecommendView(recommend: SuccessRecommendInfo?) {
        recommend?.let { info ->
            info.list?.let { list ->
                if (list.size > 0) {
                    NCPriceSuccessRecommendCtrl(this, ll_container, mParamJsonObj).bindData(info)
                }
            }
        }
    }

    private fun initPriceView(priceInfo: SuccessPriceInfo?) {
        priceInfo?.let { info ->
            tv_tag_title.text = info.lineName
            tv_tag_subtitle.text = info.productName
            tv_copy.text = info.button?.text
            tv_copy.setOnClickListener {
                // The copied text is lineName, productName, then one "name: value" line per item,
                // each ending in a newline. For example, items A=10 and B=12 give
                // "line\nproduct\nA: 10\nB: 12\n".
                val builder = StringBuilder()
                builder.append(info.lineName).append("\n")
                builder.append(info.productName).append("\n")
                info.list?.forEach {
                    builder.append("${it.name}: ${it.value}")
                    builder.append("\n")
                }
                ToastUtils.showToast(this, info.button?.toast)
                (getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.text = builder
                writeActionLog("copy-price", hashMapOf("product_id" to proId, "label" to getLabels(info.list)))
            }
            info.list?.let { list ->
                for ((index, item) in list.withIndex()) {
                    val itemView = LayoutInflater.from(this).inflate(R.layout.newcar_price_success_price_item, ll_tag_price, false)
                    // Each cell gets an equal share of the screen width minus 58dp. For example,
                    // on a 1080px screen where dip2px gives 174px for 58dp, three items get 906 /
                    // 3 = 302px each.
                    val itemWidth = (ScreenUtils.getScreenWidth(this) - ScreenUtils.dip2px(this, 58f)) / (info.list?.size ?: 1)
                    itemView.layoutParams = LinearLayout.LayoutParams(itemWidth, ScreenUtils.dip2px(this, 82f))
                    itemView.tv_price.text = item.value
                    itemView.tv_desc.text = item.name
                    // Only the last cell loses its divider and is drawn in the highlight colour.
                    if (index == (info.list?.size ?: 0) - 1) {
                        itemView.tv_line.visibility = View.GONE
                        itemView.tv_price.setTextColor(resources.getColor(R.color.newcar_ff552e))
                    }
                    ll_tag_price.addView(itemView)
                }
            }
        }
    }

    // Builds one digit per known price type, in list order, and skips unknown types. For example,
    // [dealerPrice, showPrice] gives "21", and a null or empty list gives "".
    private fun getLabels(list: List<SuccessPriceItem>?): String {
        var result = ""
        list?.forEach {
            when (it.type) {
                "showPrice" -> result += "1"
                "dealerPrice" -> result += "2"
                "tradePrice" -> result += "3"
            }
        }
        return result
    }

    override fun onLoadError(msg: String) {
        super.onLoadError(msg)
        // The error state shows the retry action registered in initView.
        newcar_loading_view.statusToError()
    }

    private fun writeActionLog(action: String, params: HashMap<String, Any>? = null) {
        // Every log from this screen uses page "newcar-lead-success" and the configured category
        // id.
        NewCarActionLogUtils.writeActionLog(this, "newcar-lead-success", action, NewCarConfigStrategy.mCateId, params)
    }

    override fun onBackPressed() {
        // Logged before super so that it is written before the activity closes.
        writeActionLog("quit-click", hashMapOf("product_id" to proId))
        super.onBackPressed()
    }
}
