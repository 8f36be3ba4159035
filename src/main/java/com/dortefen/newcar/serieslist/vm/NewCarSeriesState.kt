/*
 * Series-list state, adding LoadNext, which carries a page number.
 */
package com.dortefen.newcar.serieslist.vm

import com.dortefen.newcar.base.vm.BaseState

/**
 * 车系列表状态
 */
class NewCarSeriesState : BaseState() {

    data class LoadNext(var page: Int) : BaseState()
}
