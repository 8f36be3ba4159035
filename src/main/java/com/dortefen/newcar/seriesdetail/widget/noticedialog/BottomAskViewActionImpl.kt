/*
 * Sets up dialog content for a form that asks for both a nickname and a phone number. It shows the
 * nickname label, field and divider, wires the two clear buttons and watches both fields. Each
 * watcher updates one flag: mPhoneNumberOk for an 11-character number, or mNameOk for a non-empty
 * nickname. It then calls setConfirmTVStatus, which enables the confirm button and picks its
 * background only when both flags are true. init does not call setConfirmTVStatus itself, so
 * before any edit the button keeps the state the layout gives it.
 */
package com.dortefen.newcar.seriesdetail.widget.noticedialog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.dortefen.newcar.commonlib.R

class BottomAskViewActionImpl : SaleNoticeDialog.IDialogViewAction{
    /**
     * 手机号是否符合要求
     */
    internal var mPhoneNumberOk: Boolean = false
    /**
     * 昵称是否符合要求
     */
    private var mNameOk: Boolean = false
    private var mParent: View? = null
    private var mContext: Context? = null

    override fun init(parent: View, context: Context) {
        mParent = parent
        mContext = context

        // The nickname label, field and divider are shown explicitly here; InfoSaleViewActionImpl
        // sets the same ids to GONE.
        parent.findViewById<View>(R.id.newcar_textview_nickname).setVisibility(View.VISIBLE)

        parent.findViewById<View>(R.id.et_nickname).setVisibility(View.VISIBLE)

        parent.findViewById<View>(R.id.view_nickname).setVisibility(View.VISIBLE)

        val tvConfirm = parent.findViewById<TextView>(R.id.tv_confirm)
        val ivPhoneDel = parent.findViewById<ImageView>(R.id.iv_phone_del)
        val etNumber = parent.findViewById<EditText>(R.id.et_number)
        val ivDelete1 = parent.findViewById<ImageView>(R.id.iv_delete1)
        val etNickName = parent.findViewById<EditText>(R.id.et_nickname)

        // setText("") runs the field's watcher, so clearing also hides the icon, resets the
        // matching flag and refreshes the confirm button.
        ivPhoneDel.setOnClickListener { v ->
            etNumber.setText("")
        }
        ivDelete1.setOnClickListener { v ->
            etNickName.setText("")
        }
        etNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val integer = s?.length
                if (integer != null) {
                    if (integer > 0) {
                        ivPhoneDel.setVisibility(View.VISIBLE)
                    } else {
                        ivPhoneDel.setVisibility(View.GONE)
                    }
                    // Only the length is checked: 11 characters gives true, while 10 or 12 give
                    // false.
                    mPhoneNumberOk = integer == 11
                    setConfirmTVStatus(context, tvConfirm)
                }
            }
        })
        etNickName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                mNameOk = !s.isNullOrEmpty()
                // The clear icon and confirm state are refreshed only while the phone field is
                // visible. mNameOk is updated either way, so a later phone edit still picks up the
                // nickname's state.
                if (etNumber.getVisibility() == View.VISIBLE && s != null) {
                    ivDelete1.setVisibility(if (s.length > 0) View.VISIBLE else View.GONE)
                    setConfirmTVStatus(context, tvConfirm)
                }
            }
        })
    }

    /**
     * 设置确认按钮状态
     */
    internal fun setConfirmTVStatus(context: Context?, tvConfirm: TextView?) {
        if (tvConfirm != null) {
            // Both flags must hold. For example, an 11-character number with an empty nickname
            // leaves the button disabled.
            val valid = mPhoneNumberOk && mNameOk
            tvConfirm.setEnabled(valid)
            // If context is null, both branches yield null and the background is cleared.
            tvConfirm.setBackground(if (valid) context?.resources?.getDrawable(R.drawable.newcar_btn_enable_bg_c2_ff552e) else context?.resources?.getDrawable(R.drawable.newcar_btn_disable_bg_c2_ff552e))
        }
    }
}
