/*
 * Runs the privacy-consent step of the price dialog: it shows a gray notice followed by a
 * clickable agreement title. Confirming reports consent through privacyListener and then moves to
 * PRICE_VERIFY or calls submit(""), depending on needCode, which the owner must set before the
 * tap. Closing, or a failed submit, returns the dialog to the PRICE_PHONE step.
 */
package com.dortefen.newcar.askprice.ctrl

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.newcar.askprice.activity.NewCarPriceTrendActivity
import com.dortefen.newcar.askprice.bean.NewCarBaseInfoBean
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.NewCarInstantAskBean
import com.dortefen.newcar.commonlib.bean.NewCarPrivacyBean
import com.dortefen.wbrouter.core.WBRouter

class NewCarPricePrivacyCtrl(context: Context, view: View, json: NewCarBaseInfoBean) : NewCarPriceDialogBaseCtrl<NewCarPrivacyBean>(context, view, json, NewCarPriceTrendActivity.DialogStatus.PRICE_PRIVACY) {

    /**
     * This is read only when the confirm button is tapped, so a value set at any point before that
     * tap takes effect.
     */
    var needCode = false
    var privacyListener: PrivacyListener? = null

    override fun bindData(data: NewCarPrivacyBean?) {
        if (data != null) {
            view.findViewById<TextView>(R.id.tv_title).text = data.title
            view.findViewById<LinearLayout>(R.id.ll_close).setOnClickListener {
                writeBackActionLog("trend-close-privacy")
                listener?.changeType(NewCarPriceTrendActivity.DialogStatus.PRICE_PHONE)
            }
            view.findViewById<TextView>(R.id.confirm).text = data.btnText
            view.findViewById<TextView>(R.id.confirm).setOnClickListener{  
                // Consent is reported before the step changes, so the phone step's box is updated
                // even if the dialog moves on.
                privacyListener?.changePrivacyStatus(true)
                if (needCode) {
                    listener?.changeType(NewCarPriceTrendActivity.DialogStatus.PRICE_VERIFY)
                } else {
                    submit("")
                }
            }
            view.findViewById<TextView>(R.id.tv_content).movementMethod = LinkMovementMethod.getInstance()
            view.findViewById<TextView>(R.id.tv_content).text =
                    SpannableStringBuilder().apply {
                        // The span starts at the builder's current length, which is 0 here, and
                        // covers only data.text.
                        val colorSpan = ForegroundColorSpan(context.resources.getColor(R.color.newcar_999999))
                        val textStart = length
                        append(data.text)
                        setSpan(colorSpan, textStart, length, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE)
                        // The link is added only when a non-empty auth title exists, so a bean
                        // without one shows just the gray text.
                        if (!data.auth?.title.isNullOrEmpty()) {
                            val clickSpan = object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    // Taps do nothing when the bean has no action.
                                    if (!data.auth?.action.isNullOrEmpty()) {
                                        WBRouter.navigation(activity, data.auth?.action)
                                    }
                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    super.updateDrawState(ds)
                                    ds.color = context.resources.getColor(R.color.newcar_ff552e)
                                }
                            }
                            val titleStart = length
                            append(data.auth?.title)
                            // INCLUSIVE_EXCLUSIVE spans grow with text inserted at their start but
                            // not with text added at their end. The title appended later therefore
                            // stays out of the gray span.
                            setSpan(clickSpan, titleStart, length, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                    }.let {
                        SpannedString(it)
                    }
        }
    }

    override fun show() {
        super.show()
        // An impression is logged with the dialog type each time this step is shown.
        writeActionLog("trend-privicy-show", HashMap<String, Any?>().apply {
            put("type", json.type)
        })
    }

    override fun submitError(bean: NewCarInstantAskBean?) {
        super.submitError(bean)
        // After the base class handles the failure, the user is sent back to the phone step to
        // correct the entry.
        listener?.changeType(NewCarPriceTrendActivity.DialogStatus.PRICE_PHONE)
    }

    override fun onDestroy() {

    }


    interface PrivacyListener {
        fun changePrivacyStatus(isAgree: Boolean)
    }
}
