package com.dortefen.ui.component.bottombar.model

/**
 * Values of WubaBottomItemModel.itemType. Text, icon, icon-with-text and title-with-subtitle items
 * go to the left of the bar, buttons to the right.
 */
object WubaBottomItemType {
    const val TYPE_TEXT = 0
    const val TYPE_ICON = 1
    const val TYPE_ICON_TEXT = 2
    const val TYPE_TITLE_SUBTITLE = 3
    const val TYPE_BUTTON = 4

    fun isTextItem(item: WubaBottomItemModel?): Boolean = item?.itemType == TYPE_TEXT

    fun isIconItem(item: WubaBottomItemModel?): Boolean = item?.itemType == TYPE_ICON

    fun isButtonItem(item: WubaBottomItemModel?): Boolean = item?.itemType == TYPE_BUTTON
}
