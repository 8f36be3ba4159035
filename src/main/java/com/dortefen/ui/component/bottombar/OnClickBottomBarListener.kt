package com.dortefen.ui.component.bottombar

import com.dortefen.ui.component.bottombar.model.WubaBottomItemModel

/**
 * BottomBar点击监听器
 */
interface OnClickBottomBarListener {

    /**
     * 底部按钮点击回调
     * @param index 索引
     * @param itemModel itemModel
     */
    fun onClickButton(index: Int, itemModel: WubaBottomItemModel)

    /**
     * 底部右侧按钮点击回调
     * @param index 索引
     * @param itemModel itemModel
     */
    fun onClickAction(index: Int, itemModel: WubaBottomItemModel)
}
