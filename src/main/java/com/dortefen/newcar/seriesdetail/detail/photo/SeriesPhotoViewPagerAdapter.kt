/*
 * Feeds a RecyclerView pager with photos, one page per item. setData replaces the list and forces
 * a full rebind. Each bound page loads its item's url into a PhotoDraweeView and sends photo taps
 * to one shared, optional callback.
 */
package com.dortefen.newcar.seriesdetail.detail.photo

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.base.widget.photodraweeview.PhotoDraweeView
import com.dortefen.newcar.commonlib.R

class SeriesPhotoViewPagerAdapter : RecyclerView.Adapter<SeriesPhotoViewPagerAdapter.ImageViewHolder>() {

    /**
     * Read directly by getItemCount and onBindViewHolder, so edits made here without setData reach
     * the screen only after a notify call.
     */
    val data: MutableList<SeriesPhotoView.Photo> = ArrayList()

    fun setData(data: List<SeriesPhotoView.Photo>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    private var onSingleTap: (() -> Unit)? = null;

    fun setOnSingleTap(onTap: (() -> Unit)?) {
        onSingleTap = onTap
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.newcar_series_photo_view_vp_item, parent, false)
        return ImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.imageView.setPhotoUri(Uri.parse(data[position].url))
        // onSingleTap is read at tap time, so a callback set or cleared after binding still
        // applies; the tap coordinates are ignored.
        holder.imageView.setOnPhotoTapListener { view: View?, x: Float, y: Float ->
            onSingleTap?.invoke()
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: PhotoDraweeView

        init {
            imageView = itemView.findViewById(R.id.imageView)

        }
    }
}
