/*
 * View contract for common questions: load-state handling plus updateUI, which requires a non-null
 * CommonQuestionBean.
 */
package com.dortefen.newcar.commonlib.mvp.contract

import com.dortefen.newcar.base.mvp.ILoadStateViewContract
import com.dortefen.newcar.commonlib.bean.CommonQuestionBean

interface INewCarCommonQuestionContract : ILoadStateViewContract {
    fun updateUI(data: CommonQuestionBean)
}
