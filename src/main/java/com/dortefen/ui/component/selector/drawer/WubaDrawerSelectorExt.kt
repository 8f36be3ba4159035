/*
 * Links a tab segment to a drawer selector. Selecting a tab that selectorVisible accepts, or any
 * tab when selectorVisible is null, stores the tab as a tag on the selector and shows it;
 * reselecting or unselecting such a tab dismisses it. The selector's dismiss listener unselects
 * the stored tab and clears the tag, so the tag is the state the two listeners share.
 */
package com.dortefen.ui.component.selector.drawer

import com.dortefen.ui.R
import com.dortefen.ui.component.selector.drawer.model.WubaBaseDrawerSelectorModel
import com.dortefen.ui.component.tab.OnTabSegmentSelectedListener
import com.dortefen.ui.component.tab.WubaTab
import com.dortefen.ui.component.tab.WubaTabSegment

/**
 * 快捷将tab与selector结合使用
 * @param tabSegment tab组件
 * @param shouldSelectTab tab是否保持高亮
 *                        true：保持高亮，false：处理完后取消高亮
 * @param selectorVisible 当前tab选中后，是否展示selector
 */
fun <T : WubaBaseDrawerSelectorModel<T>> WubaDrawerSelector<T>?.setupWithTab(
    tabSegment: WubaTabSegment?,
    shouldSelectTab: Boolean? = false,
    selectorVisible: ((tab: WubaTab) -> Boolean)? = null
) {
    this?.addOnSelectorDismissListener {
        val selectTab = this.getTag(R.id.sys_victrl_selector_tab) as WubaTab?
        tabSegment?.unSelectTab(selectTab)
        this.setTag(R.id.sys_victrl_selector_tab, null)
    }
    tabSegment?.addOnTabSelectedListener(object : OnTabSegmentSelectedListener {
        override fun onTabSelected(tab: WubaTab) {
            if (selectorVisible == null || selectorVisible.invoke(tab)) {
                this@setupWithTab?.setTag(R.id.sys_victrl_selector_tab, tab)
                this@setupWithTab?.show()
                // A null shouldSelectTab counts as false, so by default the highlight is removed
                // right after the selector opens.
                if (shouldSelectTab != true) tabSegment.unSelectTab(tab)
            }
        }

        override fun onTabReselected(tab: WubaTab) {
            if (selectorVisible == null || selectorVisible.invoke(tab)) {
                // Reselecting acts as a toggle: the tab loses its highlight and the drawer closes.
                tabSegment.unSelectTab(tab)
                this@setupWithTab?.dismiss()
            }
        }

        override fun onTabUnselected(tab: WubaTab) {
            if (selectorVisible == null || selectorVisible.invoke(tab)) {
                this@setupWithTab?.dismiss()
            }
        }
    })
}
