/*
 * Holds one captured bitmap in a process-wide mutable slot, null when empty.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.screenshot

import android.graphics.Bitmap

object IMChatCaptureBitmapHolder {
    var bitmap: Bitmap? = null
}
