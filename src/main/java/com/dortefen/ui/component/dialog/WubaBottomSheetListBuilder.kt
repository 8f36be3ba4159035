/*
 * Assembles a bottom-sheet dialog whose body is a vertical RecyclerView of WubaBottomSheetListItem
 * rows plus a single close button. Items and a click listener are gathered through chained
 * setters, then the base builder calls buildContentView and buildButtonView to produce the views.
 * Row clicks travel from WubaBottomSheetListAdapter as a position back to this builder, where the
 * position is turned into the matching item before the listener is called.
 */
package com.dortefen.ui.component.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.ui.R
import com.dortefen.ui.component.button.WubaButtonBar
import com.dortefen.ui.component.dialog.base.WubaBaseBottomSheetBuilder
import com.dortefen.ui.utils.dimenOffset
import com.dortefen.ui.utils.string

/**
 * 描述：带有列表的BottomSheetDialog的构造器
 *
 */
class WubaBottomSheetListBuilder(context: Context) :
    WubaBaseBottomSheetBuilder<WubaBottomSheetListBuilder>(context) {

    /**
     * Replaced wholesale by setItems and appended to by addItem; the same list instance is handed
     * to the adapter and indexed on click.
     */
    private var mItems = mutableListOf<WubaBottomSheetListItem>()
    private var mOnClickListItemListener: OnClickListItemListener? = null

    /**
     * 设置列表
     */
    fun setItems(vararg items: WubaBottomSheetListItem): WubaBottomSheetListBuilder {
        setItems(items.toList())
        return this
    }

    fun setItems(items: List<WubaBottomSheetListItem>): WubaBottomSheetListBuilder {
        // Copies into a new mutable list, so later addItem calls never alter the caller's list,
        // and an immutable input still accepts additions.
        mItems = items.toMutableList()
        return this
    }

    /**
     * 添加数据
     */
    fun addItem(item: WubaBottomSheetListItem) = apply {
        mItems.add(item)
    }

    override fun buildContentView(): View? {
        // No items means no content view at all, leaving only the button bar.
        if (mItems.isEmpty()) {
            return null
        }
        val listView = RecyclerView(context)
        listView.overScrollMode = View.OVER_SCROLL_NEVER
        listView.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        val adapter = WubaBottomSheetListAdapter(context, mItems)
        adapter.setOnClickItemListener(object : WubaBottomSheetListAdapter.OnClickItemListener {
            override fun onClickItem(position: Int) {
                // The item is looked up in mItems when the click happens, so the adapter's
                // position must be a valid index into that list.
                mOnClickListItemListener?.onClickListItem(position, mItems[position])
            }
        })
        listView.adapter = adapter
        listView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        return listView
    }

    override fun buildButtonView(): WubaButtonBar {
        val buttonBar = createDefaultButtonBar()
        val closeBtn =
            buttonBar.createButtonView(string(context, R.string.sys_dalg_btn_close))
        closeBtn.id = R.id.sys_dalg_button_cancel
        buttonBar.setButtons(closeBtn)
        // Unlike the text builder, this bar gets the content spacing dimension passed in.
        val params = generateButtonLayoutParams(dimenOffset(context, R.dimen.sys_dalg_content_space))
        buttonBar.layoutParams = params
        return buttonBar
    }

    /**
     * 设置点击列表项的监听器
     */
    fun setOnClickListItemListener(listener: OnClickListItemListener?): WubaBottomSheetListBuilder {
        mOnClickListItemListener = listener
        return this
    }

    /**
     * 设置点击列表项的监听器
     */
    fun setOnClickListItemListener(
        listener: ((index: Int, item: WubaBottomSheetListItem) -> Unit)?
    ): WubaBottomSheetListBuilder {
        // A null lambda still installs a non-null wrapper that does nothing on click.
        mOnClickListItemListener = object : OnClickListItemListener {
            override fun onClickListItem(index: Int, item: WubaBottomSheetListItem) {
                listener?.invoke(index, item)
            }
        }
        return this
    }
}
