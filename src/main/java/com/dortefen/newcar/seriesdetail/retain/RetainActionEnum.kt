package com.dortefen.newcar.seriesdetail.retain

/**
 * Retain actions posted on the bus. The name is the RetainAction id whose timer it starts or
 * finishes.
 */
enum class RetainActionEnum {
    A1, A3, A9
}
