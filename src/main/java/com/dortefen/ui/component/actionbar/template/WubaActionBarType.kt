/*
 * Defines the integer item types that action bar models carry and predicates that classify a
 * nullable type; null matches none of them. Types 0, 1 and 3 are action buttons, while 2, 4 and 5
 * each map to one center component.
 */
package com.dortefen.ui.component.actionbar.template

import androidx.annotation.IntDef

class WubaActionBarType {

    companion object {

        const val TYPE_ACTION_IMAGE_TEXT = 0x00000000
        const val TYPE_ACTION_IMAGE = 0x00000001
        const val TYPE_SEARCH_BAR = 0x00000002
        const val TYPE_ACTION_TEXT = 0x00000003
        const val TYPE_LEFT_TITLE = 0x00000004
        const val TYPE_CENTER_TITLE = 0x00000005

        fun isSearchBar(itemType: Int?) : Boolean {
            return itemType != null && itemType == TYPE_SEARCH_BAR
        }

        fun isCenterTitle(itemType: Int?) : Boolean {
            return itemType != null && itemType == TYPE_CENTER_TITLE
        }

        fun isLeftTitle(itemType: Int?) : Boolean {
            return itemType != null && itemType == TYPE_LEFT_TITLE
        }

        fun isActionButton(itemType: Int?) : Boolean {
            return itemType != null && (itemType == TYPE_ACTION_IMAGE || itemType == TYPE_ACTION_TEXT || itemType == TYPE_ACTION_IMAGE_TEXT)
        }
    }

    /**
     * The source-retained IntDef lets lint check annotated Int values against these six constants
     * at build time only; nothing is enforced at runtime.
     */
    @IntDef(
        TYPE_ACTION_IMAGE_TEXT,
        TYPE_ACTION_IMAGE,
        TYPE_SEARCH_BAR,
        TYPE_ACTION_TEXT,
        TYPE_LEFT_TITLE,
        TYPE_CENTER_TITLE,
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class ActionType

}
