/*
 * Declares the callbacks through which the about presenter reports a loaded list or a failure.
 */
package com.dortefen.newcar.about

import com.dortefen.newcar.base.mvp.ICarViewContract

interface NewCarAboutContract {

    interface IView : ICarViewContract{

        fun onRequestSuccess(data: NewCarHomeAboutBean)

        fun onRequestFail(msg: String?)

    }

}
