/*
 * Shows one operations ad image in a feed tab, sized to the screen, and opens its action through
 * WBRouter when tapped. onViewCreated finds the image view once, and onBindView then sets its
 * width from the screen width and its height from the bean's own width and height or from a fixed
 * ratio. The ratio and the width formula both depend on whether feedType is "feed".
 */
package com.dortefen.newcar.commonlib.feed.adapter.vh

import android.content.Context
import android.view.View
import com.dortefen.newcar.base.utils.DisplayUtil
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.feed.bean.NewCarHomeFeedDocBean
import com.dortefen.newcar.commonlib.feed.bean.NewCarHomeFeedItemBaseBean
import com.dortefen.wbrouter.core.WBRouter

/**
 *@Desp 底部tab，运营广告
 */
class NewCarFeedTabADVH(view: View, private val feedType: String = "") : NewCarBaseFeedVH<NewCarHomeFeedItemBaseBean>(view) {
    private var img: WubaDraweeView? = null
    private val mContext : Context = view.context

    override fun onViewCreated(view: View?) {
        view?.let {
            img = it.findViewById(R.id.wv_home_feed_tab_ad)
        }

    }

    override fun onBindView(bean: NewCarHomeFeedItemBaseBean?, position: Int) {
        // Unchecked cast: a null bean, or any item type other than NewCarHomeFeedDocBean, throws
        // here.
        val newCarHomeFeedDocBean = bean as NewCarHomeFeedDocBean
        // On a 1080px screen at density 3, "feed" gives (1080 - 135) / 2 = 472px, and any other
        // type gives 1080 - 120 = 960px.
        val imgW = if (feedType == "feed") {
            (ScreenUtils.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, 45f)) / 2
        } else {
            ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 40F)
        }

        val param = img?.layoutParams
        param?.width = imgW
        val width = newCarHomeFeedDocBean.width
        val height = newCarHomeFeedDocBean.height
        // Both sizes must be present to keep the image's own aspect ratio, or a fixed ratio is
        // used. For example, 472 * 356 / 327 = 513 in integer math, and 960 * 100 / 670 = 143.
        // With width "750" and height "300", 960px scales to 384px. Non-numeric strings throw in
        // toFloat.
        val imgH = if (width.isNullOrEmpty() || height.isNullOrEmpty()) {
            if (feedType == "feed") {
                imgW * 356 / 327 // feed UI 宽高比 327：356
            } else {
                imgW * 100 / 670 // more 670 * 100
            }
        } else {
            ((imgW / width.toFloat()) * height.toFloat()).toInt()
        }
        param?.height = imgH

        val picUrl = newCarHomeFeedDocBean.pic
        if (picUrl != null) {
            img?.setImageURL(picUrl)
        }

        val action = newCarHomeFeedDocBean.action
        // The tap handler is set only when the bean has an action.
        if (action != null) {
            img?.setOnClickListener {
                WBRouter.navigation(mContext, newCarHomeFeedDocBean.action)
            }
        }
    }

    override fun onViewRecycled() {}
}
