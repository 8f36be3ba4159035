/*
 * Shows a horizontal, selectable strip of recommended items above a confirm button whose label
 * carries the number of checked items. Selection lives on the Item objects held by
 * CarListHeaderItemRecommendViewAdapter. The adapter toggles an item on tap and then calls back
 * here to refresh the label. The confirm button hands the checked items to the registered
 * OnRecommendViewEventCallback.
 */
package com.dortefen.newcar.list.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.detail.ScreenUtil

class CarListHeaderItemRecommendView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with attachToRoot true makes the layout's views children of this view, so
     * btnConfirm's findViewById below depends on this initializer running first.
     */
    private val recyclerView: RecyclerView = LayoutInflater.from(context)
        .inflate(R.layout.newcar_carlist_recommend_view, this, true)
        .findViewById(R.id.recyclerView)

    private val btnConfirm: TextView = findViewById(R.id.btn_confirm)

    /**
     * Passing this lets the adapter report this view as the source in its outside callbacks.
     */
    private val adapter = CarListHeaderItemRecommendViewAdapter(this)

    init {
        // The adapter fires this after toggling the tapped item, so the recount sees the new
        // state.
        adapter.registerOnRecyclerViewCallback(object : OnRecyclerviewEventCallback {
            override fun onItemClick() {
                updateConfirmBtnText()
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(ItemOffsetDecoration(
            ScreenUtil.dp2px(8f),
            ScreenUtil.dp2px(15f)
        ))


        // Posted so the height is read after layout, because during init it is still 0 and the
        // corners would be square; a 40px-high button gets a 20px radius.
        btnConfirm.post {
            val shape = GradientDrawable()
            shape.orientation = GradientDrawable.Orientation.LEFT_RIGHT
            // 颜色渐变数组
            shape.colors = intArrayOf(Color.parseColor("#FF552E"), Color.parseColor("#FF944D"))
            // 圆角为按钮高度的一半
            shape.cornerRadius = btnConfirm.height / 2f

            btnConfirm.background = shape
        }

        btnConfirm.setOnClickListener {
            // Nothing happens if no outside callback is registered, and the list passed is a fresh
            // copy of the checked items.
            adapter.onRecommendViewEventCallback?.onConfirmClick(this, adapter.getCheckItems())
        }
    }


    private fun updateConfirmBtnText() {
        // Counts over the adapter's live list, so 2 checked out of 5 items puts 2 in the label.
        val checkItemCount = getData().count {
            it.checked
        }

        btnConfirm.text = "确认选择（${checkItemCount})"
    }


    /**
     * Null clears the list, and the label is refreshed here because setting data fires no item
     * click.
     */
    fun setData(data: List<Item>?) {
        adapter.setData(data)
        updateConfirmBtnText()

    }

    /**
     * Returns the adapter's own mutable list, not a copy.
     */
    fun getData(): List<Item> = adapter.data

    fun registerOnRecommendViewEventCallback(callback: OnRecommendViewEventCallback?) {
        adapter.registerOnRecommendViewEventCallback(callback)
    }


    fun getItemCount(): Int {
        return adapter.getItemCount()
    }

    fun getCheckItems(): MutableList<Item> = adapter.getCheckItems()

    /**
     * checked is mutable and flipped in place by the adapter, and since it is a data class
     * property, equality and hashCode change with it.
     */
    data class Item(
        val id: String,
        val title: String? = null,
        val price: String? = null,
        val imgUrl: String? = null,
        var checked: Boolean = false
    )
}
