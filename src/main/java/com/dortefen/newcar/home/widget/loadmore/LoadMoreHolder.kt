/*
 * Footer row for a load-more list that shows the loading, error or no-more panel, or none,
 * according to the current state. Each state change goes through initStatus, which makes a panel
 * visible only when it matches the state. The adapter or caller sets the state with setStatus and
 * reads it with getCurType. Tapping the error panel returns to loading and asks the adapter for
 * more.
 */
package com.dortefen.newcar.home.widget.loadmore

import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.home.R
import com.dortefen.newcar.commonlib.widget.loadmore.LoadMoreRecyclerAdapter

class LoadMoreHolder(
    view: View,
    private val mAdapter: LoadMoreRecyclerAdapter<*>
) : RecyclerView.ViewHolder(view) {

    /**
     * Each value except hide maps to exactly one panel; hide shows none.
     */
    enum class LoadMoreType {
        loading,
        error,
        notMore,
        hide
    }

    private var loadingView: RelativeLayout? = null
    private var errorView: RelativeLayout? = null
    private var notMoreView: RelativeLayout? = null
    //默认为显示loading
    private var mCurType: LoadMoreType = LoadMoreType.loading

    init {
        initView(view)
        initStatus()
    }

    private fun initView(view: View) {
        //这三个view是全部添加上去的 在使用的用再让他显示
        errorView = view.findViewById<View>(R.id.rl_more_error) as RelativeLayout?
        loadingView = view.findViewById<View>(R.id.rl_more_loading) as RelativeLayout?
        notMoreView = view.findViewById<View>(R.id.rl_more_not) as RelativeLayout?
        errorView!!.setOnClickListener {
            reLoadMore()
        }
    }

    private fun initStatus() {
        loadingView!!.visibility = if (mCurType == LoadMoreType.loading) VISIBLE else GONE
        errorView!!.visibility = if (mCurType == LoadMoreType.error) VISIBLE else GONE
        notMoreView!!.visibility = if (mCurType == LoadMoreType.notMore) VISIBLE else GONE
        if (mCurType == LoadMoreType.hide) {
            loadingView!!.visibility = GONE
            errorView!!.visibility = GONE
            notMoreView!!.visibility = GONE
        }
    }

    private fun reLoadMore() {
        // Taps are ignored unless the state is error, so a second tap while loading does not start
        // another load.
        if (mCurType == LoadMoreType.error) {
            mCurType = LoadMoreType.loading
            // The loading panel is shown before loadMore runs, so a setStatus call made during
            // loadMore wins.
            initStatus()
            mAdapter.loadMore()
        }
    }

    fun getCurType(): LoadMoreType {
        return mCurType
    }

    /**
     * Reapplies visibility even when the state is unchanged.
     */
    fun setStatus(mCurType: LoadMoreType) {
        this.mCurType = mCurType
        initStatus()
    }
}
