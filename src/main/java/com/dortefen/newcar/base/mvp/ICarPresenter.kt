/*
 * Presenter contract whose default getContextEx resolves a Context from the view. An Activity is
 * returned directly, and a Fragment yields its host activity, throwing if the fragment is
 * detached. Any other or missing view throws IllegalStateException.
 */
package com.dortefen.newcar.base.mvp

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment

interface ICarPresenter<V : ICarViewContract> {
    fun getMvpView(): V?
    fun getContextEx(): Context {
        val context: Context
        if (getMvpView() is Activity) {
            context = getMvpView() as Activity
        } else if (getMvpView() is Fragment) {
            context = (getMvpView() as Fragment).activity!!
        } else {
            throw IllegalStateException("the presenter not found context")
        }
        return context
    }

    fun onBackPressed()
}
