/*
 * Loads the image and video rows of one folder, or of every folder for the all-media entry, from
 * the external MediaStore Files table, newest first by date taken. createSelection picks one of
 * six WHERE clauses from two choices: the all-media folder or a single bucket, and image-only,
 * video-only or both per mimeType. execute maps each row to an AlbumMediaModel and returns the
 * list paired with the unchanged folder. Failures are logged, and the rows read so far are
 * returned.
 */
package com.dortefen.ui.component.mediapicker.loader.task

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import androidx.core.content.ContentResolverCompat
import com.dortefen.ui.component.mediapicker.core.onlyShowImages
import com.dortefen.ui.component.mediapicker.core.onlyShowVideos
import com.dortefen.ui.component.mediapicker.model.AlbumFolderModel
import com.dortefen.ui.component.mediapicker.model.AlbumMediaModel
import com.dortefen.ui.utils.Logger

/**
 * videoMinDuration and videoMaxDuration only reach the query in the video-only cases. The defaults
 * 0 and Long.MAX_VALUE leave the upper end open, but the strict > still excludes rows with a
 * duration of 0.
 */
class AlbumMediaTask(
    context: Context,
    private val folder: AlbumFolderModel,
    private val mimeType: Int,
    private val videoMinDuration: Long = 0,
    private val videoMaxDuration: Long = Long.MAX_VALUE
) : LoaderTask<Pair<List<AlbumMediaModel>, AlbumFolderModel>>(context) {

    override fun execute(): Pair<List<AlbumMediaModel>, AlbumFolderModel> {
        val files = mutableListOf<AlbumMediaModel>()
        // 创建查询范围
        val select = createSelection()

        // 执行查询
        var cursor: Cursor? = null
        try {
            cursor = ContentResolverCompat.query(
                context.contentResolver,
                QUERY_URI,
                PROJECTION,
                select.first,
                select.second,
                ORDER_BY,
                null
            )
            // A null cursor yields an empty list, and the folder is still returned.
            cursor?.let {
                while (it.moveToNext()) {
                    val id = it.getLong(it.getColumnIndex(COLUMN_ID))
                    val path = it.getString(it.getColumnIndex(COLUMN_PATH))
                    val mimeType = it.getString(it.getColumnIndex(COLUMN_MIME_TYPE))
                    val size = it.getLong(it.getColumnIndex(COLUMN_SIZE))
                    val duration = it.getLong(it.getColumnIndex(COLUMN_DURATION))
                    files.add(AlbumMediaModel(id, path, mimeType, size, duration))
                }
            }
        } catch (e: Exception) {
            Logger.e("load media file catch exception", e)
        } finally {
            cursor?.close()
        }
        return Pair(files.toList(), folder)
    }

    /**
     * selectArgs is null only in the all-media image-only case, where the media type is written
     * into the clause and no placeholder is left. Every other clause has exactly one argument per
     * ?.
     */
    private fun createSelection(): Pair<String, Array<String>?> {
        val select: String
        val selectArgs: Array<String>?
        if (folder.isAllMediaFolder()) {
            when {
                onlyShowImages(mimeType) -> {
                    select = SELECTION_ALL_FOR_IMAGE
                    selectArgs = null
                }
                // The duration bounds are exclusive. Example: min 3000 and max 60000 become the
                // args ["3000", "60000"], so a duration of 3000 is left out while 3001 is kept.
                onlyShowVideos(mimeType) -> {
                    select = SELECTION_ALL_FOR_VIDEO
                    selectArgs = arrayOf(videoMinDuration.toString(), videoMaxDuration.toString())
                }
                else -> {
                    select = SELECTION_ALL
                    selectArgs = SELECTION_ALL_ARGS
                }
            }
        } else {
            when {
                onlyShowImages(mimeType) -> {
                    select = SELECTION_ALBUM_FOR_IMAGE
                    selectArgs = arrayOf(folder.bucketId.toString())
                }
                onlyShowVideos(mimeType) -> {
                    select = SELECTION_ALBUM_FOR_VIDEO
                    selectArgs = arrayOf(folder.bucketId.toString(), videoMinDuration.toString(), videoMaxDuration.toString())
                }
                else -> {
                    // In the mixed case the args follow placeholder order: the two media types
                    // first, then the bucket id.
                    select = SELECTION_ALBUM
                    selectArgs = arrayOf(MEDIA_TYPE_IMAGE, MEDIA_TYPE_VIDEO, folder.bucketId.toString())
                }
            }
        }
        return Pair(select, selectArgs)
    }

    companion object {
        /**
         * Every query goes to the Files table, so images and videos can come back in one cursor.
         */
        private val QUERY_URI = MediaStore.Files.getContentUri("external")

        private const val COLUMN_ID = MediaStore.MediaColumns._ID
        private const val COLUMN_NAME = MediaStore.MediaColumns.DISPLAY_NAME
        private const val COLUMN_MIME_TYPE = MediaStore.MediaColumns.MIME_TYPE
        private const val COLUMN_PATH = MediaStore.MediaColumns.DATA
        private const val COLUMN_MEDIA_TYPE = "media_type"
        private const val COLUMN_SIZE = "_size"
        private const val COLUMN_DURATION = "duration"

        private const val MEDIA_TYPE_IMAGE = "1"
        private const val MEDIA_TYPE_VIDEO = "3"

        private val PROJECTION = arrayOf(
            COLUMN_ID,
            COLUMN_NAME,
            COLUMN_MIME_TYPE,
            COLUMN_PATH,
            COLUMN_SIZE,
            COLUMN_DURATION
        )

        private val SELECTION_ALL_ARGS = arrayOf(
            MEDIA_TYPE_IMAGE,
            MEDIA_TYPE_VIDEO
        )

        /**
         * Every clause requires _size>0, so zero-byte files never appear. The image-only and
         * video-only clauses inline the media-type constant instead of binding it.
         */
        private const val SELECTION_ALL = "($COLUMN_MEDIA_TYPE=? OR $COLUMN_MEDIA_TYPE=?) AND $COLUMN_SIZE>0"

        private const val SELECTION_ALL_FOR_IMAGE = "$COLUMN_MEDIA_TYPE=${MEDIA_TYPE_IMAGE} AND $COLUMN_SIZE>0"

        private const val SELECTION_ALL_FOR_VIDEO = "$COLUMN_MEDIA_TYPE=${MEDIA_TYPE_VIDEO} AND $COLUMN_DURATION > ? AND $COLUMN_DURATION < ? AND $COLUMN_SIZE>0"

        private const val SELECTION_ALBUM = "($COLUMN_MEDIA_TYPE=? OR $COLUMN_MEDIA_TYPE=?) AND ${MediaStore.MediaColumns.BUCKET_ID}=? AND $COLUMN_SIZE>0"

        private const val SELECTION_ALBUM_FOR_IMAGE = "$COLUMN_MEDIA_TYPE=${MEDIA_TYPE_IMAGE} AND ${MediaStore.MediaColumns.BUCKET_ID}=? AND $COLUMN_SIZE>0"

        private const val SELECTION_ALBUM_FOR_VIDEO = "$COLUMN_MEDIA_TYPE=${MEDIA_TYPE_VIDEO} AND ${MediaStore.MediaColumns.BUCKET_ID}=? AND $COLUMN_DURATION > ? AND $COLUMN_DURATION < ? AND $COLUMN_SIZE>0"

        /**
         * Date taken descending, so the list starts with the newest item.
         */
        private const val ORDER_BY = "${MediaStore.MediaColumns.DATE_TAKEN} DESC"
    }
}
