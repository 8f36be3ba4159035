/*
 * Runs the phone-number step of the price dialog: bindData fills the layout from a
 * NewCarPricePhoneBean, shows any stored number as 3-4-4 groups with dashes, and inserts the
 * dashes while the user types. On confirm, the dashes are removed and the number is checked, saved
 * under "phone" in shared preferences, and then the flow branches. If the agreement box is
 * unchecked it moves to PRICE_PRIVACY, if the bean needs a code it moves to PRICE_VERIFY, and
 * otherwise it calls submit(""). The privacy step reports consent back through update, which
 * re-ticks the box.
 */
package com.dortefen.newcar.askprice.ctrl

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.dortefen.newcar.askprice.activity.NewCarPriceTrendActivity
import com.dortefen.newcar.askprice.bean.NewCarBaseInfoBean
import com.dortefen.newcar.askprice.bean.NewCarPricePhoneBean
import com.dortefen.newcar.base.utils.SharedPreferencesUtil
import com.dortefen.newcar.base.utils.ToastUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.utils.PhoneUtils
import com.dortefen.wbrouter.core.WBRouter

class NewCarPricePhoneCtrl(context: Context, view: View, json: NewCarBaseInfoBean) : NewCarPriceDialogBaseCtrl<NewCarPricePhoneBean>(context, view, json, NewCarPriceTrendActivity.DialogStatus.PRICE_PHONE) {
    private var isClick = true
    override fun bindData(data: NewCarPricePhoneBean?) {
        if (data != null) {
            view.findViewById<TextView>(R.id.tv_subtitle).text = data.subTitle
            view.findViewById<Button>(R.id.btn_confirm).text = data.btnText
            // Closing logs the back action and returns the dialog to the PRICE_TREND step. Nothing
            // runs when listener is null.
            view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                listener?.run {
                   writeBackActionLog("trend-close-phone")
                   changeType(NewCarPriceTrendActivity.DialogStatus.PRICE_TREND)
               }
            }
            view.findViewById<CheckBox>(R.id.iv_select).isChecked = data.agreementChecked
            // The bean keeps the box state, so a later bindData with the same bean restores the
            // tick. The same listener also fires when update sets the box from outside.
            view.findViewById<CheckBox>(R.id.iv_select).setOnCheckedChangeListener { buttonView, isChecked ->
                data.agreementChecked = isChecked
                if (!isChecked && !isClick) {
                    isClick = true
                }
            }
            // Without LinkMovementMethod, the ClickableSpan below would be drawn but would not
            // react to taps.
            view.findViewById<TextView>(R.id.tv_privacy).movementMethod = LinkMovementMethod.getInstance()
            // The result is the agreement text with the auth title appended as a link. A null
            // agreement sets the text to null, and a null title leaves the plain text only.
            view.findViewById<TextView>(R.id.tv_privacy).text = data.agreement?.let { agreement ->
                SpannableStringBuilder().apply {
                    append(agreement.text)
                    agreement.auth?.title?.let { title ->
                        append(SpannableString(title).apply {
                            setSpan(object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    agreement.auth?.action?.let { action ->
                                        if (action.isNotEmpty()) {
                                            WBRouter.navigation(context, action)
                                        }
                                    }
                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    super.updateDrawState(ds)
                                    // Draws the link in a fixed orange in place of the theme's
                                    // default link color.
                                    ds.color = Color.parseColor("#FF552E")
                                }
                            }, 0, title.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                        })
                    }
                }.let { span ->
                    SpannedString(span)
                }
            }

            // A stored number fills the field pre-formatted and shows the delete icon. With no
            // number, only the hint and the "enter phone" title are shown.
            getRealPhone().let { phone ->
                if (phone.isNullOrEmpty()) {
                    view.findViewById<TextView>(R.id.tv_title).text = "请输入您的联系电话"
                    view.findViewById<ImageView>(R.id.iv_phone_del).visibility = View.GONE
                    view.findViewById<EditText>(R.id.et_phone).hint = "请输入您的电话"

                } else {
                    view.findViewById<TextView>(R.id.tv_title).text = "请您确认您的联系电话"
                    view.findViewById<ImageView>(R.id.iv_phone_del).visibility = View.VISIBLE
                    view.findViewById<EditText>(R.id.et_phone).text = Editable.Factory.getInstance().newEditable(decoratePhone(phone))
                }
            }


            view.findViewById<ImageView>(R.id.iv_phone_del).setOnClickListener {
                // The setText("") below also runs afterTextChanged, which hides the icon and sets
                // the hint again, so these lines repeat that work.
                view.findViewById<ImageView>(R.id.iv_phone_del).visibility = View.GONE
                view.findViewById<EditText>(R.id.et_phone).setText("")
                view.findViewById<EditText>(R.id.et_phone).hint = "请输入您的电话"
                view.findViewById<EditText>(R.id.et_phone).requestFocus()
                view.findViewById<EditText>(R.id.et_phone).isCursorVisible = true
            }

