/*
 * Shows a dropdown selector in a transition dialog that is placed against an anchor view and
 * capped at a share of the window height. The controller it pushes reports two things back through
 * listeners. One is whether the active item is multi-select, which shows or hides the strip of
 * selections. The other is what became selected or unselected, which updates the local list of
 * selected items. Each update refreshes the strip, the total text and the selected listener.
 * show() opens the dialog and then calls navigate(). Dismissing clears the controller stack, so
 * the next show starts with a fresh controller.
 */
package com.dortefen.ui.component.selector.dropdown

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.ui.R
import com.dortefen.ui.component.selector.base.WubaBaseSelector
import com.dortefen.ui.component.selector.base.dialog.WubaSelectorTransitionDialog
import com.dortefen.ui.component.selector.dropdown.adapter.WubaDropdownSelectedItemAdapter
import com.dortefen.ui.component.selector.dropdown.controller.WubaDropdownSelectorController
import com.dortefen.ui.component.selector.dropdown.model.WubaBaseDropdownSelectorModel
import com.dortefen.ui.component.selector.dropdown.model.getSelectedItem
import com.dortefen.ui.component.selector.dropdown.model.hasChildren
import com.dortefen.ui.component.selector.dropdown.model.isMultiSelector
import com.dortefen.ui.utils.getWindowSize

