/*
 * Callback contract that receives the selected items plus one further value of the item type.
 */
package com.dortefen.ui.component.selector

interface OnSelectorSelectedListener<in T> {

    fun onSelectorSelected(selectedItems: List<T>, allItems: T)
}
