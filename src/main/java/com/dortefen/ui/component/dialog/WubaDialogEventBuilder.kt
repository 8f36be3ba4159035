/*
 * Collects an image, given as a drawable, a URL or both, and a click listener; build then creates
 * a WubaEventDialog and passes on whichever values were set.
 */
package com.dortefen.ui.component.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import com.dortefen.ui.component.dialog.base.WubaBaseDialogBuilder
import com.dortefen.ui.utils.drawable

class WubaDialogEventBuilder(context: Context) : WubaBaseDialogBuilder<WubaDialogEventBuilder>(context) {

    private var mImageDrawable: Drawable? = null
    private var mImageUrl: String? = null
    private var mOnClickEventListener: WubaEventDialog.OnClickEventListener? = null
    private var mWubaEventDialog: WubaEventDialog? = null

    fun setImage(resId: Int) = apply {
        mImageDrawable = drawable(context, resId)
    }

    fun setImage(drawable: Drawable) = apply {
        mImageDrawable = drawable
    }

    /**
     * Casting null to Drawable? picks the drawable overload, so the placeholder is cleared.
     */
    fun setImageUrl(url: String): WubaDialogEventBuilder = setImageUrl(url, null as Drawable?)

    fun setImageUrl(url: String, placeholderId: Int): WubaDialogEventBuilder {
        return setImageUrl(url, drawable(context, placeholderId))
    }

    /**
     * Sets both fields together, so a later call replaces any image given earlier by setImage,
     * even with a null placeholder.
     */
    fun setImageUrl(url: String, placeholder: Drawable?) = apply {
        mImageUrl = url
        mImageDrawable = placeholder
    }

    fun setOnClickEventListener(
        listener: WubaEventDialog.OnClickEventListener?
    ) = apply {
        mOnClickEventListener = listener
    }

    fun build(): WubaEventDialog {
        val dialog = WubaEventDialog(context)
        // Image values are applied only when non-null, while the listener is passed as is, null
        // included.
        mImageDrawable?.let {
            dialog.setImageDrawable(it)
        }
        mImageUrl?.let {
            dialog.setEventImageUrl(it)
        }
        dialog.setOnClickEventListener(mOnClickEventListener)
        mWubaEventDialog = dialog
        return dialog
    }

}
