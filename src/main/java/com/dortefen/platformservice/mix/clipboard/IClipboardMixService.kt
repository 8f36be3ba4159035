/*
 * Handles clipboard text passed in as content, using the given context.
 */
package com.dortefen.platformservice.mix.clipboard

import android.content.Context

interface IClipboardMixService {
    fun handleClipboardContent(context: Context, content: String)
}
