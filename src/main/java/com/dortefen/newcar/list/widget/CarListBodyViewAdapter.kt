/*
 * Backs a RecyclerView with one mutable list of CarListBodyView items, framed by a leading
 * EmptyHeaderItem and a trailing LoadMoreItem that are both added at construction. setData,
 * addData and updateData change the list and then refresh the whole adapter. The header height and
 * the load-more flags are instead changed in place on those frame items and refreshed by position.
 * getItemViewType maps each item class to a type constant, and onCreateViewHolder builds a
 * matching view and holder for that constant. onBindViewHolder then casts the holder by item class
 * and copies the item's data and callback onto its view.
 */
package com.dortefen.newcar.list.widget

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.base.widget.loadmore.LoadMoreView
import com.dortefen.newcar.base.widget.loadmore.LoadMoreView.Status
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.list.widget.CarListBodyView.BaseItem
import com.dortefen.newcar.list.widget.CarListBodyView.CarItem
import com.dortefen.newcar.list.widget.CarListBodyView.EmptyDataItem
import com.dortefen.newcar.list.widget.CarListBodyView.EmptyHeaderItem
import com.dortefen.newcar.list.widget.CarListBodyView.FirstItem
import com.dortefen.newcar.list.widget.CarListBodyView.LoadMoreItem
import com.dortefen.newcar.list.widget.CarListBodyView.PictureItem
import com.dortefen.newcar.list.widget.CarListBodyView.TextButtonItem
import com.dortefen.newcar.list.widget.CarListBodyView.TextItem
import com.dortefen.newcar.seriesdetail.detail.ScreenUtil

