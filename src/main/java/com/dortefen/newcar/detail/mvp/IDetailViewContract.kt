/*
 * Detail view contract whose IView extends the base article detail view with setting a video
 * source and reporting whether playback is active.
 */
package com.dortefen.newcar.detail.mvp

import com.dortefen.newcar.commonlib.bean.NewCarDetailVideoModel
import com.dortefen.newcar.commonlib.mvp.contract.IBaseArticleDetailViewContract

interface IDetailViewContract {

    interface IView : IBaseArticleDetailViewContract.IView {
        fun setVideoSource(detailVideoModel: NewCarDetailVideoModel?)
        fun isPlaying():Boolean
    }

}
