/*
 * Keeps parallel lists of tabs and their views, the position of the selected tab and a set of
 * listeners. newTab only links a tab to this segment. addTab numbers the tab, creates its view,
 * links tab and view both ways and adds the view as an equal-weight child. selectTab and
 * unSelectTab change selectedTabPosition and then restyle the views through updateSelected.
 * selectTab also notifies copies of the listener list in a fixed order.
 */
package com.dortefen.ui.component.tab

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.LinearLayout
import com.dortefen.ui.R
import com.dortefen.ui.utils.color
import com.dortefen.ui.utils.dimenOffset

/**
 * A row of tabs sharing the width equally; the first tab added starts out selected. Selecting a
 * tab unselects the previous one and notifies the OnTabSegmentSelectedListeners; unSelectTab only
 * clears the highlight.
 */
class WubaTabSegment @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val mTabs = mutableListOf<WubaTab>()
    private val mTabViews = mutableListOf<WubaTabView>()
    /**
     * addOnTabSelectedListener checks contains, so a listener that is added twice is held only
     * once.
     */
    private val mListeners = mutableListOf<OnTabSegmentSelectedListener>()

    /** -1 while no tab is selected. */
    var selectedTabPosition: Int = -1
        private set

    /** Null sizes fall back to the tab view's defaults. */
    var tabTitleTextSize: Float? = null
    var tabTitleSelectedTextSize: Float? = null
    var tabSubTitleTextSize: Float? = null
    var tabSubTitleSelectedTextSize: Float? = null

    /**
     * The selected state shows Primary_1 and every other state shows FontColor_1. The subtitle
     * uses FontColor_1 when selected and FontColor_3 otherwise.
     */
    var tabTitleTextColor: ColorStateList = selectedColorStateList(
        context.color(R.color.FontColor_1), context.color(R.color.Primary_1)
    )
    var tabSubTitleTextColor: ColorStateList = selectedColorStateList(
        context.color(R.color.FontColor_3), context.color(R.color.FontColor_1)
    )

    init {
        orientation = HORIZONTAL
        minimumHeight = context.dimenOffset(R.dimen.sys_victrl_tab_arrow_type_height)
    }

    fun newTab(): WubaTab {
        // The returned tab is not shown or counted until it is passed to addTab.
        return WubaTab().also { it.parent = this }
    }

    fun addTab(tab: WubaTab) {
        tab.parent = this
        // The position is the list size before the add, so tabs are numbered 0, 1, 2 in the order
        // they are added.
        tab.position = mTabs.size
        val view = WubaTabView(context, this)
        tab.view = view
        view.tab = tab
        mTabs.add(tab)
        mTabViews.add(view)
        // A width of 0 with weight 1 splits the row equally. For example, three tabs in a 300px
        // row get about 100px each.
        addView(view, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        // The first tab added starts out selected.
        if (selectedTabPosition < 0 && mTabs.size == 1) {
            selectTab(tab)
        }
    }

    fun getTabAt(index: Int): WubaTab? = mTabs.getOrNull(index)

    fun getTabCount(): Int = mTabs.size

    fun addOnTabSelectedListener(listener: OnTabSegmentSelectedListener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener)
        }
    }

    fun removeOnTabSelectedListener(listener: OnTabSegmentSelectedListener) {
        mListeners.remove(listener)
    }

    fun selectTab(tab: WubaTab?) {
        // Calls on a disabled segment, with a null tab or with a tab that is not in mTabs (indexOf
        // gives -1) change nothing.
        if (tab == null || !isEnabled) return
        val position = mTabs.indexOf(tab)
        if (position < 0) return
        // Selecting the current tab again changes no state and fires only onTabReselected.
        if (position == selectedTabPosition) {
            // Listeners are iterated over a copy, so a callback can add or remove listeners
            // without a ConcurrentModificationException.
            mListeners.toList().forEach { it.onTabReselected(tab) }
            return
        }
        // While nothing is selected, getOrNull(-1) gives null, so no onTabUnselected fires.
        val previous = mTabs.getOrNull(selectedTabPosition)
        // The new position is stored before any callback, so onTabUnselected and onTabSelected
        // both see the new selectedTabPosition. onTabUnselected for the old tab always comes
        // first.
        selectedTabPosition = position
        previous?.let {
            updateSelected(it, false)
            mListeners.toList().forEach { l -> l.onTabUnselected(it) }
        }
        updateSelected(tab, true)
        mListeners.toList().forEach { it.onTabSelected(tab) }
    }

    /** Clears the highlight of the given tab when it is the selected one; no listener is called. */
    fun unSelectTab(tab: WubaTab?) {
        // After this, selectTab on the same tab fires onTabSelected rather than onTabReselected,
        // because the position is now -1.
        if (tab == null || mTabs.indexOf(tab) != selectedTabPosition) return
        selectedTabPosition = -1
        updateSelected(tab, false)
    }

    private fun updateSelected(tab: WubaTab, selected: Boolean) {
        // A tab that has no view yet, such as one from newTab that was never added, is skipped.
        tab.view?.let {
            it.isSelected = selected
            it.updateSelectAppearance()
        }
    }

    /**
     * The selected state set comes first and the empty set acts as the fallback. A state list uses
     * the first set that matches, so swapping the order would show the normal colour in every
     * state.
     */
    private fun selectedColorStateList(normal: Int, selected: Int): ColorStateList {
        return ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
            intArrayOf(selected, normal)
        )
    }
}
