package com.dortefen.ui.component.badge

import com.dortefen.ui.component.widget.WubaActionView

/**
 * @note 角标监听
 */
interface IBadgeViewObserver {
    /**
     * 角标大小发生变化, 通知父View更新布局
     */
    fun onBadgeSizeChanged(badgeView: WubaBadgeView?)

    /**
     * 角标visibility状态变化，通知父View隐藏或显示
     */
    fun onBadgeVisibleChanged(badgeView: WubaBadgeView?, actionView: WubaActionView<*>?)

}
