/*
 * loadImage runs on the caller's thread. It shows the placeholder, tags the view with the uri and
 * hands decoding to a two-thread pool. The decoded bitmap is posted to the main looper and applied
 * only if the view's tag still equals that uri, so a reused view that has since asked for another
 * uri keeps the newer request. decode reads the mime type of content uris to choose between a
 * video frame and a bitmap decoded in two passes.
 */
package com.dortefen.ui.engine.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.dortefen.ui.utils.Logger
import java.io.InputStream
import java.net.URL
import java.util.concurrent.Executors

/**
 * The image engine used until the app sets its own: decodes content, file and http(s) uris (the
 * first frame for videos) on a worker thread, scaled down near the target size, and shows the
 * bitmap if the view still waits for that uri.
 */
internal class WubaDefaultImageEngine : WubaImageEngine {

    private val executor = Executors.newFixedThreadPool(2)
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun loadImage(imageView: ImageView?, uri: Uri?, width: Int, height: Int, placeholder: Drawable?) {
        if (imageView == null) return
        placeholder?.let { imageView.setImageDrawable(it) }
        // The tag is set even for a null uri, so results still pending for this view no longer
        // match and are dropped.
        imageView.tag = uri
        if (uri == null) return
        val context = imageView.context.applicationContext
        executor.execute {
            val bitmap = try {
                decode(context, uri, width, height)
            } catch (e: Exception) {
                Logger.e("WubaDefaultImageEngine#loadImage: ", e)
                null
            }
            if (bitmap != null) {
                mainHandler.post {
                    if (imageView.tag == uri) imageView.setImageBitmap(bitmap)
                }
            }
        }
    }

    private fun decode(context: android.content.Context, uri: Uri, width: Int, height: Int): Bitmap? {
        // Only content uris are asked for their type. Videos behind file or http uris go through
        // BitmapFactory.
        val type = if (uri.scheme == "content") context.contentResolver.getType(uri) else null
        if (type?.startsWith("video") == true) {
            val retriever = MediaMetadataRetriever()
            return try {
                retriever.setDataSource(context, uri)
                retriever.frameAtTime
            } finally {
                // The retriever is released in finally, on success and on failure alike.
                retriever.release()
            }
        }
        // The opener is a function because each pass needs a fresh stream: the bounds pass uses up
        // the first one.
        val open: () -> InputStream? = {
            when (uri.scheme) {
                "http", "https" -> URL(uri.toString()).openStream()
                // A uri without a scheme is read as a plain file path.
                null -> java.io.FileInputStream(uri.path)
                else -> context.contentResolver.openInputStream(uri)
            }
        }
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        open()?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        if (width > 0 && height > 0) {
            // The sample doubles while halving once more still meets the target in both
            // dimensions. For example, 4000x3000 with a 1000x1000 target gives sample 2 and a
            // 2000x1500 bitmap. A target of 0 skips the loop.
            while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
                sample *= 2
            }
        }
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        return open()?.use { BitmapFactory.decodeStream(it, null, options) }
    }
}
