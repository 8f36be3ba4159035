/*
 * Shows a vertical stack of typed header items in a RecyclerView and shrinks or re-expands its own
 * height as the page scrolls. setData and updateData pass data to the adapter and can restore
 * wrap-content height, then record the measured height as initHeight and report it to the height
 * listener. nest then resizes the view between its last item's height and initHeight, keeping the
 * last item in view.
 */
package com.dortefen.newcar.list.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.seriesdetail.detail.ScreenUtil
import kotlin.math.abs
import kotlin.properties.Delegates

class CarListHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var heightChangeListener: ((Int, Int) -> Unit)? = null

    fun setHeightChangeListener(listener: ((Int, Int) -> Unit)?) {
        heightChangeListener = listener
    }

    /**
     * Delegates.observable runs the callback after every assignment, so the listener gets (old,
     * new) each time resetWrapHeight records a height, even when the value is unchanged.
     */
    private var initHeight: Int by Delegates.observable(0) { _, oldValue, newValue ->
        heightChangeListener?.invoke(oldValue, newValue)
    }

    private var adapter: CarListHeaderViewAdapter

    init {
        layoutManager = CarListHeaderLinearLayoutManager(context)
        adapter = CarListHeaderViewAdapter()
        setAdapter(adapter)
    }

    /**
     * 设置数据，resetHeight为true时复原"真实子View高度"。
     */
    fun setData(data: List<BaseItem>?, resetHeight: Boolean = true) {
        adapter.setData(data)
        if (resetHeight) {
            resetWrapHeight()
        }
    }

    fun getData() = adapter.getData()

    fun updateData(resetHeight: Boolean = true, update: (MutableList<BaseItem>) -> Unit) {
        adapter.updateData(update)
        if (resetHeight) {
            resetWrapHeight()
        }
    }

    fun resetWrapHeight() {
        // Only LinearLayout and RelativeLayout parents get new wrap-content params; under any
        // other parent the current params stay, including a fixed height set by nest.
        if (parent is LinearLayout) {
            layoutParams = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
            )
        } else if (parent is RelativeLayout) {
            layoutParams = RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
            )
        }

        post { initHeight = height }  // 需等待measure()后再记录initHeight。
    }

    /**
     * A positive diff shrinks the height by diff, with the last item's height as the floor: at
     * height 300 with a last item of 40, diff 100 gives 200 and diff 280 gives 40. A negative diff
     * grows it up to initHeight: height 200, initHeight 300 and diff -150 give 300.
     */
    fun nest(diff: Int) {
        post {
            val layoutParams = layoutParams
            val lastItemHeight = getLastItemHeight()
            val height = height

            // Zero means there are no items or the last one is not laid out, and then nothing is
            // resized or scrolled.
            if (lastItemHeight > 0) {
                if (diff > 0) {
                    if (height != lastItemHeight) {
                        if (height - abs(diff) <= lastItemHeight) {
                            layoutParams.height = lastItemHeight
                            setLayoutParams(layoutParams)
                        } else {
                            layoutParams.height = height - abs(diff)
                            setLayoutParams(layoutParams)
                        }
                    }
                } else {
                    if (abs(diff) + height >= initHeight) {
                        layoutParams.height = initHeight
                    } else {
                        layoutParams.height = height + abs(diff)
                    }
                }

                scrollToPosition(if (adapter.itemCount > 0) adapter.itemCount - 1 else 0)
            }
        }
    }

    /**
     * findViewByPosition returns no view for an item that is not laid out, so an off-screen last
     * item reads as height 0.
     */
    private fun getLastItemHeight(): Int {
        if (adapter.itemCount > 0) {
            val lastPosition = adapter.itemCount - 1
            val view = layoutManager?.findViewByPosition(lastPosition)
            return view?.height ?: 0
        }

        return 0
    }

    /**
     * CarListHeaderView中可展示的条目类型。
     */
    sealed class BaseItem(val height: Int)

    /**
     * Each item type fixes its pixel height when it is built, converting dp through ScreenUtil: 40
     * for text and sort rows, 160 for recommend and 50 for filter.
     */
    data class TextItem(val text: String) : BaseItem(ScreenUtil.dp2px(40f).toInt())

    data class RecommendItem(
        val items: MutableList<CarListHeaderItemRecommendView.Item>?, var showConfirmBtn: Boolean = false,
        val callback: OnRecommendViewEventCallback? = null
    ) : BaseItem(ScreenUtil.dp2px(160f).toInt())

    data class SortItem(
        val items: List<CarListHeaderItemSortView.Item>?,
        val callback: OnSortViewEventCallback? = null
    ) : BaseItem(ScreenUtil.dp2px(40f).toInt())

    data class FilterItem(
        val items: List<CarListHeaderItemFilterView.Item>?,
        val callback: OnFilterViewEventCallback? = null
    ) : BaseItem(ScreenUtil.dp2px(50f).toInt())
}
