/*
 * View callbacks for a dealer dialog's load result; both have empty defaults, so implementers
 * override only the ones they use.
 */
package com.dortefen.newcar.commonlib.mvp.contract

import com.dortefen.newcar.base.mvp.ICarViewContract
import com.dortefen.newcar.seriesdetail.data.bean.SeriesDealerBean

/**
 * 经销商弹窗
 */
interface IDealerDialogContract : ICarViewContract {
    fun onLoadSuccess(bean: SeriesDealerBean?) {

    }

    fun onLoadError(msg: String?) {

    }
}
