package com.dortefen.newcar.askprice.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.dortefen.newcar.commonlib.R

/**
 * Row of single-digit boxes (R.id.ll_num) for a verify code. Typing moves to the next box,
 * delete on an empty box goes back; the listener hears every change and the full code once all
 * boxes are filled.
 */
class NewCarVerifyCodeInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    interface OnInputListener {
        fun onInput()
        fun onComplete(code: String)
    }

    /**
     * Number of digits of the code.
     */
    val number = 6

    private val boxes = ArrayList<EditText>()
    private var listener: OnInputListener? = null

    init {
        val row = LinearLayout(context).apply {
            id = R.id.ll_num
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, resources.displayMetrics).toInt()
        val gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
        for (i in 0 until number) {
            val box = EditText(context).apply {
                gravity = Gravity.CENTER
                inputType = InputType.TYPE_CLASS_NUMBER
                filters = arrayOf(InputFilter.LengthFilter(1))
                setTextColor(Color.parseColor("#333333"))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                setPadding(0, 0, 0, 0)
                background = GradientDrawable().apply {
                    setColor(Color.parseColor("#F6F6F6"))
                    setStroke(2, Color.parseColor("#DDDDDD"))
                    cornerRadius = gap / 2f
                }
            }
            box.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    if (!s.isNullOrEmpty() && i < number - 1) boxes[i + 1].requestFocus()
                    onCodeChanged()
                }
            })
            box.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN && box.text.isEmpty() && i > 0) {
                    boxes[i - 1].setText("")
                    boxes[i - 1].requestFocus()
                    true
                } else {
                    false
                }
            }
            boxes.add(box)
            row.addView(box, LinearLayout.LayoutParams(size, size).apply {
                if (i > 0) leftMargin = gap
            })
        }
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setListener(listener: OnInputListener?) {
        this.listener = listener
    }

    private fun onCodeChanged() {
        val code = boxes.joinToString("") { it.text.toString() }
        listener?.onInput()
        if (code.length == number) {
            listener?.onComplete(code)
        }
    }

    fun clearCode() {
        val old = listener
        listener = null
        boxes.forEach { it.setText("") }
        listener = old
        boxes.firstOrNull()?.requestFocus()
    }

    fun openKeyBoard() {
        val box = boxes.firstOrNull { it.text.isEmpty() } ?: boxes.last()
        box.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(box, InputMethodManager.SHOW_IMPLICIT)
    }
}
