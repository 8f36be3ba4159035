/*
 * Drives an article detail screen. It reads a JSON protocol from the launching Intent into a
 * content model, then on creation listens on the "common_reply" bus and fetches the detail, moving
 * the view between loading, content and error states. A successful fetch replaces the model, which
 * then feeds the web fragment's protocol bundle and the bottom comment bar. The web fragment is
 * built once and reused for back navigation and comment scrolling. The fetch in onCreate only
 * fires if processIntentProtocol has already set a model with a non-empty infoId.
 */
package com.dortefen.newcar.commonlib.mvp.presenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.dortefen.android.hybrid.CommonWebFragment
import com.dortefen.newcar.base.bus.LiveDataBus
import com.dortefen.newcar.base.mvp.CarMVPPresenter
import com.dortefen.newcar.base.parser.BaseResponse
import com.dortefen.newcar.base.utils.SoftKeyboardUtil
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.NewCarDetailContentModel
import com.dortefen.newcar.commonlib.bean.NewCarDetailModel
import com.dortefen.newcar.commonlib.mvp.contract.IBaseArticleDetailViewContract
import com.dortefen.newcar.commonlib.repository.ArticleRepository
import com.dortefen.newcar.commonlib.web.NewCarCommonWeb
import com.dortefen.newcar.commonlib.widget.comment.BaseCommentLayoutManager
import com.dortefen.newcar.commonlib.widget.comment.CommentButtonClickListener
import com.dortefen.newcar.commonlib.widget.comment.CommonWebCommentLayoutManager
import com.dortefen.newcar.commonlib.widget.comment.DetailCommentLayoutManager
import com.dortefen.zenvelor.utils.toast.WubaToast
import rx.Subscriber
import rx.Subscription

abstract class NewCarBaseArticleDetailPresenter<VC : IBaseArticleDetailViewContract.IView> : CarMVPPresenter<VC>() {

    companion object {
        /**
         * Key for the Intent extra holding the JSON protocol, and also for the protocol string put
         * into the web fragment's arguments.
         */
        const val VIEW_PROTOCOL = "protocol"
    }

    private val mArticleRepository: ArticleRepository by lazy { ArticleRepository() }
    /**
     * Built lazily by getCommonWebFragment and kept, so back handling and comment scrolling act on
     * the same instance.
     */
    private var mCommonWebFragment: CommonWebFragment? = null
    /**
     * Held so onDestroy can cancel a detail request that is still running.
     */
    private var mDetailSubscription: Subscription? = null
    var mCommentLayoutManager: BaseCommentLayoutManager? = null
    /**
     * Starts as the params parsed from the Intent and is replaced by the server result when a
     * fetch returns status 0.
     */
    var detailModel: NewCarDetailContentModel? = null

