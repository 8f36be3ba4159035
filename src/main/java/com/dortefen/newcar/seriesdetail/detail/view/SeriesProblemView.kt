/*
 * Combines a title image and a vertical list of problem entries inside one LinearLayout. The
 * constructor inflates the layout into this view and connects a RecyclerView to a
 * SeriesProblemViewAdapter. setListData and setTitleImage then feed that adapter and the title
 * image.
 */
package com.dortefen.newcar.seriesdetail.detail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.dortefen.newcar.commonlib.R

class SeriesProblemView : LinearLayout {
    private val recyclerview: RecyclerView
    private val adapter: SeriesProblemViewAdapter
    private val ivTitle: SimpleDraweeView

    constructor(context: Context) : this(context, null, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {
        val view = LayoutInflater.from(context).inflate(R.layout.newcar_series_problem_view, this, true)
        recyclerview = view.findViewById(R.id.problemList);
        recyclerview.layoutManager =
            LinearLayoutManager(
                context)
        recyclerview.isNestedScrollingEnabled = false
        adapter = SeriesProblemViewAdapter();
        recyclerview.adapter = adapter
        ivTitle = view.findViewById(R.id.iv_title);
    }

    // 设置列表数据
    fun setListData(list: List<Item>?, listener: SeriesProblemView.OnItemClickListener? = null) {
        // Replaces all rows, but a null listener leaves any earlier listener in place, so a
        // listener cannot be cleared through this call.
        adapter.setData(list)
        if (listener != null) {
            adapter.setOnItemClickListener(listener)
        }
    }

    fun setTitleImage(titleImageUrl: String?) {
        ivTitle.setImageURI(titleImageUrl)
    }

    /**
     * Receives the adapter position bound to the tapped row.
     */
    fun interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * des is the row text and leadingImgUrl is loaded into the row's leading image, and either may
     * be null.
     */
    data class Item(val des: String?, val leadingImgUrl: String?)
}
