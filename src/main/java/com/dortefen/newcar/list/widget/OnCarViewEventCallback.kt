/*
 * Click events from a car row in the body list. Every method receives the row's data, which may be
 * null, and the quick-list click also carries a position.
 */
package com.dortefen.newcar.list.widget

interface OnCarViewEventCallback {

    /**
     * 询底价
     */
    fun onAskPriceClick(item: CarListBodyItemCarView.Data?)

    /**
     * view
     */
    fun onViewClick(item: CarListBodyItemCarView.Data?)

    /**
     * 在售
     */
    fun onSaleClick(item: CarListBodyItemCarView.Data?)

    /**
     * 快捷
     */
    fun onQuickItemClick(item: CarListBodyItemCarView.Data?)

    /**
     * 下一个系列
     */
    fun onNextSeriesClick(item: CarListBodyItemCarView.Data?)

    /**
     * 其他车型列表
     */
    fun onQuickListClick(item: CarListBodyItemCarView.Data?, position: Int)
}
