/*
 * Shows a vertical list of car-list items on top of CarListBodyViewAdapter, which holds the items
 * and the load-more state; this view forwards data and status calls to it. It adds two scroll
 * listeners. The first calls the load-more listener once the last item is visible. The second
 * reports each newly visible item to the registered callback. Callers should call loadMoreFinish
 * after each load so that the next scroll can trigger another one.
 */
package com.dortefen.newcar.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.base.widget.loadmore.LoadMoreView

class CarListBodyView @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    private val adapter = CarListBodyViewAdapter()
    private var loadMoreListener: (() -> Unit)? = null
    /**
     * Visible positions already reported as exposed; positions that leave the visible range are
     * dropped, so an item that scrolls back in is reported again.
     */
    private val exposedItems = mutableSetOf<Int>()

    private var onCarListBodyViewEventCallback: OnCarListBodyViewEventCallback? = null

    init {
        layoutManager = LinearLayoutManager(context)
        setAdapter(adapter)
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val itemCount = layoutManager.itemCount
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                // Fires only when the last visible position is the final item, e.g. itemCount 20
                // with last visible 19 gives 20 <= 20.
                if (getLoadMoreEnable() && itemCount <= lastVisibleItemPosition + 1) {
                    // Blocks repeat requests while one is LOADING and after NO_MORE; SUCCESS or
                    // FAIL let the next scroll load again.
                    if (loadMoreStatus != LoadMoreView.Status.LOADING && loadMoreStatus != LoadMoreView.Status.NO_MORE) {
                        loadMoreListener?.let {
                            // Status is set before the listener runs, so scroll events during the
                            // request are ignored.
                            loadMoreStatus = LoadMoreView.Status.LOADING
                            it()
                        }
                    }
                }
            }
        })
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Runs on every scroll event, not only when scrolling settles.
                checkExposedItems()
            }
        })
    }

    private fun checkExposedItems() {
        val layoutManager = layoutManager as LinearLayoutManager
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        if (first <= last) {
            for (index in first..last) {
                if (!exposedItems.contains(index)) {
                    exposedItems += index
                    // Positions outside getData() are still recorded but produce no callback.
                    if (index in 0 until getData().size) {
                        onCarListBodyViewEventCallback?.onExposedItem(getData()[index])
                    }
                }
            }
        }
        // Keeps only currently visible positions, e.g. moving from 0..4 to 3..7 drops 0, 1 and 2.
        exposedItems.retainAll(first..last)
    }

    fun setShowLoadMoreDes(show: Boolean) {
        adapter.setShowLoadMoreDes(show)
    }

    fun registerOnCarListBodyViewEventCallback(callback: OnCarListBodyViewEventCallback) {
        this.onCarListBodyViewEventCallback = callback
    }

    fun getData(): List<BaseItem> = adapter.getData()

    fun setData(data: List<BaseItem>?) {
        // Positions are reused by the new data, so the record is cleared and every new item can be
        // reported again.
        exposedItems.clear()
        adapter.setData(data)
    }

    fun updateData(update: (MutableList<BaseItem>) -> Unit) {
        adapter.updateData(update)
    }

    /**
     * 绝对位置的数据
     */
    fun getAbsoluteData() = adapter.getAbsoluteData()

    fun addData(data: List<BaseItem>?) {
        adapter.addData(data)
    }

    // 设置空头部的高度
    fun setEmptyHeaderHeight(height: Int) {
        adapter.setEmptyHeaderHeight(height)
    }

    // 设置加载更多的回调
    fun setOnLoadMoreListener(loadMore: (() -> Unit)?) {
        this.loadMoreListener = loadMore
    }

    // 加载更多结束
    fun loadMoreFinish(isSuccess: Boolean, isNoMore: Boolean = false) {
        // NO_MORE takes priority over isSuccess, so loadMoreFinish(true, true) gives NO_MORE and
        // stops further loads.
        loadMoreStatus = when {
            isNoMore -> LoadMoreView.Status.NO_MORE
            isSuccess -> LoadMoreView.Status.SUCCESS
            else -> LoadMoreView.Status.FAIL
        }
    }

    // 是否采用加载更多功能
    fun getLoadMoreEnable(): Boolean = adapter.getLoadMoreEnable()

    fun setLoadMoreEnable(isEnable: Boolean) {
        adapter.setLoadMoreEnable(isEnable)
    }

    /**
     * Stored in the adapter; reads and writes go straight through to it.
     */
    var loadMoreStatus: LoadMoreView.Status
        get() = adapter.getLoadMoreStatus()
        set(status) {
            adapter.setLoadMoreStatus(status)
        }

    data class EmptyHeaderItem(var height: Int) : BaseItem()

    /**
     * Default state is disabled, NONE status, with the description text shown.
     */
    data class LoadMoreItem(var enable: Boolean = false,
                            var status: LoadMoreView.Status = LoadMoreView.Status.NONE,
                            var showDesText: Boolean = true) : BaseItem()

    data class TextItem(val text: String) : BaseItem()

    data class CarItem(
        val data: CarListBodyItemCarView.Data,
        val callback: OnCarViewEventCallback? = null
    ) : CarListBodyView.BaseItem()

    data class PictureItem(
        val pic: String,
        val width: Int,
        val height: Int,
        val isAd: Boolean,
        val showActionType: String,
        val callback: View.OnClickListener? = null
    ) : BaseItem()

    data class EmptyDataItem(
        val data: CarListBodyItemEmptyDataView.Data,
        val callback: OnEmptyDataViewEventCallback?
    ) : BaseItem()

    data class FirstItem(
        val data: CarListBodyItemFirstView.Data,
        val callback: CompoundButton.OnCheckedChangeListener?
    ) : BaseItem()

    data class TextButtonItem(
        val text: String,
        val callback: View.OnClickListener?
    ) : BaseItem()

    /**
     * Sealed, so a when over BaseItem can cover every item kind exhaustively.
     */
    sealed class BaseItem

}
