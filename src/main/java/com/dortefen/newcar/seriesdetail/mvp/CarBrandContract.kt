/*
 * Declares the callback through which the brand tab presenter hands its parsed result bean to the
 * screen.
 */
package com.dortefen.newcar.seriesdetail.mvp

import com.dortefen.newcar.seriesdetail.data.bean.SeriesBrandResultBean

/**
 * Description : 新车详情页 品牌 Tab View层接口
 */
interface CarBrandContract {
    interface IView:CarSeriesTabContract.IView{
        fun setContentData(result: SeriesBrandResultBean)
    }
}
