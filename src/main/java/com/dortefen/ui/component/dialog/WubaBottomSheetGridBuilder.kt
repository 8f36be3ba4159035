/*
 * Builds the body of a bottom sheet dialog that shows rows of grid items, with an optional
 * subtitle, optional per-row titles and a single close button. Callers fill rows with setItems,
 * addRowItems or addItem and set titles and a click listener, chaining each call. buildContentView
 * then stacks the subtitle and, for each row, its title and a horizontal RecyclerView backed by
 * WubaBottomSheetGridAdapter. A tap on an item is forwarded with its row, column and item to
 * whichever listener is stored when the tap happens. GridItemDecoration spreads the icons evenly
 * when there is one non-empty row of at most four items, and spaces them for scrolling in every
 * other case.
 */
package com.dortefen.ui.component.dialog

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.ui.R
import com.dortefen.ui.component.button.WubaButtonBar
import com.dortefen.ui.component.dialog.base.WubaBaseBottomSheetBuilder
import com.dortefen.ui.utils.color
import com.dortefen.ui.utils.dimen
import com.dortefen.ui.utils.dimenOffset
import com.dortefen.ui.utils.string

/**
 * 底部弹出对话框
 *
 * @param context 上下文对象
 */
class WubaBottomSheetGridBuilder(context: Context) :
    WubaBaseBottomSheetBuilder<WubaBottomSheetGridBuilder>(context) {

    private var mSubTitle: CharSequence? = null

    /**
     * The outer list holds rows and each inner list holds one row's items. setItems stores the
     * caller's list by reference, so later addRowItems or addItem calls also change that list.
     */
    private var mItems: MutableList<List<WubaBottomSheetGridItem>> = mutableListOf()

    private var mOnClickGridItemListener: OnClickGridItemListener? = null

    /**
     * Row titles are keyed by zero-based row index. A title is shown only if its index is also a
     * row in mItems, because buildContentView walks mItems' indices only.
     */
    private val mRowTitles = mutableMapOf<Int, CharSequence>()

    /**
     * 设置二级标题
     *
     * @param stringId 二级标题字符串资源Id
     */
    fun setSubTitle(@StringRes stringId: Int): WubaBottomSheetGridBuilder {
        mSubTitle = context.resources.getString(stringId)
        return this
    }

    /**
     * 设置二级标题
     *
     * @param subTitle 二级标题文本对象（可以包含格式化并且可点击的文本）
     */
    fun setSubTitle(subTitle: CharSequence): WubaBottomSheetGridBuilder {
        mSubTitle = subTitle
        return this
    }

    /**
     * 设置网格项列表（外层列表表示有几行网格，内部列表表示每一行有几个网格项）
     */
    fun setItems(items: MutableList<List<WubaBottomSheetGridItem>>): WubaBottomSheetGridBuilder {
        mItems = items
        return this
    }

    /**
     * 设置指定行的标题
     * @param row 从0开始
     * @param title 标题
     */
    fun setRowTitle(row: Int, title: CharSequence): WubaBottomSheetGridBuilder {
        // Empty titles are ignored, so an empty title cannot clear one that was set earlier.
        if (title.isNotEmpty()) {
            mRowTitles[row] = title
        }
        return this
    }

    /**
     * 增加行
     * @param row 该行的网格项
     */
    fun addRowItems(row: List<WubaBottomSheetGridItem>): WubaBottomSheetGridBuilder {
        mItems.add(row)
        return this
    }

    /**
     * 往第一行增加网格项
     *
     * @param item 网格项
     */
    fun addItem(item: WubaBottomSheetGridItem): WubaBottomSheetGridBuilder {
        return addItem(0, item)
    }

    /**
     * 增加网格项（自动创建尚未创建的行）
     */
    fun addItem(
        row: Int,
        item: WubaBottomSheetGridItem
    ): WubaBottomSheetGridBuilder {
        // Missing rows are filled with empty lists up to the requested index. For example, row 2
        // on an empty list gives current 3, adds three empty rows, and puts the item in the third
        // row.
        val current = row + 1
        if (current > mItems.size) {
            repeat(current - mItems.size) {
                mItems.add(mutableListOf())
            }
        }
        // A new list is built instead of adding in place, because the inner lists are read-only
        // List types and may not be mutable.
        mItems[row] = mItems[row] + item
        return this
    }

    private fun generateSubTitleView(): View? {
        // A null or empty subtitle produces no view, so nothing is added above the rows.
        if (mSubTitle.isNullOrEmpty()) return null
        return TextView(context).apply {
            text = mSubTitle
            setTextColor(color(context, R.color.FontColor_1))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(context, R.dimen.sys_head_5))
            maxLines = 6
            ellipsize = TextUtils.TruncateAt.END
            // LinkMovementMethod makes clickable spans in the subtitle respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
            layoutParams = generateContentLayoutParams()
        }
    }

    private fun generateRowTitleView(row: Int): View? {
        val title = mRowTitles[row]
        // Only rows that have a non-empty stored title get a bold header view.
        if (title.isNullOrEmpty()) return null
        return TextView(context).apply {
            text = mRowTitles[row]
            setTextColor(color(context, R.color.FontColor_1))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(context, R.dimen.sys_head_5))
            paint.isFakeBoldText = true
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            layoutParams = generateContentLayoutParams(
                dimen(context, R.dimen.sys_dalg_row_title_margin_top).toInt()
            )
        }
    }

    override fun buildContentView(): View? {
        // With no rows at all, no content view is produced.
        if (mItems.isEmpty()) return null

        val contentLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }

        val subTitleView = generateSubTitleView()
        if (subTitleView != null) {
            contentLayout.addView(subTitleView)
        }

        // Rows are added in index order, each one preceded by its title if it has one. An empty
        // row still gets a RecyclerView, just with no items.
        for (i in mItems.indices) {
            val rowTitle = generateRowTitleView(i)
            if (rowTitle != null) {
                contentLayout.addView(rowTitle)
            }
            contentLayout.addView(generateGridRowView(i, mItems[i]))
        }

        contentLayout.layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        return contentLayout
    }

    private fun generateGridRowView(row: Int, items: List<WubaBottomSheetGridItem>): RecyclerView {
        return RecyclerView(context).apply {
            setPadding(0, dimenOffset(context, R.dimen.sys_dalg_grid_padding_top), 0, 0)
            overScrollMode = View.OVER_SCROLL_NEVER
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            val gridAdapter =
                WubaBottomSheetGridAdapter(context, items).apply {
                    setOnClickItemListener(object : WubaBottomSheetGridAdapter.OnClickItemListener {
                        override fun onClickItem(position: Int) {
                            // row and items are captured separately for each row, so position is
                            // the column within that row's own list.
                            mOnClickGridItemListener?.onClickGridItem(row, position, items[position])
                        }
                    })
                }
            adapter = gridAdapter
            addItemDecoration(GridItemDecoration())
        }
    }

    override fun buildButtonView(): WubaButtonBar {
        return createDefaultButtonBar().apply {
            val close = createButtonView(string(context, R.string.sys_dalg_btn_close))
            close.id = R.id.sys_dalg_button_cancel
            setButtons(close)
            layoutParams = generateButtonLayoutParams(dimenOffset(context, R.dimen.sys_dalg_grid_button_margin_top))
        }
    }

    /**
     * 设置网格项点击监听
     */
    fun setOnClickGridItemListener(listener: OnClickGridItemListener?): WubaBottomSheetGridBuilder {
        mOnClickGridItemListener = listener
        return this
    }

    /**
     * 设置网格项点击监听（Lambda 语法）
     */
    fun setOnClickGridItemListener(listener: ((row: Int, col: Int, item: WubaBottomSheetGridItem) -> Unit)?): WubaBottomSheetGridBuilder {
        // Even a null lambda installs a wrapper, which then does nothing on click.
        mOnClickGridItemListener = object : OnClickGridItemListener {
            override fun onClickGridItem(row: Int, col: Int, item: WubaBottomSheetGridItem) {
                listener?.invoke(row, col, item)
            }
        }
        return this
    }

    private inner class GridItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val screenWidth = getWindowSize().x
            val iconSize = dimenOffset(context, R.dimen.sys_dalg_grid_item_icon_size)
            // Offsets are only requested for items that are laid out, so at least one row is
            // non-empty when first() runs. Empty rows are not counted as visible.
            if (calcVisibleRowSize() == 1 && mItems.first { it.isNotEmpty() }.size <= 4) {
                // 只有一行且一行最多放得下 4 个时，要采用平均排布
                handleAverageSpace(outRect, view, parent, screenWidth, iconSize)
            } else {
                // 有多行时或一行超过 4 个时，采用可滑动排布，保证一屏显示 4.5 个 item
                handleScrollableSpace(outRect, view, parent, screenWidth, iconSize)
            }
        }

        private fun handleScrollableSpace(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            screenWidth: Int,
            iconSize: Int
        ) {
            // Worked example: with screenWidth 1080 and iconSize 144, (1080 - 648) / 5 gives 86.
            // Every item gets 86 on its start, so 4.5 icons and 5 gaps fill the screen width.
            val space = ((screenWidth.toFloat() - iconSize * 4.5F) / 5).toInt()
            // Only the last item also gets space on its end, so scrolling ends with a gap matching
            // the leading one.
            val pos = parent.getChildAdapterPosition(view)
            outRect.set(
                space,
                0,
                if (pos == (parent.adapter?.itemCount ?: 0) - 1) space else 0,
                0
            )
        }

        private fun handleAverageSpace(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            screenWidth: Int,
            iconSize: Int
        ) {
            // The count comes from the first non-empty row, which is the only visible row whenever
            // this path is taken.
            val count = mItems.first { it.isNotEmpty() }.size
            var startSpace: Int
            var endSpace: Int
            // With one item, its start offset centres the icon. For example, (1080 - 144) / 2
            // gives 468.
            if (count == 1) {
                // 只有1个 item 时，居中展示
                startSpace = (screenWidth - iconSize) / 2
                endSpace = 0
            } else {
                // 有2~4个 item 时，均分宽度展示
                val pos = parent.getChildAdapterPosition(view)
                val layoutPadding = dimenOffset(context, R.dimen.sys_dalg_grid_single_line_padding)
                // Worked example: screenWidth 1080, padding 32, iconSize 144 and count 3 give
                // (1080 - 64 - 432) / 3 / 2 = 97. Each item gets 97 on both sides, and the first
                // also gets 32 more on its start.
                endSpace = (screenWidth - layoutPadding * 2 - iconSize * count) / count / 2
                startSpace = endSpace + if (pos == 0) layoutPadding else 0
            }
            outRect.set(
                startSpace,
                0,
                endSpace,
                0
            )
        }

        /**
         * Counts the rows that have at least one item.
         */
        private fun calcVisibleRowSize(): Int {
            var rows = 0
            for (i in mItems.indices) {
                rows += if (mItems[i].isEmpty()) 0 else 1
            }
            return rows
        }
    }

}
