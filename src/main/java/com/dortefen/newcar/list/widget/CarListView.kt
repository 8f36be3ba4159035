package com.dortefen.newcar.list.widget

/**
 * Only the in-progress state points the arrow up; both other states point it down.
 */
fun CarListHeaderItemFilterView.checkedIng(id: String) {
    setChecked(id, true)
    setArrowDirection(id, CarListArrowView.ArrowDirection.TOP)
}

fun CarListHeaderItemFilterView.checkedFinish(id: String) {
    setChecked(id, true)
    setArrowDirection(id, CarListArrowView.ArrowDirection.BOTTOM)
}

fun CarListHeaderItemFilterView.uncheck(id: String) {
    setChecked(id, false)
    setArrowDirection(id, CarListArrowView.ArrowDirection.BOTTOM)
}
