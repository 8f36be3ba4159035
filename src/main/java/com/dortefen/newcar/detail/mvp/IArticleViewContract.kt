/*
 * Groups the article view contract; its IView adds nothing to the base IView.
 */
package com.dortefen.newcar.detail.mvp

import com.dortefen.newcar.commonlib.mvp.contract.IBaseArticleDetailViewContract

interface IArticleViewContract {
    interface IView : IBaseArticleDetailViewContract.IView {

    }
}
