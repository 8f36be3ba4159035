/*
 * Thin facade over the loader tasks: each method builds one task from the given Context and runs
 * its execute synchronously on the calling thread. The two album methods wrap the task's result in
 * a Triple.
 */
package com.dortefen.ui.component.mediapicker.loader

import android.content.Context
import com.dortefen.ui.component.mediapicker.loader.task.AlbumFolderTask
import com.dortefen.ui.component.mediapicker.loader.task.AlbumMediaFilterTask
import com.dortefen.ui.component.mediapicker.loader.task.AlbumMediaTask
import com.dortefen.ui.component.mediapicker.model.AlbumFolderModel
import com.dortefen.ui.component.mediapicker.model.AlbumMediaModel

class AlbumMediaLoader {

    fun loadAlbumFolders(context: Context, mimeType: Int): List<AlbumFolderModel> {
        return AlbumFolderTask(context, mimeType).execute()
    }

    /**
     * Passes code 2 and the duration bounds to AlbumMediaTask. It returns the loaded list and
     * folder, with the same code 2 as the third element.
     */
    fun loadVideoFromAlbum(
        context: Context,
        folder: AlbumFolderModel,
        minDuration: Long,
        maxDuration: Long
    ): Triple<List<AlbumMediaModel>, AlbumFolderModel, Int> {
        return AlbumMediaTask(
            context,
            folder,
            2,
            minDuration,
            maxDuration
        ).execute().let {
            Triple(
                it.first,
                it.second,
                2
            )
        }
    }

    /**
     * Same shape as the video loader, using code 1 and the task's default duration bounds.
     */
    fun loadImageFromAlbum(
        context: Context,
        folder: AlbumFolderModel
    ): Triple<List<AlbumMediaModel>, AlbumFolderModel, Int> {
        return AlbumMediaTask(
            context,
            folder,
            1
        ).execute().let {
            Triple(
                it.first,
                it.second,
                1
            )
        }
    }

    /**
     * Returns the subset of fileIds that still exist as non-empty image or video rows.
     */
    fun loadMediaFromAlbumById(context: Context, fileIds: List<Long>): List<Long> {
        return AlbumMediaFilterTask(context, fileIds).execute()
    }
}
