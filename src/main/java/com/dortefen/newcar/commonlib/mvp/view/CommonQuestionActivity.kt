/*
 * Shows a common-questions dialog. It loads questions for its launch parameters, fills a header, a
 * question list and a thumbs-up control, and reports a changed thumbs-up choice when the screen
 * pauses. initView runs initData, which shows the loading state and asks the presenter for data,
 * and the presenter answers through updateUI or showErrorView. The thumbs-up state is kept in
 * shared preferences by the DetectChange delegate, which gets its question id and starting value
 * in updateUI, so onPause sends a request only when the final state differs from the loaded one.
 */
package com.dortefen.newcar.commonlib.mvp.view

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import com.alibaba.fastjson.JSON
import com.dortefen.newcar.base.CarInitializer
import com.dortefen.newcar.base.mvp.NewCarBaseActivity
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.SharedPreferencesUtil
import com.dortefen.newcar.base.widget.RequestLoadingView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.CommonQuestionBean
import com.dortefen.newcar.commonlib.mvp.contract.INewCarCommonQuestionContract
import com.dortefen.newcar.commonlib.mvp.presenter.NewCarCommonQuestionPresenter
import com.dortefen.newcar.seriesdetail.detail.qa.SeriesQAViewPartHeader
import com.dortefen.newcar.seriesdetail.detail.qa.SeriesQAViewPartList
import com.dortefen.newcar.seriesdetail.detail.qa.SeriesQaViewPartThumbsUp
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 常见问弹窗
 */
class CommonQuestionActivity : NewCarBaseActivity<INewCarCommonQuestionContract, NewCarCommonQuestionPresenter>(), INewCarCommonQuestionContract {

    /**
     * Kept as a field so onPause and updateUI can reach hasChanged, spBindingId and initValue,
     * while the property below only reads and writes the stored Boolean.
     */
    private val hasThumbsStatusChangeDelegate = DetectChange(CarInitializer.getApplicationContext())

    private var hasThumbsStatus: Boolean by hasThumbsStatusChangeDelegate

    companion object {
        const val SAVE_NAME = "QUES_SP"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the window and centers it, with the bottom_enter animation replacing the default
        // opening transition.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT)
        overridePendingTransition(R.anim.bottom_enter, 0)
        window.setGravity(Gravity.CENTER)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_common_question_dialog
    }

    override fun createPresenter(): NewCarCommonQuestionPresenter {
        return NewCarCommonQuestionPresenter()
    }

    override fun initView() {
        initData()
    }

    private fun initData() {
        showLoadingView()
        // Null values are dropped and the rest are turned into strings, e.g. {"id":5,"tag":null}
        // becomes {"id":"5"}.
        val jsonObject = JSON.parseObject(mParams)
        //移除null值
        val params = jsonObject.toMap().filterValues {
            it != null
        }.mapValues { it.value.toString() }

        mPresenter?.requestQuestionWindow(params)
    }

    override fun onPause() {
        super.onPause()
        // Sends "1" for liked and "2" otherwise, but only if the choice differs from the one
        // loaded in updateUI. Toggling twice returns to the start and sends nothing.
        if (hasThumbsStatusChangeDelegate.hasChanged)
            mParamJsonObj?.optString("product_id")?.let {
                mPresenter?.requestLike(it, if (hasThumbsStatus) "1" else "2")
            }
    }

    override fun updateUI(data: CommonQuestionBean) {
        // The id must be set first so that the read on the next line, and every later read or
        // write, uses this question's key. The value read there becomes the baseline for
        // hasChanged.
        hasThumbsStatusChangeDelegate.spBindingId = data.id
        hasThumbsStatusChangeDelegate.initValue = hasThumbsStatus
        findViewById<RequestLoadingView>(R.id.newcar_loading_question).statusToNormal()
        findViewById<SeriesQAViewPartHeader>(R.id.view_question_header).apply {
            setTitle(data.title)
            setClickCloseListener { finish() }
        }
        findViewById<SeriesQAViewPartList>(R.id.view_question_list).apply {
            data.list?.let { list ->
                setListData(list.map {
                    SeriesQAViewPartList.Item(it.question, it.answer, it.questionIcon)
                })
            }
        }

        //结构:内容不足时,自适应高度;内容超出屏幕高度0.65f,最大高度固定
        val mContentView = findViewById<LinearLayout>(R.id.ll_dialog)
        val mCVLayoutParams = findViewById<LinearLayout>(R.id.ll_dialog).layoutParams
        val maxH = (ScreenUtils.getScreenHeight(applicationContext) * 0.65).toInt()
        // Posted so the check runs after layout, when the height is measured. On a 2000px screen
        // maxH is 1300, so a 1500px panel is clamped to 1300 while a 900px one keeps its own
        // height.
        mContentView.post {
            if (mContentView.height > maxH) {
                mCVLayoutParams.height = maxH
                findViewById<LinearLayout>(R.id.ll_dialog).layoutParams = mCVLayoutParams
            }
        }

        data.like?.let { item ->
            findViewById<SeriesQaViewPartThumbsUp>(R.id.question_like).apply {
                init(hasThumbsStatus, item.unlikeTitle, item.likedTitle, item.count.toInt())
                // Each tap copies the view's hasThumbs into the delegated property, which saves it
                // and recomputes hasChanged.
                clickListener = { hasThumbsStatus = hasThumbs }
            }
        }
    }

    override fun showLoadingView() {
        findViewById<RequestLoadingView>(R.id.newcar_loading_question).statusToLoading()
    }

    override fun showErrorView() {
        findViewById<RequestLoadingView>(R.id.newcar_loading_question).apply {
            statusToError()
            setErrorListener("重新加载", View.OnClickListener { initData() })
        }
    }

    override fun showContentView() {
    }

    class DetectChange(private val ctx: Context) : ReadWriteProperty<Any?, Boolean> {

        /**
         * Starts false and is recomputed only on a write.
         */
        var hasChanged = false
            private set

        var initValue = false

        var spBindingId = ""

        override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean =
                SharedPreferencesUtil.getInstance(ctx).getBoolean(SAVE_NAME + spBindingId, false)

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
            SharedPreferencesUtil.getInstance(ctx).setBoolean(SAVE_NAME + spBindingId, value)
            // Compares the value just written against initValue, so going back to the original
            // choice resets hasChanged to false.
            hasChanged = getValue(thisRef, property) != initValue
        }

    }

}
