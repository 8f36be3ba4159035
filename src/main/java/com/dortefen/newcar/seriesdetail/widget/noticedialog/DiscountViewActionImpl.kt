/*
 * Sets up dialog content for a form with phone number and nickname fields, without changing which
 * views are visible. It wires the two clear buttons and watches both fields. Each clear icon is
 * shown only while its field has text. mPhoneNumberOk holds only for an 11-character number and
 * mNameOk only for a non-empty nickname. Both flags are only stored here; nothing in this class
 * reads them or changes the confirm button.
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

class DiscountViewActionImpl : SaleNoticeDialog.IDialogViewAction {

    /**
     * 昵称是否符合要求
     */
    private var mNameOk: Boolean = false

    /**
     * 手机号是否符合要求
     */
    internal var mPhoneNumberOk: Boolean = false

    override fun init(parent: View, context: Context) {
        val tvConfirm = parent.findViewById<TextView>(R.id.tv_confirm)
        val etNumber = parent.findViewById<EditText>(R.id.et_number)
        val ivPhoneDel = parent.findViewById<ImageView>(R.id.iv_phone_del)
        val ivDelete1 = parent.findViewById<ImageView>(R.id.iv_delete1)
        val etNickName = parent.findViewById<EditText>(R.id.et_nickname)

        // setText("") runs the field's watcher, which hides the icon and sets the matching flag
        // back to false.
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
                    // Length test only: 11 gives true and any other length gives false.
                    mPhoneNumberOk = integer == 11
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
                // The nickname clear icon is toggled only while the phone field is visible, but
                // mNameOk is updated either way.
                if (etNumber.getVisibility() == View.VISIBLE && s != null) {
                    ivDelete1.setVisibility(if (s.length > 0) View.VISIBLE else View.GONE)
                }
            }
        })
    }
}
