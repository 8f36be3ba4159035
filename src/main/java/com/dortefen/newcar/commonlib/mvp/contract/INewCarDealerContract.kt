/*
 * Dealer load callbacks with empty defaults; unlike the dialog contract, the success callback here
 * takes a non-null SeriesBottomDealerBean.
 */
package com.dortefen.newcar.commonlib.mvp.contract

import com.dortefen.newcar.base.mvp.ICarViewContract
import com.dortefen.newcar.seriesdetail.data.bean.SeriesBottomDealerBean

interface INewCarDealerContract : ICarViewContract {

    fun onLoadSuccess(bean: SeriesBottomDealerBean) {

    }

    fun onLoadError(msg: String?) {

    }

}
