package com.dortefen.live.utils

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.facebook.drawee.generic.RoundingParams

/**
 * Shows a user's avatar as a circle; an empty url shows the plain circle.
 */
object AvatarDisplayUtils {

    @JvmStatic
    fun displayAvatar(view: WubaDraweeView?, url: String?) {
        if (view == null) {
            return
        }
        view.hierarchy?.roundingParams = RoundingParams.asCircle()
        if (url.isNullOrEmpty()) {
            view.setImageURI(null as android.net.Uri?)
        } else {
            view.setImageURL(url)
        }
    }
}
