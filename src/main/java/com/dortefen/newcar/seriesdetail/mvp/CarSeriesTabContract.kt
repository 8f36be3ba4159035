/*
 * Declares the tab content callback and the tab view contract; both report failures through
 * onFail.
 */
package com.dortefen.newcar.seriesdetail.mvp

import com.dortefen.newcar.base.mvp.ICarViewContract

interface CarSeriesTabContract {
    interface TabContentCallBack {
        fun setTabContent(content: String)

        fun onFail(throwable: Throwable)
    }

    public interface IView : ICarViewContract {
        fun onFail(throwable: Throwable)
    }
}
