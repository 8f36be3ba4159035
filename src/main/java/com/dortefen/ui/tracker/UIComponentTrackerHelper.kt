/*
 * Turns UI component events into tracking calls. Page header show events and action button click
 * or show events are each reduced to a page type, an action type and a string map. That data is
 * then handed to the factory registered with WubaUIComponent, and the event is dropped when no
 * factory is returned. Action buttons are classified by their icon drawable id, and buttons with
 * an unrecognised icon produce no event.
 */
package com.dortefen.ui.tracker

import android.content.Context
import com.dortefen.ui.R
import com.dortefen.ui.WubaUIComponent
import com.dortefen.ui.component.actionbar.WubaActionButton

/**
 * 组件内容使用的埋点辅助类
 */
object UIComponentTrackerHelper {

    internal const val ACTION_BUTTON_ACTION_TYPE_CLICK = "click"
    internal const val ACTION_BUTTON_ACTION_TYPE_SHOW = "show"

    private const val PAGE_HEADER_ACTION_TYPE_SHOW = "show"

    private const val PAGE_HEADER_PAGE_TYPE = "pageheader"
    private const val ACTION_BUTTON_PAGE_TYPE = "subassembly"

    internal fun addPageHeaderShowTracker(context: Context,
                                 tracker: IWubaUITracker?,
                                 childCount: Int) {
        // Falls back to OTHER when there is no tracker or it returns null, e.g. a null tracker
        // with childCount 3 yields page="other" and quantity="3".
        val trackerType =
            tracker?.trackPageType() ?: WubaUITrackerPageHeaderType.OTHER
        val map = mapOf("page" to trackerType.page, "quantity" to childCount.toString())
        addTracker(context, PAGE_HEADER_PAGE_TYPE, PAGE_HEADER_ACTION_TYPE_SHOW, map)
    }

    internal fun addActionTracker(actionType: String,
                        tracker: IWubaUITracker?,
                        actionButton: WubaActionButton) {
        val type = getActionButtonType(actionButton)

        // Skips buttons whose icon is not one of the known drawables, so custom icons are never
        // tracked.
        if(type.isEmpty()) {
            return
        }

        // A missing tracker or category becomes an empty string rather than a null map value.
        val cateId = tracker?.trackCategory() ?: ""
        addActionTracker(actionButton.context, actionType, type, cateId)

    }

    internal fun addActionTracker(context: Context,
                        actionType: String,
                        type: String?,
                        cateId: String?) {
        val map = mapOf("type" to (type ?: ""), "category" to (cateId ?: ""))
        addTracker(context, ACTION_BUTTON_PAGE_TYPE, actionType, map)
    }

    private fun getActionButtonType(actionButton: WubaActionButton): String {
        return when(actionButton.iconDrawableId) {
            R.drawable.sys_actb_common_ic_back -> {
                "back"
            }
            R.drawable.sys_actb_common_ic_share -> {
                "share"
            }
            // Both the empty and the filled star map to collect, so the icon's toggle state does
            // not change the reported type.
            R.drawable.sys_actb_common_ic_star,
                R.drawable.sys_actb_common_ic_starfull-> {
                "collect"
            }
            R.drawable.sys_actb_common_ic_more -> {
                "more"
            }
            R.drawable.sys_actb_common_ic_list -> {
                "menu"
            }
            R.drawable.sys_actb_common_ic_setting -> {
                "set"
            }
            R.drawable.sys_actb_common_ic_search -> {
                "search"
            }
            else -> ""
        }
    }

    private fun addTracker(context: Context, pageType: String, actionType: String, params: Map<String, String>) {
        WubaUIComponent.getTrackerFactory()?.createTracker(context, pageType, actionType, params)
    }
}
