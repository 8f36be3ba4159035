/*
 * Common web view contract that adds nothing beyond the article detail view interface it extends.
 */
package com.dortefen.newcar.commonlib.mvp.contract

/**
 * 公共webview
 */
interface ICommonWebViewContract {
    interface IView : IBaseArticleDetailViewContract.IView
}
