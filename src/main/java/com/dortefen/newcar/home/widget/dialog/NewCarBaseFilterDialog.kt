/*
 * Base class for filter dialogs. The constructor stores the filter list, the filter type and the
 * callback, then inflates the subclass's layoutId and calls initView and initListener in that
 * order. Touches outside the dialog cancel it. Every call to cancel, including a tap on the root
 * view, also reports onFilterDialogDismiss to the callback. show does nothing when the host
 * activity is finishing.
 */
package com.dortefen.newcar.home.widget.dialog

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.Log
import android.view.View
import android.view.Window
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.home.data.bean.NewCarFilterInfo
import com.dortefen.newcar.home.enum_.NewCarFilterEnum
import com.dortefen.newcar.home.utils.OnFilterActionCall

abstract class NewCarBaseFilterDialog(context: Context,
                                      theme: Int,
                                      filter_layout: View,
                                      filterInfo: List<NewCarFilterInfo>?,
                                      filterType: NewCarFilterEnum,
                                      filterActionCall: OnFilterActionCall) : CarFilterTransitionDialog(context, theme), View.OnClickListener {

    //筛选信息 for init ui
    var filterInfos: List<NewCarFilterInfo>? = null
    //筛选类型 for separate different listener from anywhere
    lateinit var filterType: NewCarFilterEnum

    var onFilterAction: OnFilterActionCall? = null

    var ygId = ""

    /**
     * 对话框内容布局的资源 id
     */
    abstract val layoutId: Int

    abstract fun initView(view: View)

    init {
        this.filterInfos = filterInfo
        this.filterType = filterType
        this.onFilterAction = filterActionCall
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // This init block reads layoutId and calls initView before the subclass's own initializers
        // run. So layoutId must be a getter that returns a constant, and initView must not read
        // subclass properties that have initializers.
        val view = View.inflate(context, layoutId, null)
        setContentView(view)

        initView(view)
        initListener(view)

        setCanceledOnTouchOutside(true)
    }

    /**
     * 初始化事件监听
     */
    open fun initListener(view: View) {
        val mRootView = view.findViewById<View>(R.id.newcar_filter_dialog_root)
        mRootView?.setOnClickListener(this)
    }

    /**
     * 覆写show方法, 在Activity已经finished的情况下会出现异常, 需要进行捕获处理
     */
    override fun show() {
        try {
            // Only one level of ContextWrapper is unwrapped. If the context does not resolve to an
            // Activity this way, a ClassCastException is thrown, and the catch below logs it
            // instead of showing the dialog.
            val activity = if (context is Activity) {
                context as Activity
            } else {
                (context as ContextWrapper)
                        .baseContext as Activity
            }
            if (!activity.isFinishing) {
                super.show()
            }
        } catch (e: Exception) {
            Log.e("", e.message ?: "")
        }

    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.newcar_filter_dialog_root -> cancel()
        }
    }

    override fun cancel() {
        super.cancel()
        onFilterAction?.onFilterDialogDismiss()
    }

    fun setId(ygadid: String) {
        ygId = ygadid
    }
}
