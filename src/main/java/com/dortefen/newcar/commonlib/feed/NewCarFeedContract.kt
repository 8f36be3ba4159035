/*
 * Contract between the feed view and its data layer: the view takes an adapter and receives the
 * top function area, while the callback reports either a loaded page or the failure.
 */
package com.dortefen.newcar.commonlib.feed

import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.base.mvp.ICarViewContract
import com.dortefen.newcar.commonlib.feed.bean.NewCarHomeFeedItemBaseBean

interface NewCarFeedContract {

    interface IView : ICarViewContract {
        fun setAdapter(adapter: RecyclerView.Adapter<*>?): RecyclerView

        fun setTopFunctionArea(commonList: LinkedHashMap<String, Any>?, abId: String?)

    }

    interface HomeFeedCallBack {
        fun onRequestFeedSuccess(data: MutableList<NewCarHomeFeedItemBaseBean>?, commonList: LinkedHashMap<String, Any>?, abId: String?)

        fun onRequestFeedFail(e: Throwable?)
    }

}
