/*
 * Applies an optional hint style to a TextView, skipping null arguments and unset fields;
 * albumHintTextAppearance builds a style through a receiver lambda.
 */
package com.dortefen.ui.component.mediapicker.album

import android.util.TypedValue
import android.widget.TextView

fun TextView?.setupByHintAppearance(appearance: WubaAlbumHintAppearance?) {
    if (this == null || appearance == null) {
        return
    }
    appearance.textSizeSp?.let {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, it)
    }
    if (appearance.height != null) {
        layoutParams?.let {
            appearance.height?.let { height ->
                it.height = height
            }
            // Reassigning the params makes the view request layout with the new height; a view
            // without params is left unchanged.
            layoutParams = it
        }
    }
}

fun albumHintTextAppearance(body: WubaAlbumHintAppearance.() -> Unit): WubaAlbumHintAppearance {
    return WubaAlbumHintAppearance().also(body)
}
