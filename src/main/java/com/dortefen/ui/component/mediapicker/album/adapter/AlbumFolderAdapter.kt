/*
 * Shows album folders in a RecyclerView, one row per folder with a cover thumbnail and a name that
 * carries its item count. setData replaces the whole list and redraws every row. Clicking a bound
 * row reports its folder to the listener set through setAlbumFolderAdapterListener. Cover loading
 * goes through the image engine from WubaUIComponent and is skipped when that engine is null.
 */
package com.dortefen.ui.component.mediapicker.album.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.ui.R
import com.dortefen.ui.WubaUIComponent
import com.dortefen.ui.component.mediapicker.model.AlbumFolderModel
import com.dortefen.ui.utils.dp2px

class AlbumFolderAdapter : RecyclerView.Adapter<AlbumFolderAdapter.FolderViewHolder>() {

    private var mFolderList: List<AlbumFolderModel> = emptyList()

    private var mAlbumFolderAdapterListener: IAlbumFolderAdapterListener? = null

    override fun getItemCount() = mFolderList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = LayoutInflater
        .from(parent.context)
        .inflate(
            R.layout.sys_media_picker_album_folder_item,
            parent,
            false
        )
        .let<View, FolderViewHolder> {
            FolderViewHolder(it)
        }

    override fun onBindViewHolder(holder: FolderViewHolder, position: Int) {
        holder.bindData(mFolderList[position])
    }

    fun setAlbumFolderAdapterListener(adapterListener: IAlbumFolderAdapterListener?) {
        this.mAlbumFolderAdapterListener = adapterListener
    }

    /**
     * The list is kept by reference, and notifyDataSetChanged rebinds every row because no diff is
     * computed.
     */
    fun setData(data: List<AlbumFolderModel>) {
        this.mFolderList = data
        notifyDataSetChanged()
    }

    inner class FolderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mCoverImageView: ImageView =
            itemView.findViewById(R.id.sys_media_picker_album_folder_item_cover)

        private val mNameTextView: TextView =
            itemView.findViewById(R.id.sys_media_picker_album_folder_item_name)

        /**
         * Cover size in pixels passed to the image engine: 50dp converted for the device density.
         */
        private val mCoverImageSize: Int = itemView.context.dp2px(50F)

        fun bindData(folderModel: AlbumFolderModel) {
            WubaUIComponent
                .getImageEngine()
                ?.loadImage(
                    mCoverImageView,
                    folderModel.coverImage,
                    mCoverImageSize
                )
            val titleBuilder = StringBuilder(folderModel.name)
            // A name of "Camera" with count 12 shows "Camera·12"; a count of 0 or less shows the
            // bare name.
            if (folderModel.count > 0) {
                titleBuilder.append("·${folderModel.count}")
            }
            mNameTextView.text = titleBuilder.toString()
            // The listener is read at click time, so a listener set after binding still receives
            // the click.
            itemView.setOnClickListener {
                mAlbumFolderAdapterListener?.onSelectFolder(folderModel)
            }
        }

    }

    interface IAlbumFolderAdapterListener {
        fun onSelectFolder(folderModel: AlbumFolderModel)
    }

}
