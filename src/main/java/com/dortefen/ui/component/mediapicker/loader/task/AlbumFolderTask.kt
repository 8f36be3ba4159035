/*
 * Lists the device's media folders for one media type from the external MediaStore Files table,
 * with a synthetic all-media folder prepended. execute runs a single query and hands the cursor to
 * parseAlbumCursor, which picks a parser by SDK level. Before Android 10 the database groups the
 * rows per bucket and returns counts. From Android 10 on, every matching row comes back and the
 * buckets are counted in memory. Both parsers return the folders, the summed count and a cover,
 * which execute uses to build the all-media entry.
 */
package com.dortefen.ui.component.mediapicker.loader.task

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.ContentResolverCompat
import com.dortefen.ui.component.mediapicker.core.MimeType
import com.dortefen.ui.component.mediapicker.core.getAllMediaFolderName
import com.dortefen.ui.component.mediapicker.core.onlyShowVideos
import com.dortefen.ui.component.mediapicker.model.AlbumFolderModel
import com.dortefen.ui.utils.Logger

class AlbumFolderTask(
    context: Context,
    private val mimeType: Int
) : LoaderTask<List<AlbumFolderModel>>(context) {

    override fun execute(): List<AlbumFolderModel> {
        // 确定查询字段
        val projection = if (beforeAndroidTen()) PROJECTION else PROJECTION_29

        // 创建查询范围
        val select = createSelection()

        // 执行查询
        val albumFolderList = mutableListOf<AlbumFolderModel>()
        var albumAllCount = 0
        var allMediaFolderCover: Uri? = null
        var cursor: Cursor? = null
        try {
            cursor = ContentResolverCompat.query(
                context.contentResolver,
                QUERY_URI,
                projection,
                select.first,
                select.second,
                ORDER_BY,
                null
            )
            // A null cursor or an exception leaves the list empty, the count at 0 and the cover
            // null, so the result then holds only the all-media folder.
            cursor?.let {
                val (albums, count, cover) = parseAlbumCursor(it)
                albumFolderList.addAll(albums)
                albumAllCount = count
                allMediaFolderCover = cover
            }
        } catch (e: Exception) {
            Logger.e("load album folder catch exception", e)
        } finally {
            cursor?.close()
        }
        // The all-media entry always goes in at index 0, with -1 as both id and bucket id and an
        // empty mime type, so the returned list is never empty.
        albumFolderList.add(
            0,
            AlbumFolderModel(
                -1,
                -1,
                getAllMediaFolderName(context),
                "",
                allMediaFolderCover,
                albumAllCount
            )
        )
        return albumFolderList.toList()
    }

    private fun parseAlbumCursor(cursor: Cursor): Triple<List<AlbumFolderModel>, Int, Uri?> {
        return if (beforeAndroidTen()) parseAlbumCursorBeforeAndroidTen(cursor) else parseAlbumCursorAfterAndroidTen(
            cursor
        )
    }

    /**
     * Each row is already one bucket with its COUNT(*). Buckets reporting zero are skipped, and
     * the rest are summed into the all-media count. The cover is taken from whichever row id the
     * grouped query returns for that bucket.
     */
    private fun parseAlbumCursorBeforeAndroidTen(cursor: Cursor): Triple<List<AlbumFolderModel>, Int, Uri?> {
        val list = mutableListOf<AlbumFolderModel>()
        var allMediaFolderCover: Uri? = null
        var albumAllCount = 0
        while (cursor.moveToNext()) {
            val id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID))
            val bucketId = cursor.getLong(cursor.getColumnIndex(COLUMN_BUCKET_ID))
            val bucketName = cursor.getString(cursor.getColumnIndex(COLUMN_BUCKET_NAME))
            val mimeType = cursor.getString(cursor.getColumnIndex(COLUMN_MIME_TYPE))
            val cover = getCoverUri(cursor)
            val count = cursor.getInt(cursor.getColumnIndex(COLUMN_COUNT))
            if (count > 0) {
                albumAllCount += count
                val model = AlbumFolderModel(
                    id,
                    bucketId,
                    bucketName,
                    mimeType,
                    cover,
                    count
                )
                list.add(model)
            }
        }
        // The loop leaves the cursor past the end, so it moves back to the first row in ORDER_BY
        // order to take the all-media cover.
        if (cursor.moveToFirst()) {
            allMediaFolderCover = getCoverUri(cursor)
        }
        return Triple(list, albumAllCount, allMediaFolderCover)
    }

    /**
     * Makes two passes over the ungrouped rows. The first pass counts rows per bucket id. The
     * second pass walks again from the first row and builds a folder at each bucket's first
     * occurrence, so the name, mime type and cover come from the newest row. Example: rows in
     * bucket order A, B, A give counts A=2 and B=1, folders [A(2), B(1)] and an all-media count of
     * 3.
     */
    private fun parseAlbumCursorAfterAndroidTen(cursor: Cursor): Triple<List<AlbumFolderModel>, Int, Uri?> {
        val albumFolders = mutableListOf<AlbumFolderModel>()
        var allMediaFolderCover: Uri? = null

        val bucketIdCounts = mutableMapOf<Long, Int>()
        while (cursor.moveToNext()) {
            val bucketId = cursor.getLong(cursor.getColumnIndex(COLUMN_BUCKET_ID))
            bucketIdCounts[bucketId] = (bucketIdCounts[bucketId] ?: 0) + 1
        }

        var allCount = 0
        // The very first row is also the all-media cover; an empty cursor leaves the cover null
        // and the count at 0.
        if (cursor.moveToFirst()) {
            allMediaFolderCover = getCoverUri(cursor)

            val visitedBucketIds = mutableSetOf<Long>()
            do {
                val bucketId = cursor.getLong(cursor.getColumnIndex(COLUMN_BUCKET_ID))
                // visitedBucketIds limits each bucket to one folder entry, built from its first
                // row only.
                if (!visitedBucketIds.contains(bucketId)) {
                    val id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID))
                    val bucketName = cursor.getString(cursor.getColumnIndex(COLUMN_BUCKET_NAME))
                    val mimeType = cursor.getString(cursor.getColumnIndex(COLUMN_MIME_TYPE))
                    val cover = getCoverUri(cursor)
                    val count = bucketIdCounts[bucketId] ?: 0
                    allCount += count
                    if (count > 0) {
                        albumFolders.add(
                            AlbumFolderModel(
                                id,
                                bucketId,
                                bucketName,
                                mimeType,
                                cover,
                                count
                            )
                        )
                    }
                    visitedBucketIds.add(bucketId)
                }
            } while (cursor.moveToNext())
        }
        return Triple(albumFolders, allCount, allMediaFolderCover)
    }

    /**
     * Appends the row id to a collection URI chosen by the row's mime type: images, video, or the
     * generic external Files URI for anything else.
     */
    private fun getCoverUri(cursor: Cursor): Uri {
        val id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID))
        val mimeType = cursor.getString(cursor.getColumnIndex(COLUMN_MIME_TYPE))
        val contentUri = when {
            MimeType.isImage(mimeType) -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            MimeType.isVideo(mimeType) -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            else -> MediaStore.Files.getContentUri("external")
        }
        return ContentUris.withAppendedId(contentUri, id)
    }

    private fun createSelection(): Pair<String, Array<String>> {
        val select = if (beforeAndroidTen()) SELECTION else SELECTION_29
        // Only a video-only mimeType queries video rows; any other value queries image rows.
        val selectArgs = if (onlyShowVideos(mimeType)) {
            arrayOf(MEDIA_TYPE_VIDEO)
        } else {
            arrayOf(MEDIA_TYPE_IMAGE)
        }
        return Pair(select, selectArgs)
    }

    companion object {
        private val QUERY_URI = MediaStore.Files.getContentUri("external")

        private const val COLUMN_ID = MediaStore.MediaColumns._ID
        private const val COLUMN_BUCKET_ID = "bucket_id"
        private const val COLUMN_BUCKET_NAME = "bucket_display_name"
        private const val COLUMN_MIME_TYPE = MediaStore.MediaColumns.MIME_TYPE
        /**
         * Alias given to COUNT(*) in PROJECTION; only the pre-Android 10 parser reads it back.
         */
        private const val COLUMN_COUNT = "count"
        private const val COLUMN_MEDIA_TYPE = "media_type"
        private const val COLUMN_SIZE = "_size"

        private const val MEDIA_TYPE_IMAGE = "1"
        private const val MEDIA_TYPE_VIDEO = "3"

        private val PROJECTION = arrayOf(
            COLUMN_ID,
            COLUMN_BUCKET_ID,
            COLUMN_BUCKET_NAME,
            COLUMN_MIME_TYPE,
            "COUNT(*) AS $COLUMN_COUNT"
        )

        private val PROJECTION_29 = arrayOf(
            COLUMN_ID,
            COLUMN_BUCKET_ID,
            COLUMN_BUCKET_NAME,
            COLUMN_MIME_TYPE
        )

        /**
         * Ends with a closing parenthesis and an open GROUP BY. When the selection is wrapped in
         * parentheses inside WHERE, the query becomes WHERE (media_type=? AND _size>0) GROUP BY
         * (bucket_id), which yields one row per bucket. SELECTION_29 is the same filter without
         * the grouping.
         */
        private const val SELECTION = "$COLUMN_MEDIA_TYPE=? AND $COLUMN_SIZE>0) GROUP BY ($COLUMN_BUCKET_ID"
        private const val SELECTION_29 = "$COLUMN_MEDIA_TYPE=? AND $COLUMN_SIZE>0"

        /**
         * Newest first by date taken; both parsers take covers from the first row they see in this
         * order.
         */
        private const val ORDER_BY = "${MediaStore.MediaColumns.DATE_TAKEN} DESC"
    }
}
