/*
 * Base for home activities that can hide their tab layout. It also declares a ViewModel that holds
 * the home page's BaseType data as LiveData, starting at null.
 */
package com.dortefen.newcar.base.mvp

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dortefen.android.web.parse.beans.BaseType

abstract class CarBaseHomeActivity<V : ICarViewContract, P : CarMVPPresenter<out V>> : NewCarBaseActivity<V, P>() {

    abstract fun doHideTabLayoutAction(ishide: Boolean)

    class HomeSharedDataViewModel() : ViewModel() {
        var homeData: MutableLiveData<BaseType?> = MutableLiveData(null)

        fun getHomeLiveData(): MutableLiveData<BaseType?> {
            return homeData
        }

        override fun onCleared() {
            super.onCleared()
        }
    }
}
