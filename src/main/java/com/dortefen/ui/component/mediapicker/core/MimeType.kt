package com.dortefen.ui.component.mediapicker.core

/**
 * Mime types of the media the picker writes, with helpers that classify a mime type string.
 */
enum class MimeType(private val mimeTypeName: String) {
    JPEG("image/jpeg"),
    MP4("video/mp4");

    fun getMimeTypeName(): String = mimeTypeName

    companion object {
        fun isImage(mimeType: String?): Boolean = mimeType?.startsWith("image") == true

        fun isVideo(mimeType: String?): Boolean = mimeType?.startsWith("video") == true
    }
}
