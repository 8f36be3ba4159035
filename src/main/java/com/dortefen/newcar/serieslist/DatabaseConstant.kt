package com.dortefen.newcar.serieslist

import android.net.Uri

/**
 * Content URIs of the app's local databases.
 */
object DatabaseConstant {
    object UserActionDB {
        // the user action database, whose "browse" table holds the browsing history
        val BASE_URI: Uri = Uri.parse("content://com.dortefen.newcar.useraction/")
    }
}
