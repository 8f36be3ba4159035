/*
 * Top-level helpers over the drawer model's flags. Only the value 1 counts as selected or as
 * multi-select, and a null model is ignored or reads as false. getSelectedItem collects the
 * selected grandchildren of a root model, group by group.
 */
package com.dortefen.ui.component.selector.drawer.model

/** 是否选中 */
fun isSelected(model: WubaBaseDrawerSelectorModel<*>?): Boolean = model?.listSelected == 1

/** 取消选中 */
fun unSelect(model: WubaBaseDrawerSelectorModel<*>?) {
    model?.listSelected = 0
}

/** 选中 */
fun select(model: WubaBaseDrawerSelectorModel<*>?) {
    model?.listSelected = 1
}

/** 反选 */
fun toggle(model: WubaBaseDrawerSelectorModel<*>?) {
    model?.let {
        // Only 0 becomes 1. Any other value, such as 2, becomes 0.
        it.listSelected = if (it.listSelected == 0) 1 else 0
    }
}

/** 是否多选 */
fun isMultiSelector(model: WubaBaseDrawerSelectorModel<*>?): Boolean = model?.listSelectionStyle == 1

/**
 * 获取选中项：每个分组中选中的子项，按分组顺序
 */
fun <T : WubaBaseDrawerSelectorModel<T>> T?.getSelectedItem(): List<T> =
    this?.data?.flatMap { group -> group.data?.filter { isSelected(it) } ?: emptyList() } ?: emptyList()
