package com.dortefen.newcar.list.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Lays out the car list header rows. The header does not scroll under the finger: it is shrunk and
 * grown, and scrolled to its last row, by CarListHeaderView.nest as the body list scrolls.
 */
class CarListHeaderLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun canScrollVertically(): Boolean {
        return false
    }
}
