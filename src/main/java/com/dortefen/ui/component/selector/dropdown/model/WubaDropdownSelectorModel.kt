/*
 * Concrete dropdown node whose children are of its own type, giving a recursive tree, with value
 * equality added over text, both flags and the child list.
 */
package com.dortefen.ui.component.selector.dropdown.model

class WubaDropdownSelectorModel : WubaBaseDropdownSelectorModel<WubaDropdownSelectorModel>() {

    override fun toString(): String {
        return "WubaSelectorModel(text=$text, listSelectionStyle=$listSelectionStyle, listSelected=$listSelected, data=$data)"
    }

    /**
     * Requires the exact same runtime class, and compares data with List equality, which calls
     * each child's equals, so two trees are equal only when they match node for node.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WubaDropdownSelectorModel

        if (text != other.text) return false
        if (listSelectionStyle != other.listSelectionStyle) return false
        if (listSelected != other.listSelected) return false
        if (data != other.data) return false

        return true
    }

    /**
     * Mixes the same four fields as equals, with null text or data counting as 0, so equal models
     * hash equally.
     */
    override fun hashCode(): Int {
        var result = text?.hashCode() ?: 0
        result = 31 * result + listSelectionStyle
        result = 31 * result + listSelected
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }
}
