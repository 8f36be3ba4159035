package com.dortefen.ui.component.tab

/**
 * Receives tab selection changes: the new tab, the replaced tab, and a repeat choice of the
 * current tab.
 */
interface OnTabSegmentSelectedListener {

    /**
     * Called when a tab that is already selected is chosen again by the user.
     *
     * @param tab The tab that was reselected.
     */
    fun onTabReselected(tab: WubaTab)

    /**
     * 切换到新的 tab
     *
     * @param tab Tab
     */
    fun onTabSelected(tab: WubaTab)

    /**
     * 不再选择前一个 tab，即之前选取的被取代了
     *
     * @param tab Tab
     */
    fun onTabUnselected(tab: WubaTab)
}
