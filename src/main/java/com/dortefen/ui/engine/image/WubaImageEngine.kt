package com.dortefen.ui.engine.image

import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView

/**
 * Loads an image from a uri into an ImageView for the UI components. width and height are the
 * target size in pixels; 0 means the view decides. Set it with WubaUIComponent.setImageEngine.
 */
interface WubaImageEngine {

    fun loadImage(imageView: ImageView?, uri: Uri?, width: Int, height: Int, placeholder: Drawable?)

    fun loadImage(imageView: ImageView?, uri: Uri?, width: Int, height: Int) =
        loadImage(imageView, uri, width, height, null)

    fun loadImage(imageView: ImageView?, uri: Uri?, size: Int) =
        loadImage(imageView, uri, size, size, null)

    fun loadImage(imageView: ImageView?, uri: Uri?) =
        loadImage(imageView, uri, 0, 0, null)
}
