/*
 * Feeds a media grid whose cells are sized to fit four per row. Each cell shows a thumbnail, a
 * selection checkbox with a mask and, for videos, a duration label. When the capture entry is
 * visible it takes position 0 and every media item shifts down by one, so positions are reduced by
 * one before indexing the list or reporting to the listener. Selection state lives in each
 * AlbumMediaModel. The adapter asks the listener to change it, then redraws the cell after an
 * unselect or an accepted select.
 */
package com.dortefen.ui.component.mediapicker.album.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.ui.R
import com.dortefen.ui.WubaUIComponent
import com.dortefen.ui.component.mediapicker.core.MimeType
import com.dortefen.ui.component.mediapicker.model.AlbumMediaModel
import com.dortefen.ui.utils.color
import com.dortefen.ui.utils.dp2px
import com.dortefen.ui.utils.drawable
import com.dortefen.ui.utils.getWindowSize
import com.dortefen.ui.utils.tint

import java.math.BigDecimal
import java.math.RoundingMode

import kotlin.math.max

class AlbumMediaAdapter(private val mMediaList: List<AlbumMediaModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var isAlbumCaptureEnterVisible = false

    private var mAlbumMediaAdapterListener: IAlbumMediaAdapterListener? = null

    private var mSelectable = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_MEDIA -> inflater.inflate(
                R.layout.sys_media_picker_album_media_item,
                parent,
                false
            ).let(::MediaViewHolder)
            else -> inflater.inflate(
                R.layout.sys_media_picker_album_capture_enter,
                parent,
                false
            ).let(::CaptureEnterViewHolder)
        }
    }

    /**
     * Only position 0 can be the capture entry; with it visible, 10 media give 11 rows, and rows 1
     * to 10 are media.
     */
    override fun getItemViewType(position: Int) = if (position == 0 && isAlbumCaptureEnterVisible) {
        VIEW_TYPE_CAPTURE_ENTER
    } else {
        VIEW_TYPE_MEDIA
    }

    override fun getItemCount() = mMediaList.size + if (isAlbumCaptureEnterVisible) 1 else 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MediaViewHolder -> {
                // The max guard keeps the index at 0 or above; with the entry shown, row 3 binds
                // mMediaList[2].
                holder.bindData(
                    mediaModel = mMediaList[max(
                        0,
                        if (isAlbumCaptureEnterVisible) position - 1 else position
                    )],
                    position = position
                )
            }
            else -> {
                // Do nothing
            }
        }
    }

    fun setAlbumCaptureEnterVisible(visible: Boolean) {
        isAlbumCaptureEnterVisible = visible
        // Showing or hiding the entry shifts every position, so the whole list is rebound.
        notifyDataSetChanged()
    }

    fun setAlbumMediaAdapterListener(mAlbumMediaAdapterListener: IAlbumMediaAdapterListener?) {
        this.mAlbumMediaAdapterListener = mAlbumMediaAdapterListener
    }

    /**
     * Stores the flag without notifying, so cells already on screen keep their old mask until they
     * are rebound.
     */
    fun setSelectable(selectable: Boolean) {
        if (mSelectable == selectable) {
            return
        }
        mSelectable = selectable
    }

    inner class MediaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mThumbnailImageView: ImageView =
            itemView.findViewById(R.id.sys_media_picker_album_media_thumbnail)

        private val mCheckboxImageView: ImageView =
            itemView.findViewById(R.id.sys_media_picker_album_media_checkbox)

        private val mMaskView: View =
            itemView.findViewById(R.id.sys_media_picker_album_media_mask)

        private val mDurationTextView: TextView =
            itemView.findViewById(R.id.sys_media_picker_album_video_duration)

        private var mThumbnailWidth: Int

        init {
            // Width is a quarter of what is left of the window width after three 1dp gaps; for a
            // 1080px window where 1dp is 3px, (1080 - 9) / 4 = 267 with integer division.
            mThumbnailWidth =
                (itemView.context.getWindowSize().x - itemView.context.dp2px(1f) * 3) / 4
            val params = mThumbnailImageView.layoutParams
            params.width = mThumbnailWidth
            params.height = mThumbnailWidth
            mThumbnailImageView.layoutParams = params
        }

        /**
         * position is the adapter position, so it still includes the capture entry offset.
         */
        fun bindData(mediaModel: AlbumMediaModel, position: Int) {
            mediaModel.apply {
                WubaUIComponent
                    .getImageEngine()
                    ?.loadImage(mThumbnailImageView, uri, mThumbnailWidth)
                mThumbnailImageView.setOnClickListener {
                    // The capture entry is subtracted so the listener gets an index into the media
                    // list; with the entry shown, row 1 maps to media 0.
                    val realPosition = position - if (isAlbumCaptureEnterVisible) 1 else 0
                    mAlbumMediaAdapterListener?.onPreviewAlbumMedia(mediaModel, realPosition)
                }
                when {
                    selected -> {
                        mCheckboxImageView.setImageResource(R.drawable.sys_btn_checkbox_selected)
                        mMaskView.setBackgroundResource(R.color.sys_media_picker_folder_item_selected)
                    }
                    else -> {
                        mCheckboxImageView.setImageResource(R.drawable.sys_btn_checkbox_unselected_light)
                        mMaskView.setBackgroundResource(
                            if (mSelectable) { //可点击
                                R.color.sys_media_picker_folder_item_unselected
                            } else {//不可点击
                                R.color.sys_media_picker_folder_item_disabled
                            }
                        )
                    }
                }
                if (MimeType.isVideo(mimeType)) {
                    // Dividing by 1000 gives the seconds shown with the "s" suffix; a result of
                    // exactly 0 hides the label.
                    val duration = mediaModel.duration.toFloat() * 1f / 1000
                    if (duration == 0f) {
                        mDurationTextView.visibility = View.GONE
                    } else {
                        mDurationTextView.visibility = View.VISIBLE
                        // Below one second, the value is rounded half up to one decimal through a
                        // BigDecimal built from its string, so 450 becomes 0.45 and shows "0.5s";
                        // from one second upward it is truncated, so 2900 shows "2s".
                        mDurationTextView.text = if (duration < 1) {
                            BigDecimal(duration.toString())
                                .setScale(1, RoundingMode.HALF_UP)
                                .toFloat()
                                .toString() + "s"
                        } else {
                            duration.toInt().toString() + "s"
                        }
                    }
                } else {
                    mDurationTextView.visibility = View.GONE
                }
                mCheckboxImageView.setOnClickListener {
                    // Unselecting always redraws the cell; selecting redraws it only when the
                    // listener returns true, so a refused selection leaves the cell as it was.
                    if (mediaModel.selected) {
                        mAlbumMediaAdapterListener?.onUnselectedAlbumMedia(mediaModel)
                        notifyItemChanged(position)
                    } else if (mAlbumMediaAdapterListener?.onSelectedAlbumMedia(mediaModel) == true) {
                        notifyItemChanged(position)
                    }
                }
            }
        }

    }

    inner class CaptureEnterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mEnterContainerView: FrameLayout =
            itemView.findViewById(R.id.sys_media_picker_album_capture_enter_container)

        private val mEnterImageView: ImageView =
            itemView.findViewById(R.id.sys_media_picker_album_capture_enter)

        init {
            val context = itemView.context
            // Uses the same quarter-width sizing as the media cells so the entry lines up with the
            // grid.
            val mediaSize =
                (context.getWindowSize().x - context.dp2px(1f) * 3) / 4
            val params = mEnterContainerView.layoutParams
            params.width = mediaSize
            params.height = mediaSize
            mEnterContainerView.layoutParams = params
            mEnterImageView.setImageDrawable(
                context
                    .drawable(R.drawable.sys_actb_common_ic_camera)
                    .tint(context.color(R.color.sys_media_picker_accent_color))
            )
            // The click listener is set once at creation because the entry carries no per-item
            // data to rebind.
            itemView.setOnClickListener {
                mAlbumMediaAdapterListener?.onEnterCapturePicker()
            }
        }

    }

    companion object {

        /**
         * View type ids returned by getItemViewType; any type other than VIEW_TYPE_MEDIA inflates
         * the capture entry.
         */
        private const val VIEW_TYPE_MEDIA = 0

        private const val VIEW_TYPE_CAPTURE_ENTER = 1

    }

    /**
     * Callbacks from the grid; the Boolean returned by onSelectedAlbumMedia decides whether the
     * checked cell is redrawn.
     */
    interface IAlbumMediaAdapterListener {
        /**
         * 取消选中
         * 触发条件->列表中的复选框
         */
        fun onUnselectedAlbumMedia(mediaModel: AlbumMediaModel)

        /**
         * 选中
         * 触发条件->列表中的复选框
         */
        fun onSelectedAlbumMedia(mediaModel: AlbumMediaModel): Boolean

        /**
         * 进入预览页
         * 条件->点击列表中的图片
         */
        fun onPreviewAlbumMedia(mediaModel: AlbumMediaModel, position: Int)

        /**
         * 跳转至拍摄器页面
         */
        fun onEnterCapturePicker()
    }

}
