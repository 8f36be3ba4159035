/*
 * Links a letter index bar to a RecyclerView and a floating letter label. Picking a letter scrolls
 * the list so that the item at the letter's index sits at the top, and the overlay callbacks show
 * the letter in the label beside the touched slot of the bar. setFirstData registers all listeners
 * before it passes the letters to the index view.
 */
package com.dortefen.newcar.commonlib.widget.letterview

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CarSelectLayerManager(var context: Context?) : LifecycleObserver {

    /**
     * When this is set, the next onScrolled call clears it and moves the row at
     * continueLetterIndex to the top of the list.
     */
    private var continueScroll = false
    private var continueLetterIndex = 0
    fun setFirstData(letters: List<Letter>?,
                     recyclerView: RecyclerView,
                     pinyin_index_view: CarPinyinIndexView,
                     pinyin_layer_tv: TextView?) {
        val holder = LayerHolder()
        holder.listView = recyclerView
        holder.pinyinIndexView = pinyin_index_view
        pinyin_index_view.setOnItemSelectedListener(object : CarPinyinIndexView.OnItemSelectedListener {
            override fun onTouchDown() {

            }

            override fun onSelected(index: Int, letter: Letter) {
                (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(letter.index, 0)
            }

        })

        holder.listView!!.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (continueScroll) {
                    continueScroll = false
                    (recyclerView.layoutManager as LinearLayoutManager).apply {
                        // Converts the adapter position to a child index among the attached views,
                        // since only a row that is laid out has a top to scroll by; for example,
                        // target 12 with first visible 10 gives child 2.
                        val n = continueLetterIndex - this.findFirstVisibleItemPosition()
                        if (n >= 0 && n < holder.listView!!.childCount) {
                            val top = holder.listView!!.getChildAt(n).top
                            holder.listView!!.scrollBy(0, top)
                        }
                    }
                }
            }
        })
        pinyin_index_view.setOverlayViewListener(object : CarPinyinIndexView.OverlayViewListener {
            override fun onShowView(letter: String?, index: Int) {
                pinyin_layer_tv?.visibility = View.VISIBLE
                pinyin_layer_tv?.text = letter
                val params: RelativeLayout.LayoutParams = pinyin_layer_tv?.layoutParams as RelativeLayout.LayoutParams
                // Centres the label on the letter's slot using integer division: a 520px bar with
                // 26 letters gives 20px slots, so index 5 with a 60px label yields 100 - 30 = 70.
                var topMargin: Int = pinyin_index_view.measuredHeight / pinyin_index_view.letters.size * index - pinyin_layer_tv?.measuredHeight!! / 2
                // Keeps the label's bottom within the list's height, and the next line raises any
                // negative value to 0, so a label taller than the list sits at the top.
                if (topMargin > recyclerView.measuredHeight - pinyin_layer_tv?.measuredHeight!!)
                    topMargin = recyclerView.measuredHeight - pinyin_layer_tv?.measuredHeight!!
                params.topMargin = if (topMargin >= 0) topMargin else 0
                pinyin_layer_tv?.layoutParams = params
            }

            override fun onHideView() {
                pinyin_layer_tv?.visibility = View.GONE
            }

        })
        holder.pinyinIndexView!!.setLetters(letters)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestory() {


    }

    private class LayerHolder {
        var listView: RecyclerView? = null
        var pinyinIndexView: CarPinyinIndexView? = null
    }
}
