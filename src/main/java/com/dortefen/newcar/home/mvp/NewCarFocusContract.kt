/*
 * Focus-tab view contract: NewCarFocusPresenter hands the view an adapter and gets back the
 * RecyclerView that displays it.
 */
package com.dortefen.newcar.home.mvp

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.base.mvp.ICarViewContract

/**
 * 关注tab
 */
interface NewCarFocusContract {

    interface IView : ICarViewContract {
        fun setAdapter(adapter: RecyclerView.Adapter<*>?): RecyclerView
    }
}
