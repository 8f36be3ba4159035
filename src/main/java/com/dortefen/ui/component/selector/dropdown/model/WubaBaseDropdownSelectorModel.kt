/*
 * Holds one node of a dropdown selector tree: display text, a selection-style flag, a selected
 * flag and an optional list of child nodes of type T, so nodes nest to any depth.
 */
package com.dortefen.ui.component.selector.dropdown.model

import java.io.Serializable

abstract class WubaBaseDropdownSelectorModel<T> : Serializable {

    /**
     * 展示 text
     */
    var text: String? = null

    /**
     * 0：单选
     * 1：多选
     */
    var listSelectionStyle = 0

    /**
     * 0：非选
     * 1：选中
     */
    var listSelected = 0

    /**
     * 子数据
     */
    var data: List<T>? = null

    /**
     * 获取展示文案
     */
    fun getDisplayText() = text

    override fun toString(): String {
        return "WubaBaseSelectorModel(text=$text, listSelectionStyle=$listSelectionStyle, listSelected=$listSelected, data=$data)"
    }
}
