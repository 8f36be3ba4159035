/*
 * Binds the base article detail presenter to the article view contract without adding behaviour.
 */
package com.dortefen.newcar.detail.presenter

import com.dortefen.newcar.commonlib.mvp.presenter.NewCarBaseArticleDetailPresenter
import com.dortefen.newcar.detail.mvp.IArticleViewContract

class NewCarArticlePresenter : NewCarBaseArticleDetailPresenter<IArticleViewContract.IView>()
