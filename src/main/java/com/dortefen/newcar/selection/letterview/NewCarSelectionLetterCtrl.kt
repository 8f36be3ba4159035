/*
 * Connects the letter index bar to a RecyclerView. Touching the bar writes an action log, and
 * selecting a letter vibrates briefly and scrolls the list so that letter's item sits at the top.
 * While the bar reports a letter, the overlay shows it, and it hides when the bar says so.
 * update() swaps in a new letter list and shows the bar, and setSelected() lets scrolling code
 * highlight a letter by its key.
 */
package com.dortefen.newcar.selection.letterview

import android.content.Context
import android.os.Vibrator
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.commonlib.widget.letterview.CarPinyinIndexView
import com.dortefen.newcar.commonlib.widget.letterview.Letter

/**
 * 选车页字母索引栏控制器
 */
class NewCarSelectionLetterCtrl(private var letters: List<Letter>?,
                                private val letterView: NewCarSelectionLetterIndexView,
                                private val layerView: View,
                                private val recyclerView: RecyclerView) {


    init {
        init()
    }

    private fun init() {
        // The highlight starts on the first letter before any letter data has been set.
        letterView.setSelectedIndex(0)
        letterView.setOnItemSelectedListener(object : CarPinyinIndexView.OnItemSelectedListener {
            override fun onTouchDown() {
                NewCarActionLogUtils.writeActionLog(letterView.context, "newcar-selectcar", "letter-scrollbar", NewCarConfigStrategy.mCateId)
            }

            override fun onSelected(index: Int, letter: Letter?) {
                // The vibration lasts 10 ms as haptic feedback for each selection.
                val vibrator = letterView.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                vibrator.vibrate(10)

                if (letter != null) {
                    //定位代码
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // letter.index is used as an adapter position, and offset 0 puts that item
                    // flush with the top edge. The cast throws if the list uses any layout manager
                    // other than LinearLayoutManager.
                    layoutManager.scrollToPositionWithOffset(letter.index, 0)
                }
            }
        })

        letterView.setOverlayViewListener(object : CarPinyinIndexView.OverlayViewListener {
            override fun onShowView(letter: String?, index: Int) {
                (layerView as TextView).text = letter
                layerView.visibility = View.VISIBLE
            }

            override fun onHideView() {
                layerView.visibility = View.GONE
            }
        })
    }


    fun update(letters: List<Letter>?) {
        // A null or empty list is ignored, so the old letters and the bar's visibility stay as
        // they were.
        if (letters != null && letters.isNotEmpty()) {
            this.letters = letters
            letterView.setLetters(letters)
            letterView.visibility = View.VISIBLE
        }
    }

    fun setSelected(letter: String?) {
        if (letters != null) {
            // This is a linear scan where the first letter whose key equals the argument wins. If
            // nothing matches, the current highlight is kept.
            for (i in 0 until letters!!.size) {
                if (letters!![i].key == letter) {
                    letterView.setSelectedIndex(i)
                    break
                }
            }
        }
    }
}
