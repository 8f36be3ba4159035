/*
 * Null-safe helpers over selector nodes: with a null receiver, reads give false or an empty list
 * and writes do nothing. Selected means the flag is 1, and multi-select means the style is 1.
 */
package com.dortefen.ui.component.selector.dropdown.model

/** 是否有子数据 */
fun WubaBaseDropdownSelectorModel<*>?.hasChildren(): Boolean = this?.data.isNullOrEmpty().not()

/** 是否选中 */
fun WubaBaseDropdownSelectorModel<*>?.isSelected(): Boolean = this?.listSelected == 1

/** 取消选中 */
fun WubaBaseDropdownSelectorModel<*>?.unSelect() {
    this?.listSelected = 0
}

/** 选中 */
fun WubaBaseDropdownSelectorModel<*>?.select() {
    this?.listSelected = 1
}

/** 单选反选 */
fun WubaBaseDropdownSelectorModel<*>?.toggle() {
    this?.let {
        // Any value other than 0, including 1, becomes 0.
        it.listSelected = if (it.listSelected == 0) 1 else 0
    }
}

/** 是否多选 */
fun WubaBaseDropdownSelectorModel<*>?.isMultiSelector(): Boolean = this?.listSelectionStyle == 1

/**
 * 获取选中项
 * 此方法是遍历数据获取所有最后一级且选中的 model
 */
fun <T : WubaBaseDropdownSelectorModel<T>> T?.getSelectedItem(): List<T> = this?.getLevelSelectedItem() ?: listOf()

/**
 * Depth-first in list order: a child with null or empty data counts as a leaf and is added only if
 * selected, while a child with children is recursed into and its own flag is ignored; the receiver
 * itself is never checked. Example: root→[A(selected leaf), B→[C(selected), D]] gives [A, C].
 */
private fun <T : WubaBaseDropdownSelectorModel<T>> WubaBaseDropdownSelectorModel<T>.getLevelSelectedItem(): List<T> = mutableListOf<T>().also { result ->
    this.data?.forEach {
        if (it.hasChildren().not()) {
            if (it.isSelected())
                result.add(it)
            return@forEach
        }
        result.addAll(it.getLevelSelectedItem())
    }
}.toList()
