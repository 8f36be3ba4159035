/*
 * Shows a full-screen dialog that collects a phone number and, in some layouts, a name, then
 * passes them to a submit listener. The type picks the layout and the per-type IDialogViewAction
 * that sets up the views. onCreate binds the views, then runs initView and then initCommonView.
 * initView fills in saved values and the server-sent titles; initCommonView wires the close and
 * confirm actions. Confirm checks privacy consent and, for TYPE_BACK only, the inputs, then routes
 * guests through a privacy prompt before submitting.
 */
package com.dortefen.newcar.seriesdetail.widget.noticedialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dortefen.newcar.base.utils.SharedPreferencesUtil
import com.dortefen.newcar.base.utils.ToastUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.NewCarSeriesDetailActivity
import com.dortefen.newcar.seriesdetail.data.bean.BoxBean
import com.dortefen.sdk.privacy.IPrivacyAccessApi
import com.dortefen.sdk.privacy.PrivacyAccessApi
import com.dortefen.wbrouter.core.WBRouter
import java.util.regex.Pattern

/**
 * The constructor is private, so instances come only from Builder.build.
 */
class SaleNoticeDialog private constructor(
    val mContext: Context,
    val type: Int = TYPE_INFO,
    val onSubmitClickListener: OnSubmitClickListener? = null,
    val boxBean: BoxBean? = null
) :
    Dialog(mContext, R.style.newcar_guide_dialog_fullscreen) {

    /**
     * Set in initView; the confirm handler reads mPhoneNumberOk through it, so for TYPE_BACK phone
     * validity depends on that impl keeping the flag current.
     */
    private var mCurrentViewActionImpl: IDialogViewAction? = null
    private lateinit var mConfirmTV: TextView
    private lateinit var mNumberET: EditText
    private lateinit var mNameET: EditText
    private lateinit var mParent: View
    private lateinit var mTitleTV: TextView
    private lateinit var mSubTitleTV: TextView
    private lateinit var mDismissIv: ImageView
    private lateinit var cbx_privace_protol: CheckBox

    companion object {
        const val TYPE_INFO = 1 // 官网降价dialog
        const val TYPE_BOTTOM = 2 // 官网降价 底部
        const val TYPE_BOTTOM_ASK = 3 // 问底价采集
        const val TYPE_BACK = 4 // 底部返佣活动
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every id looked up below must exist in whichever layout is set here.
        if (TYPE_BACK == type) {
            setContentView(R.layout.newcar_dialog_discount)
        } else {
            setContentView(R.layout.newcar_dialog_sale_notice)
        }
        mParent = findViewById(R.id.ll_dialog_root)
        mConfirmTV = mParent.findViewById(R.id.tv_confirm)
        mNumberET = mParent.findViewById(R.id.et_number)
        mNameET = mParent.findViewById(R.id.et_nickname)
        mTitleTV = mParent.findViewById(R.id.tv_dialog_title)
        mSubTitleTV = mParent.findViewById(R.id.tv_dialog_subtitle)
        mDismissIv = mParent.findViewById(R.id.iv_dismiss)
        cbx_privace_protol = mParent.findViewById(R.id.cbx_privace_protol)
        // Tapping outside only dismisses; unlike the close icon, it never finishes the host
        // activity for TYPE_BACK.
        setCanceledOnTouchOutside(true)
        initView()
        initCommonView()
    }

    private fun initCommonView() {
        mDismissIv.setOnClickListener {
            // The keyboard is hidden before dismiss, while the window token still belongs to a
            // live window.
            dismissKeyBoard()
            dismiss()
            // 关闭当前页面
            if (type == TYPE_BACK) {
                // The activity is finished only when the dialog was built with a
                // NewCarSeriesDetailActivity as its context.
                if (mContext is NewCarSeriesDetailActivity) {
                    mContext.finish()
                }
            }
        }
        // Runs before the confirm listener is set, so the checkbox already holds its preset state
        // from boxBean.
        setPrivacyUI()
        mConfirmTV.setOnClickListener {
            // The checks run in order, and the first failure shows a toast and stops. Types other
            // than TYPE_BACK skip the text checks, so TYPE_INFO with an empty phone still submits
            // "".
            if (!cbx_privace_protol.isChecked) {
                ToastUtils.showToast(context, "请阅读并同意《隐私协议》")
                return@setOnClickListener
            }
            if (TYPE_BACK == type) {
                val phone = mNumberET.text.toString()
                if (phone.isEmpty()) {
                    ToastUtils.showToast(context, "请输入您的手机号")
                    return@setOnClickListener
                }
                // If the impl is not a DiscountViewActionImpl, the as? cast gives null, and null
                // != true, so this check fails instead of throwing.
                if ((mCurrentViewActionImpl as? DiscountViewActionImpl)?.mPhoneNumberOk != true) {
                    ToastUtils.showToast(context, "请输入正确的手机号")
                    return@setOnClickListener
                }
                val name = mNameET.text.toString()
                if (name.isEmpty()) {
                    ToastUtils.showToast(context, "请输入您的称呼")
                    return@setOnClickListener
                }
            }
            checkGuest()

        }
    }

    /**
     * The dialog is not dismissed here; the listener receives the dialog itself along with the raw
     * texts and the type.
     */
    private fun submit() {
        dismissKeyBoard()
        onSubmitClickListener?.onSubmit(this, mNumberET.text.toString(), type, mNameET.text.toString())
    }

    fun checkGuest() {
        if (PrivacyAccessApi.isGuest()) {
            // Submission happens on both cancel and confirm, so the prompt never blocks it. The
            // cast throws ClassCastException if mContext is not an Activity.
            PrivacyAccessApi.showPrivacyAccessDialog(mContext as Activity, object : IPrivacyAccessApi.PrivacyAccessDialogCallback {
                override fun onCancel() {
                    submit()
                }

                override fun onConfirm() {
                    submit()
                }
            })
        } else {
            submit()
        }
    }

    private fun dismissKeyBoard() {
        // Any view in the dialog gives the same window token, so the confirm button works for
        // hiding the keyboard.
        val et_number = mParent.findViewById<TextView>(R.id.tv_confirm)
        val manager = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (manager != null) {
            manager.hideSoftInputFromWindow(et_number.windowToken, 0)
        }
    }

    /**
     * 初始化ui
     */
    private  fun initView() {
        // With a null boxBean, the layout's title and subtitle stay as they are; a non-empty
        // subtitle is shown, and an empty one is hidden.
        boxBean?.let {
            if(!it.title.isNullOrEmpty()){//如果接口动态下发的title不为空 则替换之
                mTitleTV.text = it.title
            }
            if (!it.sub_title.isNullOrEmpty()) {
                mSubTitleTV.text = it.sub_title
                mSubTitleTV.visibility = View.VISIBLE
            } else {
                mSubTitleTV.visibility = View.GONE
            }
        }
        // TYPE_INFO, TYPE_BOTTOM and any unknown value all fall to InfoSaleViewActionImpl.
        val currentViewActionImpl: IDialogViewAction = when (type) {
            TYPE_BOTTOM_ASK -> BottomAskViewActionImpl()
            TYPE_BACK -> DiscountViewActionImpl()
            else -> InfoSaleViewActionImpl()
        }

        mCurrentViewActionImpl = currentViewActionImpl
        // init runs before the prefill below, so the name visibility check sees the state left by
        // the layout and init.
        currentViewActionImpl.init(mParent, mContext)
        val phone = SharedPreferencesUtil.getInstance(mContext).getString("phone")
        val name = SharedPreferencesUtil.getInstance(mContext).getString("name")
        // Saved values fill the fields with the cursor at the end, so typing continues after the
        // text.
        if (!phone.isNullOrEmpty()) {
            mNumberET.setText(phone)
            mNumberET.setSelection(phone.length)
        }
        if (!name.isNullOrEmpty()) {
            if (mNameET.visibility == View.VISIBLE) {
                mNameET.setText(name)
                mNameET.setSelection(name.length)
            }
        }
        // LengthFilter(8) caps the name at 8 characters, and typeFilter rejects disallowed input.
        mNameET.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(8), typeFilter) // 长度最长8
    }


    var typeFilter =
        InputFilter { source, start, end, dest, dstart, dend ->
            val pattern: Pattern = Pattern.compile("[a-zA-Z\u4E00-\u9FA5]+")
            val matcher: java.util.regex.Matcher=pattern.matcher(source.toString())
            if (!matcher.matches()) {
                return@InputFilter ""
            }
            null
        }

    /**
     * 设置小框的隐私协议
     */
    private fun setPrivacyUI() {
        val ll_policy = mParent.findViewById<View>(R.id.ll_policy)
        val tv_policy_left = mParent.findViewById<TextView>(R.id.tv_policy_left)
        val tv_policy_right = mParent.findViewById<TextView>(R.id.tv_policy_right)
        // Without privacy_url the method returns early, leaving ll_policy and the checkbox as the
        // layout defines them. A select value of 1 pre-checks the checkbox.
        var privacyUrl = boxBean?.privacy_url ?: return
        ll_policy.visibility = View.VISIBLE
        tv_policy_left.text = privacyUrl.text1
        tv_policy_right.text = privacyUrl.text2
        cbx_privace_protol.isChecked = privacyUrl.select == 1
        tv_policy_right.setOnClickListener(View.OnClickListener {
            // Tapping the right-hand policy text routes to privacyUrl.action.
            WBRouter.navigation(mContext, privacyUrl.action)
        })
    }

    /**
     * A per-type setup hook, given the dialog's root view and context once during initView.
     */
    interface IDialogViewAction {
        fun init(parent: View, mContext: Context)
    }

    interface OnSubmitClickListener {
        /**
         * The name parameter defaults to ""; the dialog always passes the name field's text.
         */
        fun onSubmit(dialog: SaleNoticeDialog, number: String,type: Int, name: String = "")
    }

    /**
     * The type is required, while the listener and boxBean are optional; setReduceBtn only stores
     * the boxBean.
     */
    class Builder(val mContext: Context, val type: Int) {
        var onSubmitClickListener: OnSubmitClickListener? = null
        var boxBean: BoxBean? = null

        fun setSubmitClickListener(onSubmitClickListener: OnSubmitClickListener): Builder {
            this.onSubmitClickListener = onSubmitClickListener
            return this
        }

        fun setReduceBtn(boxBean: BoxBean?): Builder {
            this.boxBean = boxBean
            return this
        }

        fun build(): SaleNoticeDialog {
            // Each call creates a new dialog from the values set so far.
            return SaleNoticeDialog(mContext, type, onSubmitClickListener, boxBean)
        }
    }
}
