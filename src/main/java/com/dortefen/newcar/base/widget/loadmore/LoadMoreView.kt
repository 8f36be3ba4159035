/*
 * Footer row for paged lists that inflates its own layout and shows either a spinning loading
 * indicator or a status text. enable toggles the visibility of the whole inflated view, and status
 * switches between spinner and text while setting the message.
 */
package com.dortefen.newcar.base.widget.loadmore

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.newcar.base.R
import com.dortefen.newcar.base.widget.loading.LoadingView

class LoadMoreView : LinearLayout {
    private val view: View
    private val text: TextView
    private val loading: LoadingView
    var showDes = true

    enum class Status(val des: String) {
        NONE(""),
        LOADING("加载中..."),
        SUCCESS("加载成功"),
        FAIL("加载失败"),
        NO_MORE("没有更多数据了"),
    }

    var enable = false
        set(value) {
            field = value
            // INVISIBLE rather than GONE keeps the footer's space reserved while it is disabled.
            view.visibility = if (value) VISIBLE else INVISIBLE
        }

    var status = Status.NONE
        set(value) {
            field = value
            if (value == Status.LOADING) {
                loading.visibility = VISIBLE
                loading.startAnimation()
                text.visibility = GONE
            } else {
                loading.visibility = GONE
                loading.stopAnimation()
                text.visibility = VISIBLE
            }
            // showDes is read only here, so changing it takes effect on the next status
            // assignment.
            text.text = if (showDes) value.des else ""
        }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        view = LayoutInflater.from(context).inflate(R.layout.newcar_load_more_view, this, true)
        text = view.findViewById(R.id.load_more_text)
        loading = view.findViewById(R.id.load_more_loading)
        // Property initializers set the backing fields without calling the setters, so reassigning
        // both applies their defaults to the views; this must come after the three assignments
        // above, which the setters use.
        enable = enable
        status = status
    }
}