internal class CarListBodyViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; each must
     * stay distinct, or two item classes would share one holder and the cast in onBindViewHolder
     * would fail.
     */
    companion object {
        private const val TYPE_EMPTY_HEADER = 0
        private const val TYPE_EMPTY_DATA = 1
        private const val TYPE_LOAD_MORE = 2
        private const val TYPE_TEXT = 3
        private const val TYPE_CAR = 4
        private const val TYPE_PICTURE = 5
        private const val TYPE_FIRST =6
        private const val TYPE_TEXT_BUTTON =7
    }

    /**
     * Backing list for every row, frame items included; getItemCount and all adapter positions
     * index straight into it.
     */
    private val items = mutableListOf<BaseItem>()

    /**
     * The frame starts as a header of height 0 at index 0 and a load-more footer at index 1, so an
     * adapter with no data still shows two rows.
     */
    init {
        items.add(EmptyHeaderItem(0))
        items.add(LoadMoreItem())
    }

    /**
     * True for the two frame item types that setData must leave in place.
     */
    private fun keepItem(item: BaseItem) =
        item is EmptyHeaderItem || item is LoadMoreItem

    fun setData(data: List<BaseItem>?) {
        // Walks backwards so each removeAt does not shift the indexes still to be visited; for
        // example, [header, A, B, loadMore] becomes [header, loadMore].
        for (i in items.size - 1 downTo 0) {
            if (keepItem(items[i])) {
                continue
            }
            items.removeAt(i)
        }

        // Inserts at index 1, right after the first kept item, which with the default frame puts
        // the data between header and footer; null or empty data leaves only the frame.
        if (!data.isNullOrEmpty() && items.isNotEmpty()) {
            items.addAll(1, data)
        }
        // Full refresh, since the position of every data row may have changed.
        notifyDataSetChanged()
    }

    fun addData(data: List<BaseItem>?) {
        if (!data.isNullOrEmpty()) {
            if (items.isNotEmpty()) {
                // Inserts before the last item, which with the default frame is the load-more
                // footer: [header, A, loadMore] plus [B] inserts at index 2 and gives [header, A,
                // B, loadMore].
                items.addAll(items.size - 1, data)
            } else {
                setData(data)
            }
        }
        // Runs even for null or empty data, so the whole list is redrawn either way.
        notifyDataSetChanged()
    }

    /**
     * Hands the live list, frame items included, to the caller to edit in place, then redraws
     * everything; any added item class without a branch in getItemViewType will throw there.
     */
    fun updateData(update: (MutableList<BaseItem>) -> Unit) {
        update(items)
        notifyDataSetChanged()
    }

    /**
     * Stores the height on each header item and rebinds only that row; EmptyHeaderHolder.bind
     * applies it to the view's layout params.
     */
    fun setEmptyHeaderHeight(height: Int) {
        items.forEachIndexed { index, item ->
            if (item is EmptyHeaderItem) {
                item.height = height
                notifyItemChanged(index)
            }
        }
    }

    /**
     * The flag lives on the item, so LoadMoreViewHolder.bind reapplies it whenever the footer row
     * is rebound.
     */
    fun setShowLoadMoreDes(showDesText: Boolean) {
        items.forEachIndexed { index, item ->
            if (item is LoadMoreItem) {
                item.showDesText = showDesText
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Status is kept on the LoadMoreItem, not the view, so a recycled or recreated LoadMoreView
     * gets it back on bind.
     */
    fun setLoadMoreStatus(status: Status) {
        if (items.isNotEmpty()) {
            items.forEachIndexed { index, item ->
                if (item is LoadMoreItem) {
                    item.status = status
                    notifyItemChanged(index)

                }
            }
        }
    }

    /**
     * Reads the first LoadMoreItem found; because forEach is inline, the return leaves the whole
     * method. Returns Status.NONE when no such item exists.
     */
    fun getLoadMoreStatus(): Status {
        if (items.isNotEmpty()) {
            items.forEach { item ->
                if (item is LoadMoreItem) {
                    return item.status
                }
            }
        }
        return Status.NONE
    }

    fun setLoadMoreEnable(enable: Boolean) {
        if (items.isNotEmpty()) {
            items.forEachIndexed { index, item ->
                if (item is LoadMoreItem) {
                    item.enable = enable
                    notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Same lookup as getLoadMoreStatus; returns false when no LoadMoreItem exists.
     */
    fun getLoadMoreEnable(): Boolean {
        if (items.isNotEmpty()) {
            items.forEach { item ->
                if (item is LoadMoreItem) {
                    return item.enable
                }
            }
        }
        return false
    }

    /**
     * Returns the backing list itself, frame items included, so what the caller sees follows later
     * edits.
     */
    fun getAbsoluteData(): List<BaseItem> {
        return items
    }

    /**
     * Returns a new list without header and footer, so its indexes are offset from adapter
     * positions: with the default frame, adapter position 1 is index 0 here.
     */
    fun getData(): List<BaseItem> {
        return items.filterNot { it is EmptyHeaderItem || it is LoadMoreItem }.toMutableList()
    }

    /**
     * An item class with no branch here throws, so a new item type needs a constant, a branch here
     * and a branch in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = items[position]) {
            is EmptyHeaderItem -> TYPE_EMPTY_HEADER
            is EmptyDataItem -> TYPE_EMPTY_DATA
            is LoadMoreItem -> TYPE_LOAD_MORE
            is TextItem -> TYPE_TEXT
            is CarItem -> TYPE_CAR
            is FirstItem -> TYPE_FIRST
            is PictureItem -> TYPE_PICTURE
            is TextButtonItem ->TYPE_TEXT_BUTTON
            else -> throw NoWhenBranchMatchedException()
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Created at 0 px; the real height comes from EmptyHeaderItem.height when the row is
            // bound.
            TYPE_EMPTY_HEADER -> EmptyHeaderHolder(
                View(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ScreenUtil.dp2px(0F).toInt()
                    )
                }
            )

            // Height wraps content, so the empty-state view sizes itself.
            TYPE_EMPTY_DATA -> EmptyDataViewHolder(
                CarListBodyItemEmptyDataView(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    gravity = Gravity.CENTER
                }
            )


            // Fixed row heights in dp, here 50, are converted to pixels with ScreenUtil.dp2px.
            TYPE_LOAD_MORE -> LoadMoreViewHolder(
                LoadMoreView(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(50F).toInt()
                    )
                    gravity = Gravity.CENTER
                }
            )

            // Centered TextView at a fixed 40 dp; TextHolder sets only its text.
            TYPE_TEXT -> TextHolder(
                TextView(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(40F).toInt()
                    )
                    gravity = Gravity.CENTER
                }
            )

            TYPE_PICTURE -> PictureHolder(
                CarListBodyItemPictureView(parent.context)
            )

            TYPE_FIRST -> FirstViewHolder(
                CarListBodyItemFirstView(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(20F).toInt()
                    )
                      }
            )

            TYPE_TEXT_BUTTON -> TextButtonHolder(
                CarListBodyItemTextButtonView(parent.context)
            )

            // Inflated against the parent so the layout root's params resolve, with attachToRoot
            // false because RecyclerView attaches the view itself.
            TYPE_CAR -> CarHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.newcar_carlist_body_item_car_view,parent,false)
            )

            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Casts the holder by the item's class, which holds only because getItemViewType chose the
        // view type from the same class; a mismatch throws ClassCastException.
        when (val item = items[position]) {
            is EmptyHeaderItem -> {
                (holder as EmptyHeaderHolder).bind(item)
            }

            is EmptyDataItem -> {
                (holder as EmptyDataViewHolder).bind(item)
            }


            is LoadMoreItem -> {
                (holder as LoadMoreViewHolder).bind(item)
            }

            is TextItem -> {
                (holder as TextHolder).bind(item)
            }
            is CarItem -> {
                (holder as CarHolder).bind(item)
            }
            is PictureItem -> {
                (holder as PictureHolder).bind(item)
            }
            is FirstItem ->{
                (holder as FirstViewHolder).bind(item)
            }
            is TextButtonItem->{
                (holder as TextButtonHolder).bind(item)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class EmptyHeaderHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: EmptyHeaderItem) {
            // layoutParams is non-null because onCreateViewHolder set it. The params are
            // reassigned rather than only mutated, so the view requests a new layout and the
            // height change shows.
            val oldParams = itemView.layoutParams
            oldParams.height = item.height
            itemView.layoutParams = oldParams
        }
    }

    inner class EmptyDataViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(emptyItem: EmptyDataItem) {
            // If the view is not of the expected type, bind silently does nothing; the other
            // holders follow the same pattern.
            when (view) {
                is CarListBodyItemEmptyDataView -> {
                    view.setData(emptyItem.data)
                    // The callback is registered on every bind because a recycled holder may last
                    // have shown another item.
                    view.registerOnEmptyDataViewEventCallback(emptyItem.callback)
                }
            }
        }
    }

    inner class FirstViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(firstItem: FirstItem) {
            when (view) {
                is CarListBodyItemFirstView -> {
                    view.setData(firstItem.data)
                    view.registerOnFirstViewEventCallback(firstItem.callback)
                }
            }
        }
    }


    inner class LoadMoreViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(loadMoreItem: LoadMoreItem) {
            when (view) {
                is LoadMoreView -> {
                    // All three flags are copied from the item on each bind, so the view always
                    // matches the item's stored state.
                    view.showDes = loadMoreItem.showDesText
                    view.enable = loadMoreItem.enable
                    view.status = loadMoreItem.status
                }
            }
        }
    }

    inner class TextHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(textItem: TextItem) {
            when (view) {
                is TextView -> {
                    view.text = textItem.text
                }
            }
        }
    }


    inner class PictureHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(pictureItem: PictureItem) {
            when (view) {
                is CarListBodyItemPictureView -> {
                    view.setData(
                        CarListBodyItemPictureView.Data(
                            pictureItem.pic,
                            pictureItem.width,
                            pictureItem.height,
                            pictureItem.isAd
                        )
                    )
                    view.registerOnPictureViewEventCallback(pictureItem.callback)
                }
            }
        }
    }

    inner class TextButtonHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: TextButtonItem) {
            when (view) {
                is CarListBodyItemTextButtonView -> {
                   view.setText(item.text)
                    view.registerOnPictureViewEventCallback(item.callback)
                }
            }
        }
    }

    inner class CarHolder(view: View) : RecyclerView.ViewHolder(view){
        /**
         * Looked up once per holder rather than on every bind.
         */
        private val carView: CarListBodyItemCarView = view.findViewById(R.id.carView)

        fun bind(item: CarItem) {
            carView.setData(item.data)
            carView.registerOnCarViewEventCallback(item.callback)
        }
    }

}
