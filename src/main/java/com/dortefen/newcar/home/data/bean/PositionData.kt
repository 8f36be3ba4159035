package com.dortefen.newcar.home.data.bean

import com.dortefen.newcar.home.widget.NewCarReadMoreTextView

/**
 * One styled range [start, end) of a NewCarReadMoreTextView text and what it marks.
 */
class PositionData {
    var start: Int = 0
    var end: Int = 0
    lateinit var type: NewCarReadMoreTextView.SELF
}
