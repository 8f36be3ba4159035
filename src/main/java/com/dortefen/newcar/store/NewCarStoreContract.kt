/*
 * Declares the callbacks a store list view receives: first-page data, a failure, and a later page
 * delivered with the type and start it was requested with.
 */
package com.dortefen.newcar.store

import com.dortefen.newcar.base.mvp.ICarViewContract
import com.dortefen.newcar.store.data.bean.NCarStoreInfoBean

class NewCarStoreContract {
    interface IView : ICarViewContract {

        /**
         * 门店列表数据获取
         */
        fun setStoreListSuccess(bean: NCarStoreInfoBean)
        fun setStoreListError(e: Throwable)

        fun setStoreMoreSuccess(bean: NCarStoreInfoBean, type:String, start:Int)
    }
}
