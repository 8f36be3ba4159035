/*
 * Shows an article detail page in which a web fragment supplied by the presenter fills the content
 * area, with a bottom comment bar below it. onCreate wires up the state view, whose retry re-runs
 * requestDetailApi, along with the keyboard listener and an event-bus subscription; updateUI later
 * swaps in the fragment, sets up the comment bar and writes a show log. The bar is shown or hidden
 * by keyboard changes and by CommonBoxActionEvent messages. When Config.isIndependent is set, the
 * bar is hidden at creation and the bus subscription, the input click handler and keyboard
 * handling are all skipped. onDestroy releases the subscription.
 */
package com.dortefen.newcar.detail.act

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import com.dortefen.android.hybrid.CommonWebFragment
import com.dortefen.newcar.base.mvp.NewCarBaseActivity
import com.dortefen.newcar.base.service.CateIdStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.SoftKeyboardUtil
import com.dortefen.newcar.base.utils.StatusBarManager
import com.dortefen.newcar.base.utils.keyboard.KeyboardChangeListener
import com.dortefen.newcar.commonlib.Config
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.NewCarDetailContentModel
import com.dortefen.newcar.commonlib.hybrid.action.event.CommonBoxActionEvent
import com.dortefen.newcar.commonlib.widget.stateview.StateView
import com.dortefen.newcar.detail.mvp.IArticleViewContract
import com.dortefen.newcar.detail.presenter.NewCarArticlePresenter
import com.dortefen.rx.RxDataManager
import com.dortefen.rx.utils.RxWubaSubsriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * 资讯详情页
 */
class NewCarArticleActivity : NewCarBaseActivity<IArticleViewContract.IView, NewCarArticlePresenter>()
        , IArticleViewContract.IView
        , KeyboardChangeListener.KeyBoardListener {
    // Stays null until onCreate injects it into rl_parent, and every view-state method checks for
    // null, so calls made before then do nothing.
    private var mStateView: StateView? = null
    override fun getLayoutId(): Int {
        return R.layout.newcar_activity_article
    }

    override fun initView() {

    }

    override fun createPresenter(): NewCarArticlePresenter? {
        return NewCarArticlePresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarManager(this).statusBarDarkFont(false)

        SoftKeyboardUtil.assistActivity(this)
        mStateView = StateView.inject(findViewById<RelativeLayout>(R.id.rl_parent))
        if (mStateView != null) {
            mStateView!!.setOnRetryClickListener { mPresenter?.requestDetailApi() }
        }
        takeOverBackPressed()
        setKeyBoardChangeListener(this)
        initMoniEvent()
        // onKeyboardChange returns early in the same mode, so keyboard changes do not make the
        // hidden bar visible again.
        if (Config.isIndependent) {
            findViewById<View>(R.id.ll_article_bottom).visibility = View.GONE
        }
    }

    // A null bean is ignored. Otherwise the content container's fragment is replaced on each call,
    // so repeated updates swap the fragment rather than stacking new ones.
    override fun updateUI(bean: NewCarDetailContentModel?) {
        if (bean == null) {
            return
        }
        val commonWebFragment = mPresenter?.getCommonWebFragment(false)
        if (commonWebFragment != null) {
            val transaction = supportFragmentManager?.beginTransaction()
            transaction?.replace(R.id.fl_new_car_article, commonWebFragment, CommonWebFragment.TAG)?.commit()
        }
        mPresenter?.let {
            val articleCommentView = findViewById<View>(R.id.ll_article_bottom)
            it.setBottomCommentBarUI(bean, articleCommentView, "newcar-Article")
        }

        // When the detail model or its info id is null, the log records an empty string as the id.
        NewCarActionLogUtils.writeRealTimeActionLog(this,
                "detail",
                "show", tempCateId, (mPresenter?.detailModel?.wbInfoId ?: "").toString())
    }

    override fun showLoadingView() {
        // The showing checks keep an already visible loading or retry layout from being shown
        // again.
        if (mStateView != null && !mStateView!!.loadingLayoutShowing()) {
            mStateView!!.showLoading()
        }
    }

    override fun showErrorView() {
        if (mStateView != null && !mStateView!!.retryLayoutShowing()) {
            mStateView!!.showRetry()
        }
    }

    override fun showContentView() {
        if (mStateView != null) {
            mStateView!!.showContent()
        }
    }

    private var mEventSubscribe: Subscription? = null
    private fun initMoniEvent() {
        if (Config.isIndependent) {
            return
        }
        // Events are observed on the main thread because onNext changes views, and null events are
        // filtered out before they reach it.
        mEventSubscribe = RxDataManager.getBus()
                .observeEvents(CommonBoxActionEvent::class.java).observeOn(AndroidSchedulers.mainThread())
                .filter { event -> event != null }
                .subscribe(object : RxWubaSubsriber<CommonBoxActionEvent>() {
                    override fun onNext(t: CommonBoxActionEvent?) {
                        if (t != null) {
                            val articleCommentView = findViewById<View>(R.id.ll_article_bottom)

                            // When show is false the bar is hidden and the comment field's
                            // keyboard is closed, so input does not stay open behind a hidden bar.
                            if (t.show) {
                                articleCommentView?.visibility = View.VISIBLE
                            } else {
                                articleCommentView?.visibility = View.GONE
                                val et_artucle_comment: EditText? = articleCommentView?.findViewById<EditText>(R.id.et_article_comment)
                                et_artucle_comment?.let { SoftKeyboardUtil.hideKeyboard(et_artucle_comment) }
                            }
                        }
                    }
                })
        //点击输入框显示软键盘
        val et_artucle_comment: EditText = findViewById(R.id.et_article_comment)
        // The soft input is toggled only when the input manager reports itself inactive; otherwise
        // the click does nothing further.
        et_artucle_comment.setOnClickListener {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            if (imm != null && !imm.isActive()) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribing stops bus events from touching views after destruction, and the reset to
        // null makes a repeated pass skip it.
        if (mEventSubscribe != null) {
            mEventSubscribe!!.unsubscribe()
            mEventSubscribe = null
        }
    }

    /**
     * 监听键盘回弹 主要是关闭 恢复状态
     */
    override fun onKeyboardChange(isShown: Boolean, height: Int) {
        if (Config.isIndependent) {
            return
        }

        // While the keyboard is up, the bar stays visible only if the presenter's comment field
        // has focus, so a keyboard raised by another field hides it. Once the keyboard closes, the
        // bar always reappears and the presenter is notified.
        if (isShown) {
            if (mPresenter?.mCommentLayoutManager?.isEditTextFocused == true) {
                findViewById<View>(R.id.ll_article_bottom).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.ll_article_bottom).visibility = View.GONE
            }

        } else {
            findViewById<View>(R.id.ll_article_bottom).visibility = View.VISIBLE
            mPresenter?.onKeyBoardHidden()
        }
    }

    companion object {
        /**
         * Recomputed on every access through CateIdStrategy using the same "newcar-Article" key
         * that updateUI passes to setBottomCommentBarUI.
         */
        val tempCateId: String
            get() {
                return CateIdStrategy.getCateId("newcar-Article", null)
            }
    }
}
