/*
 * Wraps a WubaBottomSheetBuilder sheet into a dialog with a title, a message and two buttons,
 * behind a chained setter API. The constructor inflates the content layout and builds the Dialog
 * once. The setters only store strings and listeners, and nothing reaches the views until show()
 * calls initShow, so setters called after a show take effect on the next show. Each button passes
 * the click to its listener with the dialog and an index, 0 for positive and 1 for negative;
 * neither button dismisses the dialog by itself.
 */
package com.dortefen.im.views

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.TextView

import androidx.core.view.isVisible

import com.dortefen.im.R
import com.dortefen.ui.component.dialog.WubaBottomSheetBuilder

class WubaIMBottomDialog(val context: Context) {

    private val wubaBottomSheetBuilder = WubaBottomSheetBuilder(context).setBottomButtonShow(false)
    private var title = ""
    private var content = ""
    private var positiveBtn = ""
    private var negativeBtn = ""
    private var positiveListener: DialogInterface.OnClickListener? = null
    private var negativeListener: DialogInterface.OnClickListener? = null

    /**
     * Each lookup runs on first use in initShow; the !! throws if rootView is null or the layout
     * lacks the id.
     */
    private val titleView by lazy {
        rootView?.findViewById<TextView>(R.id.tv_title)!!
    }
    private val contentView by lazy {
        rootView?.findViewById<TextView>(R.id.tv_content)!!
    }
    private val positiveView by lazy {
        rootView?.findViewById<TextView>(R.id.tv_positive)!!
    }
    private val negativeView by lazy {
        rootView?.findViewById<TextView>(R.id.tv_negative)!!
    }
    private val rootView: View?
    private val dialog: Dialog

    /**
     * The content layout is set before buildContentView and build, and the padding is set only
     * after the dialog is built.
     */
    init {
        wubaBottomSheetBuilder.setContentView(R.layout.im_dialog_bottom_layout)
        rootView = wubaBottomSheetBuilder.buildContentView()
        dialog = wubaBottomSheetBuilder.build()
        wubaBottomSheetBuilder.setPadding(0, 0, 0, 0)
    }

    fun setTitle(title: String): WubaIMBottomDialog {
        this.title = title
        return this
    }

    fun setMessage(msg: String): WubaIMBottomDialog {
        this.content = msg
        return this
    }

    fun setPositiveButton(
        txt: String,
        click: DialogInterface.OnClickListener
    ): WubaIMBottomDialog {
        positiveBtn = txt
        positiveListener = click
        return this
    }

    fun setNegativeButton(
        text: String,
        click: DialogInterface.OnClickListener
    ): WubaIMBottomDialog {
        negativeBtn = text
        negativeListener = click
        return this
    }

    private fun initShow() {
        // An empty title hides the title view, while the message and button texts are set even
        // when empty.
        if (title.isNotEmpty()) {
            titleView.isVisible = true
            titleView.text = title
        } else {
            titleView.isVisible = false
        }
        contentView.text = content
        positiveView.text = positiveBtn
        positiveView.setOnClickListener {
            // These indices belong to this class and are not DialogInterface.BUTTON_POSITIVE or
            // BUTTON_NEGATIVE.
            positiveListener?.onClick(dialog, 0)
        }
        negativeView.text = negativeBtn
        negativeView.setOnClickListener {
            negativeListener?.onClick(dialog, 1)
        }
    }

    /**
     * Rebinds every view on each call, so repeated shows reflect the latest setter values.
     */
    fun show() {
        initShow()
        dialog.show()
    }

    fun dismiss() {
        // dismiss() keeps the dialog instance, so a later show() reuses it.
        dialog.dismiss()
    }
}
