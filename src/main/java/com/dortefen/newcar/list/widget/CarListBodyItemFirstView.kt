/*
 * Shows a row with a text label and a checkbox, where tapping anywhere on the row flips the
 * checkbox. Both row taps and setData go through setCheckBoxChecked, which only writes a changed
 * value. So the listener registered through registerOnFirstViewEventCallback fires on real
 * changes, including those made by setData.
 */
package com.dortefen.newcar.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.newcar.commonlib.R

class CarListBodyItemFirstView
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val checkBox: CheckBox
    private val textView: TextView

    private var callback: CompoundButton.OnCheckedChangeListener? = null

    init {
        val root = LayoutInflater.from(context).inflate(
            R.layout.newcar_car_list_body_item_first,
            this,
            true
        )

        checkBox = root.findViewById(R.id.checkBox)
        textView = root.findViewById(R.id.textView)
        setOnClickListener {
            setCheckBoxChecked(!checkBox.isChecked)
        }
    }

    private fun setCheckBoxChecked(isChecked: Boolean) {
        if (checkBox.isChecked != isChecked) {
            checkBox.isChecked = isChecked
        }
    }

    fun setData(data: Data) {
        textView.text = data.text
        setCheckBoxChecked(data.select)
    }

    fun registerOnFirstViewEventCallback(callback: CompoundButton.OnCheckedChangeListener?) {
        this.callback = callback
        // The listener is attached straight to the checkbox, so it receives the CheckBox as the
        // button and fires for row taps and setData alike.
        checkBox.setOnCheckedChangeListener(callback)
    }

    class Data(
        var select: Boolean,
        val text: String
    )
}
