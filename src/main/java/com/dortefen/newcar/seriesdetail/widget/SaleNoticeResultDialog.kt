/*
 * Result dialog whose layout and wording depend on type. Type 4 uses the discount layout and
 * finishes the host activity when it is closed through its buttons, while 3 and any other value
 * use the sale-notice layout. onCreate sets the layout, binds the views under the root and hooks
 * both buttons to dismissDialog, then initView fills in the texts.
 */
package com.dortefen.newcar.seriesdetail.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.NewCarSeriesDetailActivity

class SaleNoticeResultDialog(val mContext: Context, val type: Int) : Dialog(mContext, R.style.newcar_guide_dialog_fullscreen) {

    private lateinit var rlRoot: RelativeLayout
    private lateinit var mHintTV: TextView
    private lateinit var mResultTV: TextView
    private lateinit var mConfirmTV: TextView
    private lateinit var mDismissIV: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both layouts need the same view ids, because the lookups below do not depend on type.
        if (4 == type)
            setContentView(R.layout.newcar_dialog_discount_result)
        else
            setContentView(R.layout.newcar_dialog_sale_notice_result)

        // An outside touch closes the dialog through cancel rather than dismissDialog, so for type
        // 4 the activity stays open in that case.
        setCanceledOnTouchOutside(true)

        rlRoot = findViewById(R.id.ll_safeguard_plan_guide_bg)
        mHintTV = rlRoot.findViewById(R.id.tv_dialog_hint)
        mResultTV = rlRoot.findViewById(R.id.tv_dialog_result)
        mResultTV = rlRoot.findViewById(R.id.tv_dialog_result)
        mConfirmTV = rlRoot.findViewById(R.id.tv_result_confirm)
        mDismissIV = rlRoot.findViewById(R.id.iv_dismiss)

        mConfirmTV.setOnClickListener { dismissDialog() }
        mDismissIV.setOnClickListener { dismissDialog() }

        initView()
    }

    private fun initView() {
        when (type) {
            3 -> {
                mHintTV.text = "专业顾问将在24小时内联系您，为您解答买车问题，请您保持电话畅通"
                mResultTV.text = "预约成功"
            }
            4 -> {
                mHintTV.text = "专业顾问将在24小时内联系您，为您解答买车问题，请您保持电话畅通"
                mResultTV.text = "领取成功"
            }
            else -> {
                mHintTV.text = "经销商将在24小时内联系您，请您保持电话畅通"
                mResultTV.text = "提交成功"
            }
        }
    }

    private fun dismissDialog() {
        dismiss()
        // For type 4, mContext must be a NewCarSeriesDetailActivity, or this cast throws.
        if (type == 4)
            (mContext as NewCarSeriesDetailActivity).finish()
    }
}
