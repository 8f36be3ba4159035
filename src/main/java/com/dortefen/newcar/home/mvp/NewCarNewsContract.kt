/*
 * News view contract: NewCarNewsPresenter calls onRequestSuccess with the fetched bean, or
 * onRequestFail with the error's text.
 */
package com.dortefen.newcar.home.mvp

import com.dortefen.newcar.base.mvp.ICarViewContract
import com.dortefen.newcar.home.data.bean.NewCarHomeNewsBean

interface NewCarNewsContract {

    interface IView : ICarViewContract {
        fun onRequestSuccess(data: NewCarHomeNewsBean?)
        fun onRequestFail(msg: String)
    }
}
