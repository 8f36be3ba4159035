/*
 * Declares the callbacks the series detail screen implements: order results from the sale notice
 * dialog, error handling, the footer tip, title bar and drawer data, appended recommendations and
 * the selling-point bubble.
 */
package com.dortefen.newcar.seriesdetail.mvp

import com.dortefen.newcar.base.mvp.ICarViewContract
import com.dortefen.newcar.commonlib.feed.bean.Recommend
import com.dortefen.newcar.seriesdetail.data.bean.SeriesBubbleBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesDetailPKBean
import com.dortefen.newcar.seriesdetail.widget.noticedialog.SaleNoticeDialog

/**
 * Description : 详情页View的接口
 */
interface SeriesDetailContract {
    interface IView: ICarViewContract {
        /**
         * Every parameter has a default, so callers may pass only the values they have.
         */
        fun setOrderResult(dialog: SaleNoticeDialog?=null, result: String="",
                           phone: String="", name: String="", type: Int=0)

        /**
         * 错误处理
         */
        fun onFail(e: Throwable)

        /**
         * 显示AppBar下面的推荐文案信息
         */
        fun showFooterView(show: Boolean, content: String)

        /**
         * 隐藏底部的提示的View
         */
        fun hiddenFooterView()

        /**
         * 设置titleBar和Drawer的数据
         */
        fun setDetailCtrl(bean: SeriesDetailPKBean)

        /**
         * 追加数据
         */
        fun addMoreRecommendItems(list:List<Recommend>)

        /**
         * 设置卖点包袱
         */
        fun setBubble(bubbleBean: SeriesBubbleBean)


    }
}
