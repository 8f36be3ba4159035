/*
 * Flattens a list of photo groups into one row list for a RecyclerView. Each group has a car model
 * and its photos, and becomes a title row followed by rows of up to three images, with one
 * load-more row at the very end. setData copies the groups and rebuilds the rows. Tapping the
 * cover on a folded third image row unfolds that group and rebuilds again. Title and image taps go
 * out through the two click callbacks, while loadMoreStatus and loadMoreEnable edit the trailing
 * row in place and refresh only that position.
 */
package com.dortefen.newcar.seriesdetail.detail.photo

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.dortefen.newcar.commonlib.R

import kotlin.math.ceil

class SeriesPhotoListViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_TITLE = 0
        private const val TYPE_TRIPLE_IMAGE = 1
        private const val TYPE_LOAD_MORE = 2
    }

    /**
     * Groups as last given to setData; the cover click changes the fold flag on an entry here, and
     * that flag is read back each time the rows are rebuilt.
     */
    private val data = mutableListOf<SeriesPhotoListView.Item>()
    /**
     * Rows shown by the adapter; the load-more row added in init stays last because updateItems
     * removes every other row and inserts the new ones at index 0.
     */
    private val items = mutableListOf<SeriesPhotoListView.BaseItem>()
    private var onClickPhotoListener: ((photoId: String) -> Unit)? = null
    private var onClickModelListener: ((modelType: String) -> Unit)? = null

    init {
        items.add(SeriesPhotoListView.LoadMoreItem())
    }

    /**
     * A null list is treated as empty, which leaves only the load-more row.
     */
    fun setData(data: List<SeriesPhotoListView.Item>?) {
        this.data.clear()
        if (data != null) {
            this.data.addAll(data)
        }
        updateItems()
    }

    /**
     * Returns the backing list itself, so what callers hold follows later setData calls and cover
     * clicks.
     */
    fun getData(): List<SeriesPhotoListView.Item> {
        return this.data
    }

    fun setOnClickPhotoListener(click: (photoId: String) -> Unit) {
        onClickPhotoListener = click
    }

    fun setOnClickModelListener(click: (modelType: String) -> Unit) {
        onClickModelListener = click
    }

    /**
     * Reads and writes the status held by the trailing row; reading gives NONE and writing does
     * nothing if the last row is not a LoadMoreItem.
     */
    var loadMoreStatus: LoadMoreView.Status
        get() {
            if (items.isNotEmpty()) {
                val item = items.last()
                if (item is SeriesPhotoListView.LoadMoreItem) {
                    return item.status
                }
            }

            return LoadMoreView.Status.NONE
        }

        set(status) {
            if (items.isNotEmpty()) {
                val item = items.last()
                if (item is SeriesPhotoListView.LoadMoreItem) {
                    item.status = status
                    // Only the last position is rebound, so the photo rows are left untouched.
                    notifyItemChanged(items.lastIndex)
                }
            }
        }

    /**
     * Same pattern as loadMoreStatus, with false as the fallback value.
     */
    var loadMoreEnable: Boolean
        get() {
            if (items.isNotEmpty()) {
                val item = items.last()
                if (item is SeriesPhotoListView.LoadMoreItem) {
                    return item.enable
                }
            }

            return false
        }

        set(enable) {
            if (items.isNotEmpty()) {
                val item = items.last()
                if (item is SeriesPhotoListView.LoadMoreItem) {
                    item.enable = enable
                    notifyItemChanged(items.lastIndex)
                }
            }
        }

    /**
     * Both callers in this adapter use the default, so every rebuild refreshes the whole list.
     */
    private fun updateItems(notify: Boolean = true) {
        // Drops the old title and image rows but keeps the same LoadMoreItem object, so its status
        // and enable survive a rebuild.
        items.removeAll { it !is SeriesPhotoListView.LoadMoreItem }
        items.addAll(0, convertDataToItems(data))

        if (notify) {
            notifyDataSetChanged()
        }
    }

    private fun convertDataToItems(data: List<SeriesPhotoListView.Item>): List<SeriesPhotoListView.BaseItem> {
        val items = mutableListOf<SeriesPhotoListView.BaseItem>()
        for (d in data) {
            items.add(SeriesPhotoListView.TitleItem(d.model))
            val photoCount = d.photos.size
            val modelType = d.model.type
            // A folded group with more than nine photos shows only its first nine, which makes
            // three rows; with nine or fewer, every photo is shown whatever fold says.
            val photos = if (photoCount > 9 && d.fold) {
                d.photos.take(9)
            } else {
                d.photos
            }

            // chunked(3) makes full rows of three plus one shorter last row; e.g. 7 photos give
            // rows of 3, 3 and 1, and the short rows leave photo2 or photo3 null.
            photos.chunked(3).forEachIndexed { index, chunks ->
                when (chunks.size) {
                    1 -> items.add(SeriesPhotoListView.TripleImageItem(modelType, chunks[0], null, null))
                    2 -> items.add(SeriesPhotoListView.TripleImageItem(modelType, chunks[0], chunks[1], null))
                    3 -> {
                        val item = SeriesPhotoListView.TripleImageItem(
                                modelType,
                                chunks[0],
                                chunks[1],
                                chunks[2]
                        )

                        // Rows the full, unfolded set would need, e.g. 14 photos give ceil(4.67) =
                        // 5.
                        val line = ceil(d.photos.size / 3.0)

                        // Only the third row of a folded group gets the cover, and only when the
                        // full set needs more than three rows; e.g. 14 folded photos mark row
                        // index 2, while 9 photos (3 rows) mark none.
                        item.photo3Fold = d.fold && index == 2 && line > 3
                        // Holds the group's total, not the nine shown, so the cover reports 14 in
                        // the example above.
                        item.photo3ShowCount = photoCount
                        items.add(item)
                    }
                }
            }
        }

        return items
    }

    /**
     * The when has no else branch, so it compiles only because these three types cover every
     * BaseItem; the constants it returns pick the layout in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is SeriesPhotoListView.TitleItem -> TYPE_TITLE
            is SeriesPhotoListView.TripleImageItem -> TYPE_TRIPLE_IMAGE
            is SeriesPhotoListView.LoadMoreItem -> TYPE_LOAD_MORE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_TITLE -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.newcar_series_photo_view_list_item_title,
                    parent,
                    false
                )
                TitleViewHolder(view)
            }

            TYPE_TRIPLE_IMAGE -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.newcar_series_photo_view_list_item_image,
                    parent,
                    false
                )
                TripleImageViewHolder(view)
            }

            TYPE_LOAD_MORE -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.newcar_series_photo_view_list_item_load_more,
                    parent,
                    false
                )
                LoadMoreViewHolder(view)
            }

            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    /**
     * The casts hold because each row type maps to exactly one view type, so RecyclerView passes
     * back a holder of the matching kind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (item) {
            is SeriesPhotoListView.TitleItem -> {
                (holder as TitleViewHolder).bind(item)
            }

            is SeriesPhotoListView.TripleImageItem -> {
                (holder as TripleImageViewHolder).bind(item)
            }

            is SeriesPhotoListView.LoadMoreItem -> {
                (holder as LoadMoreViewHolder).bind(item)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val titleCarModelView: SeriesPhotoCarModelView = view.findViewById(R.id.titleCarModelView)

        /**
         * The triangle text is cleared and hidden on every bind, and a tap reports the model type
         * of the bound group.
         */
        fun bind(titleItem: SeriesPhotoListView.TitleItem) {
            titleCarModelView.setCarModel(titleItem.model)
            titleCarModelView.setTriangleText(null)
            titleCarModelView.setTriangleViewVisible(false)
            titleCarModelView.setOnClickListener {
                onClickModelListener?.invoke(titleItem.model.type)
            }
        }
    }

    inner class TripleImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val part1Image: SimpleDraweeView = view.findViewById(R.id.part1_image)
        private val part2Image: SimpleDraweeView = view.findViewById(R.id.part2_image)
        private val part3: RelativeLayout = view.findViewById(R.id.part3)
        private val part3Image: SimpleDraweeView = view.findViewById(R.id.part3_image)
        private val part3Cover: LinearLayout = view.findViewById(R.id.part3_cover)
        private val part3Amount: TextView = view.findViewById(R.id.part3_amount)
        private val part3Arrow: SeriesPhotoTriangleView = view.findViewById(R.id.part3_arrow)

        fun bind(imageItem: SeriesPhotoListView.TripleImageItem) {
            part1Image.setImageURI(imageItem.photo1.url)
            part1Image.setOnClickListener {
                onClickPhotoListener?.invoke(imageItem.photo1.id)
            }

            // A missing second photo hides the slot with INVISIBLE rather than GONE, so the slot
            // still takes its space in the layout.
            imageItem.photo2?.let { photo2 ->
                part2Image.setImageURI(photo2.url)
                part2Image.setOnClickListener {
                    onClickPhotoListener?.invoke(photo2.id)
                }

                part2Image.visibility = View.VISIBLE
            } ?: let {
                part2Image.visibility = View.INVISIBLE
            }

            imageItem.photo3?.let { photo3 ->
                part3Image.setImageURI(photo3.url)
                part3Image.setOnClickListener {
                    onClickPhotoListener?.invoke(photo3.id)
                }

                // The cover appears only on the row marked in convertDataToItems; every other row
                // hides it with GONE.
                part3Cover.visibility = if (imageItem.photo3Fold) View.VISIBLE else View.GONE
                part3Amount.text = "共${imageItem.photo3ShowCount}张"
                part3Arrow.setTriangleColor(Color.parseColor("#FF878686"))
                part3Arrow.setDirection(SeriesPhotoTriangleView.Direction.DOWN)
                // Unfolding finds the group by model type, sets fold to false and rebuilds all
                // rows, so the next bind shows every photo of that group; if no group matches,
                // nothing happens, and with duplicate types only the first match is unfolded.
                part3Cover.setOnClickListener {
                    val item = data.find { it.model.type == imageItem.modelType }
                    item?.let {
                        item.fold = false
                        updateItems()
                    }
                }

                part3.visibility = View.VISIBLE
            } ?: let {
                part3.visibility = View.INVISIBLE
            }
        }
    }

    inner class LoadMoreViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val loadMoreView: LoadMoreView = view.findViewById(R.id.loadMoreView)

        /**
         * Copies the row's enable and status onto the view; the loadMore setters call
         * notifyItemChanged, so this runs again after each change.
         */
        fun bind(loadMoreItem: SeriesPhotoListView.LoadMoreItem) {
            loadMoreView.enable = loadMoreItem.enable
            loadMoreView.status = loadMoreItem.status
        }
    }
}