class WubaDropdownSelector<T : WubaBaseDropdownSelectorModel<T>>(context: Context) :
        WubaBaseSelector<T>(context),
        DialogInterface.OnShowListener,
        DialogInterface.OnDismissListener,
        WubaDropdownSelectedItemAdapter.OnSelectorDeleteListener<T> {

    private var mAnchorView: View? = null

    private val selectedSelections: MutableList<T> = mutableListOf()
    private var mSelectionContainer: RelativeLayout? = null
    private var mSelectionContentView: RecyclerView? = null
    private var mSelectionAdapter: WubaDropdownSelectedItemAdapter<T>? = null
    private var mTotalView: TextView? = null
    /**
     * The selection views above are declared first on purpose. Their null initializers run before
     * this call fills them in; if they were declared after it, they would be reset to null.
     */
    private val mDialogView: View = generateDialogView()
    /**
     * This must come after mDialogView, because generateDialog adds that view to the dialog.
     */
    private var mDialog: WubaSelectorTransitionDialog? = generateDialog()
    private val mControllerActiveChangedListener = object : WubaDropdownSelectorController.OnSelectorActiveChangedListener<T> {
        override fun onActiveChanged(activeItem: T?) {
            if (null != activeItem && activeItem.isMultiSelector()) {
                mSelectionContainer?.visibility = View.VISIBLE
            } else {
                mSelectionContainer?.visibility = View.GONE
            }
        }
    }
    private val mControllerChangedListener = object : WubaDropdownSelectorController.OnSelectorChangedListener<T> {

        // When both lists are null or empty, the whole selection is rebuilt from the model's
        // selected items, or cleared if there is no model. Otherwise new items are appended, but
        // only those without children, so only leaf items ever reach the strip. Unselected items
        // are then removed by equality.
        override fun onSelectionChanged(selectedItems: List<T>?, unSelectedItems: List<T>?, allItems: T?) {
            if (selectedItems.isNullOrEmpty()) {
                if (unSelectedItems.isNullOrEmpty()) {
                    val newSelection = allItems?.getSelectedItem() ?: emptyList()
                    selectedSelections.clear()
                    selectedSelections.addAll(newSelection)
                }
            }

            if (!selectedItems.isNullOrEmpty()) {
                selectedItems.forEach { item ->
                    if (!item.hasChildren()) {
                        selectedSelections.add(item)
                    }
                }
            }
            if (!unSelectedItems.isNullOrEmpty()) {
                unSelectedItems.forEach { item ->
                    selectedSelections.remove(item)
                }
            }
            updateSelectedItems()
        }
    }

    private fun generateDialogView(): View {
        val view = View.inflate(context, R.layout.sys_victrl_selector_root_layout, null)
        mSelectionContainer = view.findViewById(R.id.sys_victrl_selector_selections_container)
        mSelectionAdapter = WubaDropdownSelectedItemAdapter(context)
        mSelectionAdapter?.setOnSelectorDeleteListener(this)
        mSelectionContentView = view.findViewById(R.id.sys_victrl_selector_selections_content)
        mSelectionContentView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mSelectionContentView?.adapter = mSelectionAdapter
        mTotalView = view.findViewById(R.id.sys_victrl_selector_selections_total)
        // Consume clicks on the content area
        view.findViewById<View>(R.id.sys_victrl_selector_root_container)
                .setOnClickListener { }
        setupButtonBar(view)
        return view
    }

    private fun generateDialog(): WubaSelectorTransitionDialog {
        val heightPercent = context.resources.getInteger(R.integer.sys_victrl_selector_height_percent)
        // The product is taken before the division, so integer rounding happens only once. For
        // example, a window height of 2000 and 60 percent give 1200.
        val maxHeight = getWindowSize(context).y * heightPercent / 100
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight)
        val dialog = WubaSelectorTransitionDialog(context, 0)
        dialog.setupWithDefaultContentView()
        dialog.addTransitionContentView(mDialogView, layoutParams)
        dialog.setOnShowListener(this)
        dialog.setOnDismissListener(this)
        dialog.setTransitionDialogListener(this)
        setupDialogWindowAttrs(dialog)
        return dialog
    }

    private fun setupDialogWindowAttrs(dialog: Dialog) {
        dialog.window?.apply {
            // The transparent background lets only the inflated content show, while MATCH_PARENT
            // width makes the window span the screen.
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        val layoutParams = dialog.window?.attributes
        layoutParams?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        dialog.window?.attributes = layoutParams
    }

    fun setAnchorView(view: View?): WubaDropdownSelector<T> {
        mAnchorView = view
        return this
    }

    override fun navigate(bundle: Bundle?, isSetAnimation: Boolean, showNext: Boolean) {
        // If a controller is already on the stack, a repeated show returns to the top controller
        // and keeps its state, instead of pushing a new one.
        if (null != controllerStack?.peekController()) {
            controllerStack?.popTillTop()
            return
        }
        val controller = WubaDropdownSelectorController(this, selectorModel, 0)
        controller.setOnSelectorActiveChangedListener(mControllerActiveChangedListener)
        controller.setOnSelectorChangedListener(mControllerChangedListener)
        controllerStack?.pushController(controller, isSetAnimation, showNext)
    }

    private fun updateSelectedItems() {
        val total = selectedSelections.size
        mTotalView?.text = context.resources.getString(R.string.sys_victrl_selector_selection_total, total)
        mSelectionAdapter?.setDataList(selectedSelections)
        // The listener gets a copy of the list. If there is no model, the method returns before
        // the listener is called, but the text and the strip are already updated.
        mOnSelectorSelectedListener?.onSelectorSelected(selectedSelections.toList(), selectorModel ?: return)
    }

    override fun onDeleteClick(position: Int, item: T) {
        // The local list is not touched here; it changes only when the controller reports the
        // removal through the change listener.
        controllerStack?.peekController()?.unSelect(item)
    }

    override fun onCreateView(): View? {
        return mDialogView.findViewById(R.id.sys_victrl_selector_root_container)
    }

    override fun show() {
        init()
        // The window is placed against the anchor only when the dialog is not yet visible. The
        // enter animation and navigation still run on every call.
        if (mDialog?.isShowing == false) {
            mDialog?.configWindow(mAnchorView)
            mDialog?.show()
        }
        val animation = AnimationUtils.loadAnimation(context, R.anim.sys_victrl_selector_top_enter)
        mDialogView.animation = animation
        navigate(null, true, true)
    }

    override fun onShow(dialog: DialogInterface?) {
        dispatchShowListener()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Clearing the stack makes the next navigate() push a new controller with fresh listeners.
        controllerStack?.popTillTop()
        controllerStack?.clear()
        dispatchDismissListener()
    }

    override fun reset() {
        // The controller is cleared first, and then the local list is emptied directly. The
        // refresh then reports an empty selection.
        controllerStack?.peekController()?.unSelectAll()
        selectedSelections.clear()
        updateSelectedItems()
    }

    fun getSelectedItems(): List<T> {
        return selectedSelections.toList()
    }

    override fun setTransparencyBar(transparencyBar: Boolean): WubaDropdownSelector<T> {
        mDialog?.setTransparencyBar(transparencyBar)
        return this
    }

    override fun dismiss() {
        if (mDialog?.isShowing == true) {
            mDialog?.dismiss()
        }
    }

    override fun isShowing(): Boolean {
        if (mDialog?.isShowing == true) {
            return true
        }
        return false
    }
}
