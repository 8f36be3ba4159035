package com.dortefen.newcar.commonlib.mvp.contract

import com.dortefen.newcar.base.mvp.ILoadStateViewContract
import com.dortefen.newcar.commonlib.bean.CommonQuestionBean

interface INewCarCommonQuestionContract : ILoadStateViewContract {
    /**
     * data may be null, so implementers must handle a missing payload.
     */
    fun updateUI(data: CommonQuestionBean?)
}
