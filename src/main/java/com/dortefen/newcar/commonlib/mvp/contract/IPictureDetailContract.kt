/*
 * Picture detail load callbacks with empty defaults; the error callback also takes isLoadMore
 * alongside the message.
 */
package com.dortefen.newcar.commonlib.mvp.contract

import com.dortefen.newcar.base.mvp.ICarViewContract
import com.dortefen.newcar.seriesdetail.data.bean.PictureDetailBean

interface IPictureDetailContract : ICarViewContract {


    fun onLoadSuccess(bean: PictureDetailBean) {

    }

    fun onLoadError(msg: String?, isLoadMore: Boolean) {

    }

}
