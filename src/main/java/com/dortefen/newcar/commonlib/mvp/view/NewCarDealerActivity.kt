/*
 * Shows a dealer list in a panel that slides up from the bottom and fills the lower 65% of the
 * screen. initView reads lineId and the "f" filter from mParamJsonObj and then starts a request.
 * requestDealer puts the loading view into its loading state and asks the presenter for dealers.
 * The contract callbacks then finish the job: onLoadSuccess fills the RecyclerView, and
 * onLoadError shows a retry action that runs requestDealer again with the same parameters.
 */
package com.dortefen.newcar.commonlib.mvp.view

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.base.mvp.NewCarBaseActivity
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.StatusBarManager
import com.dortefen.newcar.base.widget.RequestLoadingView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.mvp.contract.INewCarDealerContract
import com.dortefen.newcar.commonlib.mvp.presenter.NewCarDealerPresenter
import com.dortefen.newcar.seriesdetail.adapter.SeriesDealerAdapter
import com.dortefen.newcar.seriesdetail.data.bean.SeriesBottomDealerBean

class NewCarDealerActivity: NewCarBaseActivity<INewCarDealerContract, NewCarDealerPresenter>(), INewCarDealerContract{

    private var lineId = ""
    private var filter = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarManager(this).setStatusBarTint()
        // Stretches the window to full width and height, and overridePendingTransition plays the
        // bottom-entry animation as the page opens.
        window.setLayout( WindowManager.LayoutParams.MATCH_PARENT,  WindowManager.LayoutParams.MATCH_PARENT)
        overridePendingTransition(R.anim.bottom_enter,0)
    }

    override fun initView() {
        // The panel is as wide as the screen and 65% of its height, truncated to an Int. For
        // example, a 2000 px tall screen gives 1300 px. The panel is pinned to the bottom of its
        // parent.
        val layoutParams = RelativeLayout.LayoutParams(
                ScreenUtils.getScreenWidth(this),
                (ScreenUtils.getScreenHeight(this) * 0.65).toInt())

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        findViewById<View>(R.id.rv_dealer_content).layoutParams = layoutParams

        findViewById<ImageView>(R.id.close_btn).setOnClickListener {
            finish()
        }

        // A click on the root layout closes the page, just like the close button.
        findViewById<RelativeLayout>(R.id.rv_dealer_root).setOnClickListener {
            finish()
        }

        // When there are no page parameters, no request is sent and the loading view stays in its
        // initial state.
        val pageJsonObject = mParamJsonObj
        if (pageJsonObject != null) {
            lineId = pageJsonObject.optString("lineId") ?: ""
            filter = pageJsonObject.optString("f") ?: ""
            requestDealer()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.newcar_dealer_activity
    }

    override fun createPresenter(): NewCarDealerPresenter {
        return NewCarDealerPresenter()
    }

    override fun onLoadSuccess( bean: SeriesBottomDealerBean ) {
        super.onLoadSuccess( bean )
        findViewById<RequestLoadingView>(R.id.newcar_loading_dealer).statusToNormal()
        findViewById<RecyclerView>(R.id.rl).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // A null result gives the adapter a null list. A non-null result is converted with
        // toMutableList before it is handed over.
        findViewById<RecyclerView>(R.id.rl).adapter = SeriesDealerAdapter(this,bean.result?.toMutableList(), lineId, "")

    }

    private fun requestDealer() {
        findViewById<RequestLoadingView>(R.id.newcar_loading_dealer).statusToLoading()
        mPresenter?.getDealer(lineId, filter)
    }

    override fun onLoadError( msg: String? ) {
        super.onLoadError( msg )
        findViewById<RequestLoadingView>(R.id.newcar_loading_dealer).statusToError()
        // Retrying calls requestDealer, so it reuses the lineId and filter that initView stored.
        findViewById<RequestLoadingView>(R.id.newcar_loading_dealer).setErrorListener ("重新加载") {
            requestDealer()
        }
    }

}
