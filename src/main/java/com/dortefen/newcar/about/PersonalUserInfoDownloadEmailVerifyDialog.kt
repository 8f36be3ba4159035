/*
 * A full-width, centered dialog that shows a message with close, cancel and ok controls. Each
 * control first dismisses the dialog and then reports which control was pressed to a single
 * optional DialogInterface.OnClickListener. setMessage and setOnClickListener return the dialog so
 * calls can be chained. Touching outside the dialog does not cancel it.
 */
package com.dortefen.newcar.about

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dortefen.newcar.commonlib.R

class PersonalUserInfoDownloadEmailVerifyDialog(context: Context) : Dialog(context, R.style.RequestDialog) {

    companion object {
        /**
         * Close reports 0, which differs from the platform codes for positive (-1), negative (-2)
         * and neutral (-3).
         */
        const val BUTTON_CLOSE: Int = 0
        const val BUTTON_POSITIVE: Int = DialogInterface.BUTTON_POSITIVE
        const val BUTTON_NEGATIVE: Int = DialogInterface.BUTTON_NEGATIVE
        const val BUTTON_NEUTRAL: Int = DialogInterface.BUTTON_NEUTRAL


        @Retention(AnnotationRetention.RUNTIME)
        annotation class What
    }

    init {
        // This init block must come before the view properties below, because Kotlin runs
        // initializers in declaration order and findViewById needs this layout.
        setContentView(R.layout.newcar_dialog_personal_info_download_email_verify)
    }

    /**
     * The layout must contain the close, message, cancel and ok ids; otherwise assigning null to
     * these non-null properties fails during construction.
     */
    private val closeView: View = findViewById(R.id.close)
    private val messageView: TextView = findViewById(R.id.message)

    private val cancelView: View = findViewById(R.id.cancel)

    private val okView: View = findViewById(R.id.ok)

    /**
     * Stays null until setOnClickListener is called; until then, clicks only dismiss the dialog.
     */
    private var onClickListener: DialogInterface.OnClickListener? = null

    init {
        closeView.setOnClickListener {
            // Because dismiss runs first, the listener sees a dialog that is already closing.
            dismiss()
            onClickListener?.onClick(this@PersonalUserInfoDownloadEmailVerifyDialog, BUTTON_CLOSE)
        }
        cancelView.setOnClickListener {
            dismiss()
            onClickListener?.onClick(this@PersonalUserInfoDownloadEmailVerifyDialog, BUTTON_NEGATIVE)
        }
        okView.setOnClickListener {
            dismiss()
            onClickListener?.onClick(this@PersonalUserInfoDownloadEmailVerifyDialog, BUTTON_POSITIVE)
        }
        setCanceledOnTouchOutside(false)
    }

    override fun onStart() {
        super.onStart()
        window?.let {
            it.attributes.apply {
                // Assigning the modified attributes back to the window is what applies the new
                // width and gravity.
                it.attributes = this.apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    gravity = Gravity.CENTER
                    return@apply
                }
            }
        }
    }


    fun setMessage(message: CharSequence): PersonalUserInfoDownloadEmailVerifyDialog {
        messageView.text = message
        return this
    }

    fun setOnClickListener(listener: DialogInterface.OnClickListener): PersonalUserInfoDownloadEmailVerifyDialog {
        this.onClickListener = listener
        return this
    }
}
