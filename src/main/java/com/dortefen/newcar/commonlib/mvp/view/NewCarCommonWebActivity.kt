/*
 * Hosts a hybrid web detail page. onCreate places the presenter's CommonWebFragment in the
 * container and lets the presenter build the bottom comment bar. It applies the optional "show"
 * flag and injects a StateView whose retry calls requestDetailApi. The presenter then drives the
 * screen through the IView callbacks for the loading, error and content states. updateUI writes a
 * show action log from the shared NewCarConfigStrategy values and the presenter's detail model.
 */
package com.dortefen.newcar.commonlib.mvp.view

import android.os.Bundle
import android.view.View
import com.dortefen.android.hybrid.CommonWebFragment
import com.dortefen.newcar.base.mvp.NewCarBaseActivity
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.HideIMEUtil
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.SoftKeyboardUtil
import com.dortefen.newcar.base.utils.StatusBarManager
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.NewCarDetailContentModel
import com.dortefen.newcar.commonlib.mvp.contract.ICommonWebViewContract
import com.dortefen.newcar.commonlib.mvp.presenter.NewCarCommonWebPresenter
import com.dortefen.newcar.commonlib.widget.stateview.StateView
import org.json.JSONObject

class NewCarCommonWebActivity : NewCarBaseActivity<ICommonWebViewContract.IView, NewCarCommonWebPresenter>(), ICommonWebViewContract.IView {

    private var mStateView: StateView? = null

    override fun getLayoutId(): Int {
        return R.layout.newcar_activity_common_web
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarManager(this).statusBarDarkFont(false)
        SoftKeyboardUtil.assistActivity(this)
        HideIMEUtil.wrap(this)
        // initPresenter and initUI read mPresenter through null-safe calls, so without a presenter
        // the fragment, bottom bar and visibility steps are skipped.
        initPresenter()
        initUI()
        mStateView = StateView.inject(this)
        mStateView?.apply {
            setOnRetryClickListener(object : StateView.OnRetryClickListener {
                override fun onRetryClick() {
                    mPresenter?.requestDetailApi()
                }
            })
        }
    }

    private fun initUI() {
        // Visibility changes only when the parameters contain a "show" key: true shows the comment
        // layout, false sets it to GONE, and no key leaves it unchanged.
        val jsonObject = mParamJsonObj
        if (jsonObject?.has("show") == true) {
            val show = jsonObject.optBoolean("show")
            val commentLayoutManager = mPresenter?.mCommentLayoutManager
            if (commentLayoutManager != null) {
                if (show) {
                    commentLayoutManager?.setLayoutVisibility(View.VISIBLE)
                } else {
                    commentLayoutManager?.setLayoutVisibility(View.GONE)
                }
            }
        }
    }

    private fun initPresenter() {
        /*构建新的webview用来加载web详情页*/
        val webFragment = mPresenter?.getCommonWebFragment(false)
        webFragment?.apply {
            // Adding the fragment under CommonWebFragment.TAG lets the fragment manager find it by
            // that tag later.
            supportFragmentManager.beginTransaction().replace(R.id.fl_new_car_article, webFragment, CommonWebFragment.TAG).commit()
        }

        val detailContentModel = mPresenter?.detailModel
        // The bottom comment bar is set up only if the presenter already has a detail model at
        // this point.
        if (detailContentModel != null) {
            val bottomView = findViewById<View>(R.id.ll_article_bottom)
            mPresenter?.setBottomCommentBarWithoutLikeUI(detailContentModel, bottomView, "newcar-Article")
        }
    }

    override fun initView() {

    }

    override fun createPresenter(): NewCarCommonWebPresenter {
        return NewCarCommonWebPresenter()
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun updateUI(bean: NewCarDetailContentModel?) {
        writeShowLog()
    }

    override fun showLoadingView() {
        // The loading layout is shown only when it is not already showing; showErrorView applies
        // the same check to the retry layout.
        if (mStateView != null && !mStateView!!.loadingLayoutShowing()) {
            mStateView?.showLoading()
        }
    }

    override fun showErrorView() {
        if (mStateView != null && !mStateView!!.retryLayoutShowing()) {
            mStateView?.showRetry()
        }
    }

    override fun showContentView() {
        mStateView?.showContent()
    }

    private fun writeShowLog() {
        val cateId = NewCarConfigStrategy.mCateId
        val params = NewCarConfigStrategy.mParams
        val lp = JSONObject()
        // The "from" value comes from parsing NewCarConfigStrategy.mParams as JSON. If parsing
        // fails, the log is written without it.
        try {
            lp.put("from", JSONObject(params).optString("from_code"))
        } catch (e: java.lang.Exception) {
        }
        // With no detail model these values are null, and org.json's put with a null value removes
        // the key instead of storing it.
        lp.put("infoId", mPresenter?.detailModel?.infoId)
        lp.put("lineid", mPresenter?.detailModel?.lineId)
        NewCarActionLogUtils.writeActionLog(this, "Article", "show", cateId, lp.toString())
    }
}
