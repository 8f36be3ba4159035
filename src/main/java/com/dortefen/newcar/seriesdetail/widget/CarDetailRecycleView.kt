/*
 * Vertical list for a car detail page that draws its second and third items pulled up over the
 * items above them, and asks a caller for more data when it is scrolled to the end. Two
 * OverlapItemDecoration instances set the overlaps, and a scroll listener compares the last
 * visible position with the item count. Paging runs through loadMoreStatus: the view sets LOADING
 * before it calls the listener, and the caller must post another status afterwards, because
 * LOADING and NO_MORE both block further requests.
 */
package com.dortefen.newcar.seriesdetail.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.widget.loadmore.LoadMoreView

class CarDetailRecycleView : RecyclerView {
    // Shifts the item at [index] by [overlapHeight] so it overlaps the item above it
    class OverlapItemDecoration(private val overlapHeight: Int, private val index: Int) : ItemDecoration() {

        /**
         * A negative top offset moves the view up so that it overlaps the view above it, while
         * every other position keeps a zero rect.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
            val childAdapterPosition = parent.getChildAdapterPosition(view)
            if (childAdapterPosition == index) {
                outRect.set(0, overlapHeight, 0, 0)
            }
        }
    }

    private var loadMoreListener: (() -> Unit)? = null

    var loadMoreEnable = false

    /**
     * The property's own JVM getter is already named getLoadMoreStatus, so the status function
     * below takes a different JVM name to avoid a clash.
     */
    var loadMoreStatus = MutableLiveData<LoadMoreView.Status>()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        layoutManager = LinearLayoutManager(context)
        addItemDecoration(OverlapItemDecoration(-70, 1))
        // The overlap scales with screen width: for example, 1080 px gives (1080 ×
        // 0.4946…).toInt() = 534 px, which is applied to position 2.
        val overlap = (ScreenUtils.getScreenWidth(context) * 0.49466666666666664).toInt()
        addItemDecoration(OverlapItemDecoration(-overlap, 2))

        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                var manager = (recyclerView.layoutManager as LinearLayoutManager)
                val totalItemCount = manager.itemCount
                val lastVisibleItem = manager.findLastVisibleItemPosition()
                if (loadMoreEnable) {
                    // Triggers once the last item is visible, for example with 20 items and last
                    // visible position 19, and is skipped while a request is running or after
                    // NO_MORE.
                    if ((totalItemCount <= lastVisibleItem + 1) && getLoadMoreStatus() != LoadMoreView.Status.LOADING && getLoadMoreStatus() != LoadMoreView.Status.NO_MORE) {
                        if (loadMoreListener != null) {
                            setLoadMoreStatus(LoadMoreView.Status.LOADING)
                            loadMoreListener?.invoke()
                        }
                    }
                }
            }

        })
    }

    fun setLoadMoreListener(loadMoreListener: () -> Unit) {
        this.loadMoreListener = loadMoreListener
    }

    fun setLoadMoreStatus(status: LoadMoreView.Status) {
        loadMoreStatus.value = status
    }

    // Current status, NONE when nothing has been posted yet
    @JvmName("getLoadMoreStatus_2")
    fun getLoadMoreStatus(): LoadMoreView.Status {
        return loadMoreStatus.value ?: LoadMoreView.Status.NONE
    }

}
