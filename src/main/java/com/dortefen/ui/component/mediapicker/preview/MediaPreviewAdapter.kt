/*
 * Feeds the preview pager one fragment per media model and picks a video or image preview page by
 * mimeType. FragmentStatePagerAdapter keeps only nearby pages alive and saves state for the rest.
 */
package com.dortefen.ui.component.mediapicker.preview

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.dortefen.ui.component.mediapicker.core.MimeType
import com.dortefen.ui.component.mediapicker.model.AlbumMediaModel

/**
 * 媒体选择器预览适配器
 *
 */
class MediaPreviewAdapter(fm: FragmentManager, private val mMediaList: List<AlbumMediaModel>) :
    FragmentStatePagerAdapter(fm) {

    override fun getCount(): Int {
        return mMediaList.size
    }

    override fun getItem(position: Int): Fragment {
        return if (MimeType.isVideo(mMediaList[position].mimeType)) PreviewVideoFragment.createInstance(mMediaList[position])
        else PreviewImageFragment.createInstance(mMediaList[position])
    }
}
