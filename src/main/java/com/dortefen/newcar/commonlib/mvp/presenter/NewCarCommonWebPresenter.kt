/*
 * Web detail presenter; the base class gives this type the URL with params.
 */
package com.dortefen.newcar.commonlib.mvp.presenter

import com.dortefen.newcar.commonlib.mvp.contract.ICommonWebViewContract

class NewCarCommonWebPresenter : NewCarBaseArticleDetailPresenter<ICommonWebViewContract.IView>()
