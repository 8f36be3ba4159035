/*
 * Binds the recommend items into cards and keeps the selection state on the items themselves.
 * setData copies references into data. A tap toggles the item's checked flag through setCheckItem,
 * rebinds all rows, and then notifies the owning view's internal callback followed by the outside
 * OnRecommendViewEventCallback. Each bind redraws the card's border and check mark from that flag,
 * so the full notifyDataSetChanged keeps every visible row in step.
 */
package com.dortefen.newcar.list.widget

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.detail.ScreenUtil

class CarListHeaderItemRecommendViewAdapter(

    private val parentView: CarListHeaderItemRecommendView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Readable from outside so the owning view can fire the confirm event, but settable only
     * through registerOnRecommendViewEventCallback.
     */
    var onRecommendViewEventCallback: OnRecommendViewEventCallback? = null
        private set
    /**
     * Holds one callback, so registering again replaces the earlier one.
     */
    private var onRecyclerViewEventCallback: OnRecyclerviewEventCallback? = null
    val data: MutableList<CarListHeaderItemRecommendView.Item> = mutableListOf()


    /**
     * The parameter shadows the field, hence this.data, and null leaves the list empty. The Item
     * objects are shared, not copied, so toggling checked here also changes the caller's items.
     */
    fun setData(data: List<CarListHeaderItemRecommendView.Item>?) {
        this.data.clear()
        data?.let {
            this.data.addAll(data)
        }
        this.notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.newcar_carlist_recommend_view_item, parent, false)
        )
    }

    fun getCheckItems(): MutableList<CarListHeaderItemRecommendView.Item> {
        // Builds a new list in display order, so changes to it do not touch data.
        return data.filter {
            it.checked
        }.toMutableList()
    }

    /**
     * Toggles every item with this id, so duplicate ids flip together; an unknown id changes
     * nothing but still rebinds all rows.
     */
    fun setCheckItem(id: String) {
        data.forEach {
            if (it.id == id) it.checked = !it.checked
        }
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            val item = data[position]
            holder.title.text = item.title ?: ""
            holder.price.text = item.price ?: ""

            holder.img.setImageURI(item.imgUrl)
            holder.checkbox.visibility = if (item.checked) View.VISIBLE else View.GONE

            // The listener captures position and item at bind time, and the full rebind in
            // setCheckItem replaces it so it stays current.
            holder.itemView.setOnClickListener {
                // Toggling first means both callbacks see the new value, so an item that was
                // unchecked reaches the outside callback already checked.
                setCheckItem(item.id)
                onRecyclerViewEventCallback?.onItemClick()

                onRecommendViewEventCallback?.onItemClick(parentView, position, item)
            }

            // A new drawable is built on every bind with its stroke color chosen by checked;
            // cornerRadius is in raw pixels while the stroke width is converted from dp.
            holder.itemView.background = GradientDrawable().apply {
                setColor(Color.parseColor("#FFFFFFFF"))
                shape = GradientDrawable.RECTANGLE
                setStroke(
                    ScreenUtil.dp2px(1f).toInt(),
                    Color.parseColor(if (item.checked) "#FF552E" else "#FFFFFF")
                )
                cornerRadius = 10f
            }

        }
    }

    fun registerOnRecommendViewEventCallback(callback: OnRecommendViewEventCallback?) {
        this.onRecommendViewEventCallback = callback
    }

    fun registerOnRecyclerViewCallback(callback: OnRecyclerviewEventCallback) {
        this.onRecyclerViewEventCallback = callback
    }


    override fun getItemCount(): Int {
        return data.size
    }


    /**
     * Looks up the row's views once per holder so binding does not repeat findViewById.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)

        val price: TextView = itemView.findViewById(R.id.price)
        val img: SimpleDraweeView = itemView.findViewById(R.id.img)

        val checkbox: ImageView = itemView.findViewById(R.id.checkbox)
    }
}
