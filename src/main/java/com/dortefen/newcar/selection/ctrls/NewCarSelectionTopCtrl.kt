/*
 * Drives the selection page's top bar: a rotating search hint view and a horizontal row of icons.
 * initSearchView should run first to store the scroll view and attach the icon adapter.
 * updateTopBarData then feeds in search entries and icons, starting the rotation only when there
 * is more than one entry. The needScroll flag set there gates onResume and onPause, so animation
 * is toggled only for a rotating list. onDestroy stops the rotation and drops the view reference.
 */
package com.dortefen.newcar.selection.ctrls

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.commonlib.adapter.NewCarHomeTopIconAdapter
import com.dortefen.newcar.home.data.bean.NewCarHomeTopBarBean
import com.dortefen.newcar.home.widget.flipper.NewCarHomeSearchScrollView

class NewCarSelectionTopCtrl(var context: Context) {

    /**
     * Built on first access, so it exists whether initSearchView or updateTopBarData touches it
     * first.
     */
    private val mTopIconsAdapter: NewCarHomeTopIconAdapter by lazy {
        NewCarHomeTopIconAdapter(context, "newcar-selectcar")
    }
    private var mHomeSearchScrollView: NewCarHomeSearchScrollView? = null
    /**
     * Set once a top bar with several search entries arrives and never cleared here, so later
     * lifecycle calls keep toggling the animation.
     */
    private var needScroll: Boolean = false

    fun initSearchView(
        marqueeRecyclerView: NewCarHomeSearchScrollView?,
        listTopIcons: RecyclerView?
    ) {
        mHomeSearchScrollView = marqueeRecyclerView
        listTopIcons?.let {
            val linearLayoutManager = LinearLayoutManager(it.context)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            it.layoutManager = linearLayoutManager
            it.adapter = mTopIconsAdapter
        }

        mHomeSearchScrollView?.visibility = View.VISIBLE
    }

    fun updateTopBarData(topBar: NewCarHomeTopBarBean?, llSearchContainer: LinearLayout?) {
        topBar ?: return

        mHomeSearchScrollView?.setDatas(topBar.searchs)

        // A single entry has nothing to rotate. For example, size 1 leaves needScroll false with
        // no animation, while size 3 starts it.
        if (topBar.searchs.size > 1) {
            needScroll = true
            mHomeSearchScrollView?.startAnim()
        }

        mTopIconsAdapter.setData(topBar.rightItems)
    }

    private fun changeSearchListAnimState(start: Boolean) {
        if (!needScroll) {
            return
        }

        if (start) {
            mHomeSearchScrollView?.startAnim()
        } else {
            mHomeSearchScrollView?.stopAnim()
        }
    }

    fun onResume() {
        changeSearchListAnimState(true)
    }

    fun onPause() {
        changeSearchListAnimState(false)
    }

    /**
     * Stops the animation before clearing the reference, so it is not left running on a view this
     * controller no longer holds.
     */
    fun onDestroy() {
        changeSearchListAnimState(false)
        mHomeSearchScrollView = null
    }
}
