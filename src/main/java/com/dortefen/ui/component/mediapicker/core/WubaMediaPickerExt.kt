/*
 * Helpers for the media picker. They create the photo and video storage folders, pick the label of
 * the "all media" album from the configured MIME type, read a video's first frame as a Bitmap, and
 * test a MIME bitmask for image-only or video-only display. In debug mode, a folder that still
 * does not exist after mkdir raises an exception. Otherwise the missing folder is returned
 * silently.
 */
package com.dortefen.ui.component.mediapicker.core

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Environment

import com.dortefen.ui.R
import com.dortefen.ui.component.mediapicker.WubaMediaPicker
import com.dortefen.ui.component.mediapicker.WubaMediaPickerSpec
import com.dortefen.ui.utils.Logger
import com.dortefen.ui.utils.string

import java.io.File

public fun createCapturePhotoDir(): File{
        val photoDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath)
        // mkdir creates only the last folder level, and its failure is ignored here.
        if (!photoDir.exists()) photoDir.mkdir()

        if (WubaMediaPickerSpec.isDebug && !photoDir.exists()) throw RuntimeException("文件夹不存在：${photoDir.absolutePath}")

        return photoDir
}

public fun createVideoDir(context: Context?): File{
        // With a null context the parent is null, so the path becomes the relative path "videos".
        val videoDir = File(context?.filesDir, "videos")
        if(!videoDir.exists()) videoDir.mkdir()
        if (WubaMediaPickerSpec.isDebug && !videoDir.exists()) throw RuntimeException("文件夹不存在：${videoDir.absolutePath}")
        return videoDir
}

public fun getAllMediaFolderName(context: Context?): String{
        // mime type 2: videos only
        val folderName = when(WubaMediaPickerSpec.mimeType){
                WubaMediaPicker.MIME_TYPE_VIDEO -> {
                        context?.string(R.string.sys_media_picker_album_all_video)
                }
                else -> {
                        context?.string(R.string.sys_media_picker_album_all_pic)
                }
        }
        return folderName?: ""
}

/**
 * Returns null if the source cannot be opened or no frame is found. The retriever is released in
 * every case, and a failure to release is only logged.
 */
public fun loadVideoFirstFrame(filePath: String): Bitmap?{
        val mmr = MediaMetadataRetriever()
        return try {
                mmr.setDataSource(filePath)
                mmr.getFrameAtTime()
        } catch (e: Exception) {
                Logger.e("loadVideoFirstFrame catch exception: ", e)
                null
        } finally {
                try {
                        mmr.release()
                } catch (e: Exception) {
                        Logger.e("loadVideoFirstFrame release exception: ", e)
                }
        }
}

/**
 * True when the mask lacks any bit of MIME_TYPE_VIDEO. onlyShowVideos does the same check against
 * MIME_TYPE_IMAGE.
 */
public fun onlyShowImages(mimeType: Int) = (mimeType and WubaMediaPicker.MIME_TYPE_VIDEO) != WubaMediaPicker.MIME_TYPE_VIDEO

public fun onlyShowVideos(mimeType: Int) = (mimeType and WubaMediaPicker.MIME_TYPE_IMAGE) != WubaMediaPicker.MIME_TYPE_IMAGE
