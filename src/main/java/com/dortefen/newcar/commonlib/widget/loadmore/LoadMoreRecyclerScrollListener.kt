package com.dortefen.newcar.commonlib.widget.loadmore

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks the list's LoadMoreRecyclerAdapter for the next page when the user scrolls down to the
 * footer.
 */
class LoadMoreRecyclerScrollListener : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (dy <= 0) return
        val adapter = recyclerView.adapter as? LoadMoreRecyclerAdapter<*> ?: return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        if (layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 1) {
            adapter.loadMore()
        }
    }
}
