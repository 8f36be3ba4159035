/*
 * Describes one picked image or video and carries it between screens as a Parcelable. Its content
 * Uri is built from fileId and mimeType on first read and then cached, so later changes to fileId
 * or mimeType do not alter a uri that is already built. Equality covers only fileId and mimeType,
 * and leaves out path and selection state. writeToParcel and the Parcel constructor handle the
 * fields in the same order.
 */
package com.dortefen.ui.component.mediapicker.model

import android.content.ContentUris
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore

/**
 * 媒体选择器文件Model,文件类型：图片/视频
 *
 */
class AlbumMediaModel() : Parcelable {
    var fileId: Long? = 0 // 文件ID
    var filePath: String? = "" // 文件地址
    var mimeType: String? = "" // 文件mimeType
    var size: Long = 0 // 文件大小
    var duration: Long = 0 // 文件长度(视频可用)
    var selected: Boolean = false // 是否已被选中
    var uri: Uri? = null
        get() {
            // 未设置时按文件ID生成并缓存
            if (field == null && fileId != null) {
                // A mimeType starting with image or video picks that collection. Anything else,
                // including a null mimeType, falls back to the generic external files collection.
                val contentUri = when {
                    isImage() -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    isVideo() -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    else -> MediaStore.Files.getContentUri("external")
                }
                // For example, fileId 42 with mimeType image/jpeg appends 42 to the external
                // images Uri.
                field = ContentUris.withAppendedId(
                    contentUri,
                    fileId ?: 0L
                )
            }
            return field
        }

    private fun isImage(): Boolean {
        return mimeType?.startsWith("image") == true
    }

    private fun isVideo(): Boolean {
        return mimeType?.startsWith("video") == true
    }

    constructor(fileId: Long?, filePath: String, mimeType: String, size: Long, duration: Long) : this() {
        this.fileId = fileId
        this.filePath = filePath
        this.mimeType = mimeType
        this.size = size
        this.duration = duration
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AlbumMediaModel

        if (fileId != other.fileId) return false
        if (mimeType != other.mimeType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = fileId?.hashCode() ?: 0
        result = 31 * result + (mimeType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Reading uri here runs the getter, so printing a model can also build and cache its uri.
        return "AlbumMediaModel(fileId=$fileId, filePath=$filePath, mimeType=$mimeType, size=$size, duration=$duration, uri=$uri)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue keeps a null fileId distinct from zero, and the matching readValue restores
        // it.
        parcel.writeValue(fileId)
        parcel.writeString(filePath)
        parcel.writeString(mimeType)
        parcel.writeLong(size)
        parcel.writeLong(duration)
        parcel.writeByte(if (selected) 1 else 0)
        // The uri is read through the getter, so a lazily built uri is written and the reader gets
        // it back as a set value.
        parcel.writeParcelable(uri, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : this() {
        // Reads must match writeToParcel field for field; reordering either side shifts every
        // later value.
        fileId = parcel.readValue(Long::class.java.classLoader) as? Long
        filePath = parcel.readString()
        mimeType = parcel.readString()
        size = parcel.readLong()
        duration = parcel.readLong()
        selected = parcel.readByte() != 0.toByte()
        uri = parcel.readParcelable<Parcelable>(Uri::class.java.classLoader) as? Uri
    }

    companion object CREATOR : Parcelable.Creator<AlbumMediaModel> {
        override fun createFromParcel(parcel: Parcel): AlbumMediaModel {
            return AlbumMediaModel(parcel)
        }

        override fun newArray(size: Int): Array<AlbumMediaModel?> {
            return arrayOfNulls(size)
        }
    }
}
