/*
 * Links a dropdown selector to a tab segment: the segment becomes the anchor, and tab selection
 * events open or close the selector. The tab that opened the selector is kept in a tag, so that
 * dismissing the selector from any path unselects that tab and clears the tag. A null predicate
 * means every tab drives the selector.
 */
package com.dortefen.ui.component.selector.dropdown

import com.dortefen.ui.R
import com.dortefen.ui.component.selector.dropdown.model.WubaBaseDropdownSelectorModel
import com.dortefen.ui.component.tab.OnTabSegmentSelectedListener
import com.dortefen.ui.component.tab.WubaTab
import com.dortefen.ui.component.tab.WubaTabSegment

/**
 * @Description 将下拉选择器与 Tab 栏绑定
 */
fun <T : WubaBaseDropdownSelectorModel<T>> WubaDropdownSelector<T>?.setupWithTab(tabSegment: WubaTabSegment?,
                                                                                 selectorVisible: ((WubaTab) -> Boolean)?) {
    this?.setAnchorView(tabSegment)
    this?.addOnSelectorDismissListener {
        // The tag holds the tab that opened the selector; it is null if the selector was shown
        // without a tab.
        val tab = this.getTag(R.id.sys_victrl_selector_tab) as WubaTab?
        tabSegment?.unSelectTab(tab)
        this.setTag(R.id.sys_victrl_selector_tab, null)
    }
    tabSegment?.addOnTabSelectedListener(object : OnTabSegmentSelectedListener {
        override fun onTabSelected(tab: WubaTab) {
            val isSelected = selectorVisible?.invoke(tab) ?: true
            if (isSelected) {
                // The tag is stored before show(), so the dismiss listener can find the tab.
                this@setupWithTab?.setTag(R.id.sys_victrl_selector_tab, tab)
                this@setupWithTab?.show()
            }

        }

        override fun onTabReselected(tab: WubaTab) {
            val isSelected = selectorVisible?.invoke(tab) ?: true
            if (isSelected) {
                // Reselecting an open tab closes the selector; the tab is unselected here as well
                // as in the dismiss listener.
                tabSegment.unSelectTab(tab)
                this@setupWithTab?.dismiss()
            }
        }

        override fun onTabUnselected(tab: WubaTab) {
            val isSelected = selectorVisible?.invoke(tab) ?: true
            if (isSelected) {
                // Moving to another tab closes the selector only if the predicate accepts the tab
                // being left.
                this@setupWithTab?.dismiss()
            }
        }
    })

}
