package com.dortefen.ui.tracker

import android.content.Context
import com.dortefen.actionlog.client.ActionLogUtils

/**
 * The tracker used until the app sets its own: each component event becomes an action log with
 * the event's params.
 */
internal class WubaActionLogTrackerFactory : WubaUITrackerFactory() {

    override fun createTracker(context: Context, pageType: String, actionType: String, params: Map<String, String>) {
        ActionLogUtils.writeActionLogNCWithMap(context, pageType, actionType, params)
    }
}
