package com.dortefen.newcar.seriesdetail.widget.indicatortab

/**
 * Every hook defaults to a no-op, so a subclass overrides only the events it needs.
 */
open class OnSeriesIndicatorTabViewEventCallback {

    /**
     * 点击 tab item
     */
    open fun onClickItem(position:Int) {}

    /**
     * tab item 改变
     */
    open fun onSwitchItem(position:Int) {}
}
