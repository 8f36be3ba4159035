/*
 * Declares the view side of an article detail screen: load-state handling plus updateUI, which
 * receives a content model that may be null.
 */
package com.dortefen.newcar.commonlib.mvp.contract

import com.dortefen.newcar.base.mvp.ILoadStateViewContract
import com.dortefen.newcar.commonlib.bean.NewCarDetailContentModel

/**
 * 文章详情
 */
interface IBaseArticleDetailViewContract {
    interface IView : ILoadStateViewContract {
        fun updateUI(bean: NewCarDetailContentModel?)
    }
}
