/*
 * Turns screen intents into a network load and publishes the result through stateMutable as
 * BaseState values. handleIntent passes getAllData to a private method. That method sets Loading,
 * runs the RxJava request on an IO thread and handles its results on the Android main thread. A
 * non-null bean becomes Data, while a null bean or a request error becomes Error.
 */
package com.dortefen.newcar.selection.vm

import com.dortefen.newcar.base.vm.BaseIntent
import com.dortefen.newcar.base.vm.BaseState
import com.dortefen.newcar.base.vm.BaseViewModel
import com.dortefen.newcar.selection.NewCarSelectionApi
import com.dortefen.newcar.selection.bean.NewCarBaseSelectionBean
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class NewCarSelectionVM: BaseViewModel(){
    override suspend fun handleIntent(intent: BaseIntent){
        when (intent){
            // getOnlyOnSale and every other intent leave the state unchanged.
            NewCarChooseIntent.getOnlyOnSale->{
            }
            is NewCarChooseIntent.getAllData->{
                getAllData(intent.brand_num,intent.from_code)
            }
        }
    }

    /**
     * Returns as soon as the subscription is made; results reach stateMutable later through the
     * subscriber callbacks.
     */
    private suspend fun getAllData(brand_num: String?, from_code: String?) {
        // Loading stays visible until onNext or onError replaces it.
        stateMutable.value = BaseState.Loading
        // Only setting up the request is covered here; failures during the request arrive in
        // onError instead.
        try {
            NewCarSelectionApi.getAllData(brand_num, from_code)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Subscriber<NewCarBaseSelectionBean?>() {
                        // Completion keeps whatever Data or Error state was last set.
                        override fun onCompleted() {}
                        override fun onError(e: Throwable) {
                            stateMutable.value = BaseState.Error("网络请求异常，请稍后重试")
                        }

                        override fun onNext(newCarBaseSelectionBean: NewCarBaseSelectionBean?) {
                            if (newCarBaseSelectionBean != null) {
                                stateMutable.value =
                                    BaseState.Data(newCarBaseSelectionBean)
                            } else {
                                // A null body is reported with the same message as a failed
                                // request.
                                stateMutable.value = BaseState.Error("网络请求异常，请稍后重试")
                            }
                        }
                    })
        }catch (e:Exception){
            stateMutable.value = BaseState.Error(e.localizedMessage!!)
        }
    }

}
