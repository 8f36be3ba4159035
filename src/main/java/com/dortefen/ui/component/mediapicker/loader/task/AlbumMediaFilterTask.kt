/*
 * Checks which of the given MediaStore ids still exist as non-empty image or video rows in the
 * external Files table, and returns just those ids. The id list is written directly into an IN
 * clause, while the two media types are bound as arguments. Query failures are logged, and the ids
 * read before the failure are returned.
 */
package com.dortefen.ui.component.mediapicker.loader.task

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import androidx.core.content.ContentResolverCompat
import com.dortefen.ui.utils.Logger

class AlbumMediaFilterTask(
    context: Context,
    private val fileIds: List<Long>
) : LoaderTask<List<Long>>(context) {

    override fun execute(): List<Long> {
        val files = mutableListOf<Long>()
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
                null,
                null
            )
            cursor?.let {
                // Without an ORDER_BY, the result follows the provider's order, not the order of
                // fileIds. An id repeated in fileIds appears here at most once.
                while (it.moveToNext()) {
                    val id = it.getLong(it.getColumnIndex(COLUMN_ID))
                    files.add(id)
                }
            }
        } catch (e: Exception) {
            Logger.e("load media file catch exception", e)
        } finally {
            cursor?.close()
        }
        return files.toList()
    }

    private fun createSelection(): Pair<String, Array<String>> {
        // Example: fileIds [5, 9] give "(media_type=? OR media_type=?) AND _size>0 AND _id in
        // (5,9)" with the args ["1", "3"].
        val select = "$SELECTION_ALL$SELECTION_IN_PREFIX(${fileIds.joinToString(",")})"
        val selectArgs = arrayOf(MEDIA_TYPE_IMAGE, MEDIA_TYPE_VIDEO)
        return Pair(select, selectArgs)
    }

    companion object {
        private val QUERY_URI = MediaStore.Files.getContentUri("external")

        private const val COLUMN_ID = MediaStore.MediaColumns._ID
        private const val COLUMN_MEDIA_TYPE = "media_type"
        private const val COLUMN_SIZE = "_size"

        private const val MEDIA_TYPE_IMAGE = "1"
        private const val MEDIA_TYPE_VIDEO = "3"

        private val PROJECTION = arrayOf(
            COLUMN_ID
        )

        private const val SELECTION_ALL = "($COLUMN_MEDIA_TYPE=? OR $COLUMN_MEDIA_TYPE=?) AND $COLUMN_SIZE>0"

        private const val SELECTION_IN_PREFIX = " AND $COLUMN_ID in "
    }
}
