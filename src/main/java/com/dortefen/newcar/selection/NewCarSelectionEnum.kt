package com.dortefen.newcar.selection

/**
 * Row types of the choose-a-car list. value is the adapter view type, kept clear of the base
 * adapter's reserved types (0, -1, -2, -3).
 */
enum class NewCarSelectionEnum(val value: Int) {
    AD(1),
    HOT_BRAND(2),
    BRAND_GROUP(3),
    ZIMU(4),
    CONDITION(5)
}
