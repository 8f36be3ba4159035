/*
 * Recommendation-tab view contract: NewCarSuggestFragment implements setAdapter by attaching the
 * given adapter to its feed list and returning that list.
 */
package com.dortefen.newcar.home.mvp

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.base.mvp.ICarViewContract

/**
 * 推荐tab
 */
class NewCarSuggestContract {

    interface IView : ICarViewContract {
        fun setAdapter(adapter: RecyclerView.Adapter<*>?): RecyclerView
    }
}
