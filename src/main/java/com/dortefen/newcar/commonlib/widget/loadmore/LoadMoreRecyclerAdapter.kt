/*
 * Base adapter that adds one footer row after its data and loads further pages through it. The
 * footer is one lazily inflated LoadMoreHolder, reused for every footer position. Its status gates
 * loadMore, so the listener fires only while the status is loading and no request is pending.
 * After each request the owner reports back through onComplete, onError, onNotMore, initLoadStatus
 * or hideFooter, and each of these clears isLoading.
 */
package com.dortefen.newcar.commonlib.widget.loadmore

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.home.widget.loadmore.LoadMoreHolder

abstract class LoadMoreRecyclerAdapter<T>(open val mContext: Context, open var mData: MutableList<T>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var TYPE_LOAD_MORE = 0
    protected val TYPE_ITEM = 1
    private var isLoading: Boolean = false
    private var isLoadEnable: Boolean = false
    private var mLoadMoreListener: LoadMoreListener? = null
    private var mOnItemClickListener: ((View, Int) -> Unit)? = null

    private val mLoadMoreHolder: LoadMoreHolder by lazy {
        LoadMoreHolder(View.inflate(mContext, com.dortefen.newcar.commonlib.R.layout.view_load_more, null), this)
    }


    /**
     * The same holder instance is returned each time. An empty list sets notMore, and a disabled
     * load then overrides that with hide.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_LOAD_MORE) {
            if (mData.isEmpty()) {
                mLoadMoreHolder.setStatus(LoadMoreHolder.LoadMoreType.notMore)
            }
            if (!isLoadEnable) {
                mLoadMoreHolder.setStatus(LoadMoreHolder.LoadMoreType.hide)
            }
            return mLoadMoreHolder
        } else {
            return getItemHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // An exception thrown while binding is caught, so the click listener below is still
        // attached. The listener captures the position at bind time.
        if (getItemViewType(position) != TYPE_LOAD_MORE) {
            try {
                onBindData(holder, position)
            } catch (e: Exception) {

            }
            mOnItemClickListener?.apply {
                holder.itemView.setOnClickListener { view -> this(view, position) }
            }
        }
    }

    override fun getItemCount(): Int {
        return mData.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // The last position is the footer. With 10 items the count is 11, so positions 0 to 9 are
        // items and 10 is the footer. With no items, the only row is the footer.
        if (itemCount - 1 == position) {
            return TYPE_LOAD_MORE
        }
        return TYPE_ITEM
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun onError() {
        isLoading = false
        mLoadMoreHolder.setStatus(LoadMoreHolder.LoadMoreType.error)
    }

    /**
     * With a page size of 20, a 15-item page sets notMore and a 20-item page sets loading, so
     * loadMore can fire again. The default size of 1 sets notMore only for an empty page.
     */
    fun initLoadStatus(curData: List<T>) {
        isLoading = false
        if (curData.size < getOnePageSize()) {
            mLoadMoreHolder.setStatus(LoadMoreHolder.LoadMoreType.notMore)
        } else {
            mLoadMoreHolder.setStatus(LoadMoreHolder.LoadMoreType.loading)
        }
    }

    fun hideFooter() {
        isLoading = false
        mLoadMoreHolder.setStatus(LoadMoreHolder.LoadMoreType.hide)
    }

    fun onLoadMore() {
        isLoading = false
        mLoadMoreHolder.setStatus(LoadMoreHolder.LoadMoreType.loading)
    }

    fun onComplete() {
        isLoading = false
    }

    fun onNotMore() {
        isLoading = false
        mLoadMoreHolder.setStatus(LoadMoreHolder.LoadMoreType.notMore)
    }

    fun loadMore() {
        // isLoading stays true until one of the report methods resets it, so repeated calls during
        // one request do nothing.
        if (!isLoading && mLoadMoreListener != null && mLoadMoreHolder.getCurType() == LoadMoreHolder.LoadMoreType.loading) {
            isLoading = true
            mLoadMoreListener!!.onLoadMore()
        }
    }

    fun setOnItemClickListener(listener: ((View, Int) -> Unit)) {
        this.mOnItemClickListener = listener
    }

    fun setOnLoadMoreListener(listener: LoadMoreListener) {
        this.mLoadMoreListener = listener
    }

    fun setSupportLoadMore(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(LoadMoreRecyclerScrollListener())
    }

    open fun getOnePageSize(): Int {
        return 1
    }

    /**
     * This flag is read only when a footer view holder is created.
     */
    fun setLoadEnable(isLoading: Boolean) {
        this.isLoadEnable = isLoading
    }

    fun setStatus(status: LoadMoreHolder.LoadMoreType) {
        mLoadMoreHolder.setStatus(status)
    }

    abstract fun getItemHolder(parent: ViewGroup, viewType: Int?): RecyclerView.ViewHolder

    abstract fun onBindData(holder: RecyclerView.ViewHolder, position: Int)

    interface LoadMoreListener {
        fun onLoadMore()
    }
}
