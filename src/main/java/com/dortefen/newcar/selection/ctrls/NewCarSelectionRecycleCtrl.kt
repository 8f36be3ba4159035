/*
 * Sets up the selection RecyclerView and keeps a side letter index in step with scrolling. The
 * constructor adds margins through an item decoration and installs a linear layout manager and a
 * scroll listener. update then installs a new adapter over the given beans. When scrolling stops
 * or settles, findTargetLetter reads the first visible bean and takes its letter; ads without one,
 * and any other row type, map to "选". It calls letterCtrl.setSelected only when that letter
 * differs from the last one sent.
 */
package com.dortefen.newcar.selection.ctrls

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.base.utils.DisplayUtil
import com.dortefen.newcar.selection.adapter.NewCarSelectionAdapter
import com.dortefen.newcar.selection.bean.NewCarBaseSelectionBean
import com.dortefen.newcar.selection.bean.NewCarSelectionAd
import com.dortefen.newcar.selection.bean.NewCarSelectionZimuBrand
import com.dortefen.newcar.selection.letterview.NewCarSelectionLetterCtrl
import com.dortefen.newcar.seriesdetail.utils.CarItemDecoration

class NewCarSelectionRecycleCtrl(var context: Context, var recyclerView: RecyclerView, var letterCtrl: NewCarSelectionLetterCtrl) {

    /**
     * Last letter sent to letterCtrl. It starts empty, so the first non-empty letter found is
     * always sent.
     */
    private var mLasterLetter: String = ""

    init {
        mLasterLetter = ""
        val carItemDecoration = CarItemDecoration()
        carItemDecoration.setEnumType(CarItemDecoration.RecyclerViewDecorationType.DEFAULT_TAG)
        // Margins of 15dp left, 10dp top, 15dp right and 0 bottom, converted to pixels for this
        // context.
        carItemDecoration.setItemMargin(DisplayUtil.dip2px(context, 15f), DisplayUtil.dip2px(context, 10F), DisplayUtil.dip2px(context, 15f), 0)
        recyclerView.addItemDecoration(carItemDecoration)
        // findTargetLetter casts the layout manager back to LinearLayoutManager, which this
        // anonymous subclass satisfies.
        recyclerView.layoutManager = object : LinearLayoutManager(context) {}
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // SETTLING lets the index follow a fling while the list is still moving, and IDLE
                // picks up the final position.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    findTargetLetter(recyclerView)
                }
            }
        })
    }

    /**
     * A new adapter over the given list replaces any previous one on each call.
     */
    fun update(newCarBaseSelectionBeans: ArrayList<NewCarBaseSelectionBean>) {
        recyclerView.adapter = context?.let { NewCarSelectionAdapter(it, recyclerView, newCarBaseSelectionBeans) }
        recyclerView.adapter?.notifyDataSetChanged()
    }

    private fun findTargetLetter(recyclerView: RecyclerView) {
        val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstVisibleItemPosition = linearLayoutManager
            .findFirstVisibleItemPosition()
        // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION, which is -1, when nothing
        // is visible, so an empty list is skipped.
        if (firstVisibleItemPosition >= 0) {
            // Requires update to have run first, since a missing adapter, a different adapter type
            // or a null mDatas throws here.
            val data = (recyclerView.adapter as NewCarSelectionAdapter).mDatas!![firstVisibleItemPosition]
            var letter: String? = "选"
            when (data) {
                is NewCarSelectionZimuBrand -> {
                    letter = data.letter
                }
                is NewCarSelectionAd -> {
                    // Ads without their own letter fall back to the default index entry
                    letter = if (!data.letter.isNullOrEmpty()) {
                        data.letter
                    } else "选"
                }
            }

            // Sends a letter only on change. For example, scrolling from one B row to another B
            // row sends nothing, while reaching an A row sends A once and stores it. An empty
            // letter on a brand row is ignored.
            if (!letter.isNullOrEmpty() && letter != mLasterLetter) {
                letterCtrl.setSelected(letter)
                mLasterLetter = letter
            }
        }
    }
}
