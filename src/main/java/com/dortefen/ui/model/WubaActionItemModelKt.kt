/*
 * Builds an item or its ItemData by applying a receiver block to a new instance and returning that
 * instance.
 */
package com.dortefen.ui.model

fun wubaActionItemModel(body:(WubaActionItemModel.() -> Unit)):WubaActionItemModel{
    val model=WubaActionItemModel()
    model.body()
    return model
}
fun wubaActionItemData(body:(WubaActionItemModel.ItemData.() -> Unit)):WubaActionItemModel.ItemData{
    val model=WubaActionItemModel.ItemData()
    model.body()
    return model
}
