/*
 * Sets up dialog content for a phone-only form. It hides the nickname label, field and divider,
 * wires the phone clear button, and drives the confirm button straight from the phone field's
 * length without keeping a flag. Each edit shows the clear icon when the field has text. The
 * confirm button is enabled, with the enabled background, only at exactly 11 characters.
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

class InfoSaleViewActionImpl : SaleNoticeDialog.IDialogViewAction {
    private var mParent: View? = null
    private var mContext: Context? = null


    override fun init(parent: View, context: Context) {
        mParent = parent
        mContext = context
        // Hiding the three nickname views leaves the phone number as the only input.
        parent.findViewById<View>(R.id.newcar_textview_nickname).setVisibility(View.GONE)
        parent.findViewById<View>(R.id.et_nickname).setVisibility(View.GONE)
        parent.findViewById<View>(R.id.view_nickname).setVisibility(View.GONE)
        val tvConfirm = parent.findViewById<TextView>(R.id.tv_confirm)
        val ivPhoneDel = parent.findViewById<ImageView>(R.id.iv_phone_del)
        val etNumber = parent.findViewById<EditText>(R.id.et_number)
        // setText("") runs the watcher below, so clearing also hides the icon and disables
        // confirm.
        ivPhoneDel.setOnClickListener { v ->
            etNumber.setText("")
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
                    // The enabled state and the background use the same test: 11 characters gives
                    // the enabled drawable, while 0 or 12 disable the button.
                    tvConfirm.setEnabled(integer == 11)
                    tvConfirm.setBackground(if (s != null && s.length == 11) context?.resources?.getDrawable(R.drawable.newcar_btn_enable_bg_c2_ff552e) else context?.resources?.getDrawable(R.drawable.newcar_btn_disable_bg_c2_ff552e))
                }
            }
        })
    }

}
