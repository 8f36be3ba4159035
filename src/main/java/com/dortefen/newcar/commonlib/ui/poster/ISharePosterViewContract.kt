/*
 * Pairs a load-state view that shows a PosterInfo with a presenter that loads the poster and
 * reports whether it is video-type.
 */
package com.dortefen.newcar.commonlib.ui.poster

import com.dortefen.newcar.base.mvp.ILoadStateViewContract
import com.dortefen.newcar.commonlib.bean.PosterInfo

interface ISharePosterViewContract {
    interface IView : ILoadStateViewContract {

        fun updateUI(bean: PosterInfo?)
    }

    interface IPresenter {
        /**
         * 获取海报信息
         */
        fun requestPosterInfo()

        fun isVideoType(): Boolean
    }
}
