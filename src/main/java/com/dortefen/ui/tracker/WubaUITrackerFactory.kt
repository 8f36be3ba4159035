/*
 * Base for receivers of tracking events; subclasses decide how each event is recorded.
 */
package com.dortefen.ui.tracker

import android.content.Context

/**
 * 埋点管理类
 */
abstract class WubaUITrackerFactory {
    abstract fun createTracker(context: Context, pageType: String, actionType: String, params: Map<String, String>)
}
