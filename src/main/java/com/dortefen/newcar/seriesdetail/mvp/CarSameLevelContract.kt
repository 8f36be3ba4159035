/*
 * Declares the callback that receives the same-level tab's list of series beans from its
 * presenter.
 */
package com.dortefen.newcar.seriesdetail.mvp

import com.dortefen.newcar.seriesdetail.data.bean.SeriesSameLevelBean

/**
 * Description : 新车详情页 同级 Tab View层接口
 */
interface CarSameLevelContract {
    interface IView:CarSeriesTabContract.IView{
        fun setContentData(data: MutableList<SeriesSameLevelBean>)
    }
}
