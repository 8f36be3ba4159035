/*
 * Shows one custom toast at a time: each call cancels the toast kept in the shared companion
 * field, inflates the toast layout, gives it a rounded solid background, centres it and shows it.
 * Exceptions thrown while building or showing are caught and printed instead of reaching the
 * caller.
 */
package com.dortefen.newcar.base.widget.toast

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import com.dortefen.newcar.base.R

class ToastView {
    companion object {
        /**
         * The last toast shown, kept so the next call can cancel it before showing a new one.
         */
        private var toast: Toast? = null
        fun toast(context: Context, msg: String) {
            try {
                toast?.cancel()
                // Inflated with no parent and from the application context, not from the caller's
                // context.
                val layout = LayoutInflater.from(context.applicationContext).inflate(R.layout.newcar_series_toast_view, null)
                val gradientDrawable = GradientDrawable()
                gradientDrawable.shape = GradientDrawable.RECTANGLE //设为矩形
                gradientDrawable.setColor(Color.parseColor("#CC000000")) //设置背景色
                // Converts 8dp to pixels for the screen density, e.g. 16px at density 2.
                val r: Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8F, context.resources.displayMetrics)
                gradientDrawable.cornerRadius = r
                layout.background = gradientDrawable
                // If the layout has no view with this id, the message is dropped but an empty
                // toast is still shown.
                val textView: TextView? = layout.findViewById(R.id.text)
                textView?.text = msg
                toast = Toast(context.applicationContext).apply {
                    setGravity(Gravity.CENTER, 0, 0)
                    view = layout
                }
                toast?.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }
}
