/*
 * Shows an image-only advert cell in the staggered feed. onViewCreated sizes the image once per
 * holder, and onBindView sets its URL and click target. A click jumps to the bean's action first
 * and then writes a log carrying the position, type and tid that the holder was built with.
 */
package com.dortefen.newcar.commonlib.feed.adapter.vh

import android.text.TextUtils
import android.view.View

import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.newcar.base.rv.NewCarBaseVH
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.DisplayUtil
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.feed.bean.NewCarHomeFeedItemBaseBean

class NewCarStaggerADVH(view: View,private val tid:Int = 0) : NewCarBaseVH<NewCarHomeFeedItemBaseBean>(view) {
    private var mImg : WubaDraweeView? = null
    override fun onViewCreated(view: View?) {
        view?.let {
            mImg = it.findViewById(R.id.iv_newcar_feed_img)
            // Half the screen width after 45dp is taken off, using integer division; for example,
            // a 1080px screen where 45dp is 135px gives (1080 - 135) / 2 = 472.
            val pic_width = (ScreenUtils.getScreenWidth(view.context) - DisplayUtil.dip2px(view.context, 45f)) / 2

            // The 1.0 makes the division floating-point before toInt truncates it, giving a
            // 164:130 ratio; 472 * 130 / 164 = 374.15, so the height is 374.
            val pic_height = (pic_width * 130 * 1.0 / 164).toInt()

            mImg?.layoutParams?.width = pic_width
            mImg?.layoutParams?.height = pic_height

        }
    }

    override fun onViewRecycled() {

    }

    override fun onBindView(bean: NewCarHomeFeedItemBaseBean?, position: Int) {
        bean?.let { b->
            if (!TextUtils.isEmpty(b.image)){
                mImg?.setImageURL(b.image)
            }

            if (!TextUtils.isEmpty(b.action)) {
                mImg?.setOnClickListener {v->
                    PageTransferManager.jump(v.context,b.action)
                    NewCarActionLogUtils.writeActionLog(v.context, "newcar",
                            "list", NewCarConfigStrategy.mCateId,
                            "pos:$position",
                            "type:${b.type}","tid:$tid")
                }
            } else {
                // Clearing the listener keeps a recycled cell from opening an earlier item's
                // action.
                mImg?.setOnClickListener(null)
            }
        }
    }
}
