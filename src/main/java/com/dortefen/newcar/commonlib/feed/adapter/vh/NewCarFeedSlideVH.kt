/*
 * Shows a banner carousel in the feed by handing the work to a NewCarHomeBannerManager. The
 * manager is created and given the item view in onViewCreated, receives the item's slide data on
 * each bind and has onDestroy called when the view is recycled. The holder registers itself as the
 * manager's listener, but its item-click callback does nothing.
 */
package com.dortefen.newcar.commonlib.feed.adapter.vh

import android.view.View
import android.widget.RelativeLayout
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.NewCarHomeBannerBean
import com.dortefen.newcar.commonlib.bean.NewCarHomeBannerItemBean
import com.dortefen.newcar.commonlib.ctrl.NewCarHomeBannerManager
import com.dortefen.newcar.commonlib.feed.bean.NewCarHomeFeedItemBaseBean

/**
 * Description       : banner
 */
class NewCarFeedSlideVH constructor(view: View
                                                  , private val tid: Int = 1)
    : NewCarBaseFeedVH<NewCarHomeBannerBean>(view),
        NewCarHomeBannerManager.HomeBannerListener {
    private var manager: NewCarHomeBannerManager? = null

    override fun onViewCreated(view: View?) {
        super.onViewCreated(view)
        manager = NewCarHomeBannerManager()

        view?.let {
            // The title bar's background is set in code here, before the manager builds its views.
            it.findViewById<RelativeLayout>(R.id.title_layout).background = it.context.resources.getDrawable(R.drawable.newcar_home_item_top_bg)
            manager?.initView(view, view.context)
            manager?.listener = this
        }
    }

    override fun onBindView(bean: NewCarHomeFeedItemBaseBean?, position: Int) {
        // When the item is null, initData receives null.
        manager?.initData(bean?.slide)
    }

    override fun onItemClick(pos: Int, item: NewCarHomeBannerItemBean?) {

    }

    override fun onViewRecycled() {
        manager?.onDestroy()
    }
}
