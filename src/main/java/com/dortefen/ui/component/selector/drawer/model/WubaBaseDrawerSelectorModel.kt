package com.dortefen.ui.component.selector.drawer.model

import java.io.Serializable

/**
 * A group of the drawer selector (title plus child items) or one of its items; children have the
 * same type as their group.
 */
abstract class WubaBaseDrawerSelectorModel<T> : Serializable {

    /** 展示 text */
    var title: String? = null

    /** 0：单选，1：多选 */
    var listSelectionStyle = 0

    /** 0：非选，1：选中 */
    var listSelected = 0

    /** 收起时展示的行数，null 或 0 使用默认值 */
    var defaultRowCount: Int? = null

    /** 子数据 */
    var data: List<T>? = null

    override fun toString(): String {
        return "WubaBaseDrawerSelectorModel(title=$title, listSelectionStyle=$listSelectionStyle, listSelected=$listSelected, defaultRowCount=$defaultRowCount, data=$data)"
    }
}
