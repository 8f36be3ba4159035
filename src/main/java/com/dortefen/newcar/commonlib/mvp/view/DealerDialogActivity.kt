/*
 * Shows a dealer list in a dialog window for the line id it was opened with. initView reads the
 * launch parameters, sizes the dealer card and wires its close button. When a page type is given
 * it also wires the card's log callbacks, and then it requests the first data. The presenter
 * returns results to onLoadSuccess, which binds them to the card and hands it requestDealerData so
 * the card can ask for a reload. Each request reads the card's current sort flag and adds the
 * stored latitude and longitude only when sorting is on.
 */
package com.dortefen.newcar.commonlib.mvp.view

import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.dortefen.commons.utils.PublicPreferencesUtils
import com.dortefen.newcar.base.CarInitializer
import com.dortefen.newcar.base.mvp.NewCarBaseActivity
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.mvp.contract.IDealerDialogContract
import com.dortefen.newcar.commonlib.mvp.presenter.DealerDialogPresenter
import com.dortefen.newcar.seriesdetail.data.bean.SeriesDealerBean
import com.dortefen.newcar.seriesdetail.detail.card.ActionLogType
import com.dortefen.newcar.seriesdetail.detail.card.DealerViewType
import com.dortefen.newcar.seriesdetail.detail.card.SeriesBrandCardDealerCard

/**
 * 经销商弹窗
 */
class DealerDialogActivity : NewCarBaseActivity<IDealerDialogContract, DealerDialogPresenter>(), IDealerDialogContract {
    private var dealerView: SeriesBrandCardDealerCard? = null
    private var mLineId: String? = null
    private var fromCode = ""
    private var sourceFlag = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT)
        overridePendingTransition(R.anim.bottom_enter, 0)
        window.setGravity(Gravity.CENTER)
    }

    override fun getLayoutId(): Int = R.layout.activity_dealer_dialog

    override fun createPresenter(): DealerDialogPresenter = DealerDialogPresenter()

    override fun initView() {
        mLineId = mParamJsonObj?.optString("lineId")
        // The fallback applies only when the parameter object itself is null. fromCode and
        // sourceFlag are sent with every dealer request.
        fromCode = mParamJsonObj?.optString("fromCode") ?: NewCarConfigStrategy.mFromCode
        sourceFlag = mParamJsonObj?.optString("f") ?: ""
        val pageType = mParamJsonObj?.optString("pageType")

        dealerView = findViewById<SeriesBrandCardDealerCard>(R.id.dialog_dealer)?.also { card ->
            val maxHeight = (ScreenUtils.getScreenHeight(applicationContext) * 0.65f).toInt()
            card.layoutParams?.let {
                it.height = maxHeight
            }
            // Assigning the params back makes the view pick up the changed height.
            card.layoutParams = card.layoutParams
            card.setCloseFun {
                finish()
            }
            // Without a page type no log callback is set, so sort and phone taps write no action
            // log.
            pageType?.let { pageType ->
                card.setActionLogCallback { type ->
                    when (type) {
                        ActionLogType.SORT_INSTANCE -> NewCarActionLogUtils.writeActionLog(CarInitializer.getApplicationContext(),
                                pageType,
                                "dealer-distance-order",
                                NewCarConfigStrategy.mCateId)

                        ActionLogType.PHONE -> NewCarActionLogUtils.writeActionLog(CarInitializer.getApplicationContext(),
                                pageType,
                                "dealer-telephone-click",
                                NewCarConfigStrategy.mCateId)

                        else -> {
                        }
                    }
                }
            }
        }
        requestDealerInfo()
    }

    /**
     * 经销商列表加载成功后绑定数据
     */
    override fun onLoadSuccess(bean: SeriesDealerBean?) {
        super.onLoadSuccess(bean)
        bean?.let {
            // A null bean is ignored and the card keeps whatever it showed before.
            dealerView?.bindData(bean,
                    { requestDealerData() },
                    DealerViewType.DIALOG)
        }
    }

    private fun requestDealerInfo() {
        requestDealerData()
    }

    private fun requestDealerData() {
        val lineId = mLineId
        // Without a line id no request is made, so nothing is ever bound.
        if (lineId == null) {
            return
        }

        // A missing card counts as unsorted (0), and only the value 1 takes the branch that adds
        // location.
        val sort = dealerView?.isSort ?: 0
        if (sort == 1) {
            //经销商列表排序
            mPresenter?.requestDealerData(
                    this.applicationContext,
                    lineId,
                    sort,
                    fromCode,
                    sourceFlag,
                    PublicPreferencesUtils.getLat(),
                    PublicPreferencesUtils.getLon())
        } else {
            mPresenter?.requestDealerData(
                    this.applicationContext,
                    lineId,
                    sort,
                    fromCode,
                    sourceFlag)
        }
    }

}
