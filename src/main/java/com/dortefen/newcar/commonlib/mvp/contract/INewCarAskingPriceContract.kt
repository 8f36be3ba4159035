/*
 * View callbacks for a new-car price inquiry: inquiry data, car type list, verification code
 * result and submission result, each with an empty default.
 */
package com.dortefen.newcar.commonlib.mvp.contract

import com.dortefen.newcar.base.mvp.ILoadStateViewContract
import com.dortefen.newcar.commonlib.bean.NewCarInstantAskBean
import com.dortefen.newcar.commonlib.bean.NewCarTypeBean
import com.dortefen.newcar.commonlib.bean.NewCarVerifyCodeBean
import com.dortefen.newcar.commonlib.bean.UsedCarAskBuyBean

interface INewCarAskingPriceContract : ILoadStateViewContract {

    fun updateDataUI(bean: NewCarInstantAskBean?) {}

    fun updateDataListUI(bean: NewCarTypeBean?) {}

    fun getVerifyResult(bean: NewCarVerifyCodeBean?) {}

    //提交成功回调,该回调中提交完成的页面自己处理
    fun askBuyResult(bean: UsedCarAskBuyBean?) {}

    /**
     * The three load-state methods from ILoadStateViewContract are overridden as no-ops, so
     * implementers need not handle them.
     */
    override fun showContentView() {}

    override fun showErrorView() {}

    override fun showLoadingView() {}

    //新车询价 错误
    fun showErrorView(it: NewCarInstantAskBean?) {}
    //加载报错
    fun showErrorView(e: Throwable) {}
}
