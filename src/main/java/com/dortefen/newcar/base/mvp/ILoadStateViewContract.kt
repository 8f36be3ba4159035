/*
 * View contract for screens that switch between content, loading and error states.
 */
package com.dortefen.newcar.base.mvp

interface ILoadStateViewContract : ICarViewContract {
    fun showContentView()
    fun showLoadingView()
    fun showErrorView()
}