    override fun processIntentProtocol(intent: Intent?) {
        super.processIntentProtocol(intent)
        if (null == intent) {
            return
        }
        // A missing extra makes Gson return null, so nothing is set. Malformed JSON throws and is
        // only printed. In both cases detailModel keeps its previous value.
        try {
            val protocalJson = intent.getStringExtra(VIEW_PROTOCOL)
            val detailModel = Gson().fromJson(protocalJson, NewCarDetailModel::class.java)
            detailModel?.run {
                // The qualified this is needed because inside run, this is the parsed model. Only
                // its params are stored.
                this@NewCarBaseArticleDetailPresenter.detailModel = this.params
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        mvpView?.run {
            // Each non-null string posted here is passed to the comment bar to focus its input.
            // The observer is bound to the view's lifecycle, so viewContext must be a
            // LifecycleOwner or the cast throws.
            LiveDataBus.get().with<String>("common_reply", String::class.java)
                    .observe(this.viewContext as LifecycleOwner, Observer {
                        it?.let {
                            mCommentLayoutManager?.requestEditTextFocus(it)
                        }
                    })
        }

        requestDetailApi()
    }

    fun requestDetailApi() {
        detailModel?.run {
            // Without an id no request is sent and the view keeps its current state.
            if (this.infoId.isNullOrEmpty()) {
                return
            }

            mDetailSubscription = mArticleRepository.requestDetailInfo(this.infoId, this.type.toString())
                    .subscribe(object : Subscriber<BaseResponse<NewCarDetailContentModel>>() {
                        // onStart runs at subscription time, so the loading view shows before any
                        // response.
                        override fun onStart() {
                            super.onStart()
                            mvpView?.showLoadingView()
                        }

                        override fun onCompleted() {
                            mvpView?.showContentView()
                        }

                        override fun onError(e: Throwable?) {
                            mvpView?.showErrorView()
                        }

                        override fun onNext(baseResponse: BaseResponse<NewCarDetailContentModel>?) {
                            // Only status 0 counts as success. For example, status 1 shows the
                            // server's msg as a toast and then the error view.
                            when {
                                baseResponse == null -> {
                                    mvpView?.showErrorView()
                                }
                                baseResponse.status == 0 -> {
                                    // Stored so that generateWebProtocol and getDetailContentModel
                                    // see the server data rather than the Intent params.
                                    this@NewCarBaseArticleDetailPresenter.detailModel = baseResponse.result
                                    mvpView?.updateUI(baseResponse.result)
                                }
                                else -> {
                                    WubaToast.makeText(contextEx, baseResponse.msg, Toast.LENGTH_LONG).show()
                                    mvpView?.showErrorView()
                                }
                            }
                        }
                    })
        }
    }

    fun getCommonWebFragment(hideH5TitleBar: Boolean): CommonWebFragment {
        if (null == mCommonWebFragment) {
            // Arguments are set only on first creation. Later calls with a different
            // hideH5TitleBar still return the fragment built with the first value.
            mCommonWebFragment = NewCarCommonWeb()
            mCommonWebFragment?.arguments = generateWebProtocol(hideH5TitleBar)
        }
        return mCommonWebFragment!!
    }

    /**
     * Assembles the protocol JSON by hand. url and title go through Gson.toJson so they are
     * escaped as JSON strings. A null field becomes the text "null" via toString.
     * NewCarCommonWebPresenter gets the URL with params, and other subclasses get plain infoUrl.
     * For example, hideH5TitleBar = true gives hide_title_panel true and contain_status_bar false.
     * With no detailModel the bundle is returned empty.
     */
    fun generateWebProtocol(hideH5TitleBar: Boolean): Bundle {
        val bundle = Bundle()
        if (detailModel != null) {
            bundle.putString(VIEW_PROTOCOL, "{\n" +
                    "    \"url\": ${Gson().toJson((if (this is NewCarCommonWebPresenter) detailModel?.getInfoUrlWithParams() else detailModel?.infoUrl).toString())},\n" +
                    "    \"title\": ${Gson().toJson(detailModel?.title.toString())},\n" +
                    "    \"list_name\": \"\",\n" +
                    "    \"pagetype\": \"common\",\n" +
                    "    \"categoryid\": \"\",\n" +
                    "    \"loadingtype\": \"0\",\n" +
                    "    \"backtoroot\": \"false\",\n" +
                    "    \"domainTips\": \"\",\n" +
                    "    \"backprotocal\": \"\",\n" +
                    "    \"webType\": \"\",\n" +
                    "    \"save_step\": false,\n" +
                    "    \"pullRefresh\": false,\n" +
                    "    \"settings\": {\n" +
                    "        \"hide_title_panel\": ${hideH5TitleBar},\n" +
                    "        \"contain_status_bar\": ${!hideH5TitleBar},\n" +
                    "        \"status_bar_mode\": \"\",\n" +
                    "        \"status_bar_color\": \"\"\n" +
                    "    }\n" +
                    "}")
        }
        return bundle
    }

    fun getDetailContentModel(): NewCarDetailContentModel? {
        return detailModel
    }

    /**
     * 设置无点赞的伪评论栏
     */
    fun setBottomCommentBarWithoutLikeUI(model: NewCarDetailContentModel, layout: View, pageType: String) {
        // Registered as a lifecycle observer so the manager follows the screen's lifecycle.
        mCommentLayoutManager = CommonWebCommentLayoutManager(layout, model, contextEx, pageType).apply {
            lifeCycleOwner?.lifecycle?.addObserver(this)
        }
    }

    /**
     * 底部评论栏
     */
    fun setBottomCommentBarUI(model: NewCarDetailContentModel, layout: View, pageType: String) {
        mCommentLayoutManager = DetailCommentLayoutManager(layout, model, contextEx, pageType)
        (mCommentLayoutManager as DetailCommentLayoutManager).let {
            lifeCycleOwner?.lifecycle?.addObserver(it)
            it.setCommentButtonClickListener(object : CommentButtonClickListener {
                override fun onCommentButtonClick() {
                    // When likeNum is zero or less, the comment field is focused and the keyboard
                    // is opened. In every case the page is asked to run scrollToComment, which
                    // only happens once the web fragment exists.
                    if (it.likeNum <= 0) {
                        layout.findViewById<EditText>(R.id.et_article_comment)?.run {
                            requestFocus()
                            SoftKeyboardUtil.showKeyboard(this)
                        }
                    }
                    mCommonWebFragment?.webView?.directLoadUrl("javascript:scrollToComment()")
                }
            })
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Unsubscribing stops pending detail callbacks from reaching a destroyed view.
        mDetailSubscription?.unsubscribe()
        mCommentLayoutManager?.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Back first walks the WebView's history and finishes the screen only when none is left.
        // The cast requires viewContext to be an Activity.
        if (mCommonWebFragment?.webView?.canGoBack() == true) {
            mCommonWebFragment?.webView?.goBack()
        } else {
            (mvpView?.viewContext as Activity).finish()
        }
    }

    fun onKeyBoardHidden() {
        mCommentLayoutManager?.onKeyBoardHidden()
    }
}
