/*
 * Holds one album folder for the media picker. A folder whose bucketId equals ALBUM_ID_ALL is the
 * all-media folder. Equality and hashing use only fileId, bucketId and name, so two folders that
 * differ only in mimeType, coverImage or count compare equal.
 */
package com.dortefen.ui.component.mediapicker.model

import android.net.Uri

/**
 * 媒体选择器文件夹Model
 *
 */
class AlbumFolderModel(
    var fileId: Long = ALBUM_ID_ALL,  // 当前相册ID
    var bucketId: Long = ALBUM_ID_ALL,  // 当前文件夹ID
    var name: String = "", // 相册名称
    var mimeType: String = "",  // 该相册下全部文件类型
    var coverImage: Uri? = null, // 相册封面图片
    var count: Int = 0  // 个数
) {
    /**
     * 是否是【全部】相册
     *
     * @return true 是，false 不是
     */
    fun isAllMediaFolder(): Boolean {
        // A default-built model counts as the all-media folder, since bucketId defaults to
        // ALBUM_ID_ALL.
        return ALBUM_ID_ALL == bucketId
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AlbumFolderModel

        if (fileId != other.fileId) return false
        if (bucketId != other.bucketId) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        // Each Long hashes as the XOR of its two 32-bit halves, so the default -1L gives 0.
        var result = fileId.hashCode()
        result = 31 * result + bucketId.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "AlbumFolderModel(fileId=$fileId, bucketId=$bucketId, name='$name', mimeType='$mimeType', coverImage=$coverImage, count=$count)"
    }

    companion object {
        const val ALBUM_ID_ALL = -1L // 【全部】相册ID
    }
}