            view.findViewById<EditText>(R.id.et_phone).setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    view.findViewById<EditText>(R.id.et_phone).isCursorVisible = true
                }
                // Returning false lets the EditText handle the touch as usual, so it still takes
                // focus and places the cursor.
                return@setOnTouchListener false
            }

            view.findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // A null Editable also counts as non-empty here, because null != 0. Each
                    // non-empty edit shows the delete icon, and an empty field hides it.
                    if (s?.length != 0) {
                        if (view.findViewById<ImageView>(R.id.iv_phone_del).visibility == View.GONE) {
                            view.findViewById<ImageView>(R.id.iv_phone_del).visibility = View.VISIBLE
                        }
                    } else {
                        if (view.findViewById<ImageView>(R.id.iv_phone_del).visibility == View.VISIBLE) {
                            view.findViewById<ImageView>(R.id.iv_phone_del).visibility = View.GONE
                        }
                        view.findViewById<EditText>(R.id.et_phone).hint = "请输入您的电话"
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Deletions and replacements skip formatting, so backspacing over a dash does
                    // not add it back. This guard also stops the setText below from recursing,
                    // because a full replace reports before equal to the old length.
                    if (before > 0) {
                        return
                    }

                    s?.let {
                        // 输入到第 4 位和第 9 位时插入分隔符
                        if (start == 3 || start == 8) {
                            // For example, typing "1381" gives start 3, and the field becomes
                            // "138-1". Continuing to "138-12345" gives start 8 and "138-1234-5",
                            // so eleven digits end as "138-1234-5678".
                            view.findViewById<EditText>(R.id.et_phone).setText(s.dropLast(1).toString() + "-" + s.drop(s.length - 1))
                            // setText moves the cursor to the start, so it is put back at the end
                            // to keep typing in place.
                            view.findViewById<EditText>(R.id.et_phone).setSelection(view.findViewById<EditText>(R.id.et_phone).text?.length
                                    ?: 0)
                        }
                    }
                }
            })
            view.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
                // <editor-fold defaultstate="collapsed" desc="保存手机号">
                if (PhoneUtils.isPhoneNumber(recoverPhone(view.findViewById<EditText>(R.id.et_phone).text.toString()))) {
                    // The number is saved before the agreement and code checks, so it is stored
                    // even when the flow goes on to another step.
                    SharedPreferencesUtil.getInstance(activity).setString("phone", recoverPhone(view.findViewById<EditText>(R.id.et_phone).text.toString()))
                } else {
                    ToastUtils.showToast(context, "请输入正确的手机号")
                    return@setOnClickListener
                }
                // </editor-fold>
                val env = HashMap<String, Any?>()
                env["type"] = json.type
                env["lineID"] = json.lineId
                // With no consent, the flow goes to the privacy step. That step's confirm calls
                // changePrivacyStatus(true), and update can then tick this box.
                if (!view.findViewById<CheckBox>(R.id.iv_select).isChecked) {
                    // <editor-fold defaultstate="collapsed" desc="打点">
                    writeActionLog("trend-confirm-phone", env)
                    // </editor-fold>
                    listener?.changeType(NewCarPriceTrendActivity.DialogStatus.PRICE_PRIVACY)
                    return@setOnClickListener
                }
                // If the bean asks for a code, the user goes to verification before submitting.
                if (data.needCode) {
                    // <editor-fold defaultstate="collapsed" desc="打点">
                    writeActionLog("trend-confirm-phone", env)
                    // </editor-fold>
                    listener?.changeType(NewCarPriceTrendActivity.DialogStatus.PRICE_VERIFY)
                    return@setOnClickListener
                }
                // An empty string is passed because no verification code was collected on this
                // path.
                submit("")
            }
        }
    }

    private fun decoratePhone(phone: String?): CharSequence {
        // Only an 11-character value is grouped, for example "13812345678" becomes
        // "138-1234-5678". Any other length is shown unchanged, and null becomes "".
        return if (phone?.length == 11) {
            phone.subSequence(0, 3).toString() + "-" + phone.subSequence(3, 7) + "-" + phone.subSequence(7, 11)
        } else {
            phone?:""
        }
    }

    private fun recoverPhone(phone: String?): String {
        // This undoes decoratePhone for 13-character input by dropping the characters at index 3
        // and 8, whatever they are. For example, "138-1234-5678" becomes "13812345678". Other
        // lengths are returned as they are, and null becomes "".
        return if (phone?.length == 13) {
            phone.substring(0, 3) + phone.subSequence(4, 8) + phone.subSequence(9, 13)
        } else {
            phone?:""
        }
    }

    override fun onDestroy() {

    }

    override fun dismiss() {
        super.dismiss()
        // The keyboard opened by the phone field is closed once the dialog is dismissed.
        closeKeyBoard()
    }

    /**
     * 同步隐私协议勾选状态
     */
    fun update(isAgree: Boolean) {
        isClick = false
        // Changing the box fires the checked listener in bindData, which copies the new state into
        // the bean.
        view.findViewById<CheckBox>(R.id.iv_select).isChecked = isAgree
    }

}
