/*
 * Builds a WubaActionBarModel by running the receiver block on a fresh instance.
 */
package com.dortefen.ui.model

fun wubaActionBarModel(body:(WubaActionBarModel.() -> Unit)):WubaActionBarModel{
    val model=WubaActionBarModel()
    model.body()

    return  model
}
