/*
 * Loads a Typeface from a font file bundled in the given context's assets.
 */
package com.dortefen.newcar.base.utils

import android.content.Context
import android.graphics.Typeface

object FontUtils {
    fun setFont(context: Context): Typeface {
        return Typeface.createFromAsset(context.assets, "donescmedium.ttf")
    }
}
