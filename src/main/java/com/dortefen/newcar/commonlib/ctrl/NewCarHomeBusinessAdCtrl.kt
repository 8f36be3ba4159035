/*
 * Shows one home-page advertising image inside a rounded card. createView inflates the layout and
 * keeps the image and the card. bindData loads the picture, resizes the card to the picture's
 * aspect ratio, writes a show log on every bind, and sets a tap that logs and routes to the ad's
 * action. bindData relies on createView having run first.
 */
package com.dortefen.newcar.commonlib.ctrl

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.cardview.widget.CardView

import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.NewCarHomeBusinessAdBean
import com.dortefen.newcar.commonlib.ctrl.base.NewCarBaseCtrl
import com.dortefen.wbrouter.core.WBRouter

/**
 * 新车首页 --> Ad广告
 */
class NewCarHomeBusinessAdCtrl(
    context: Context,
    private val viewGroup: ViewGroup? = null
) : NewCarBaseCtrl<NewCarHomeBusinessAdBean?>(context) {
    private lateinit var ivAd: WubaDraweeView
    private lateinit var container: CardView
    override fun getType(): String {
        return "businessAd"
    }

    override fun createView(): View {
        val root =
            LayoutInflater.from(context).inflate(R.layout.newcar_home_ctrl_business_ad, viewGroup)
        ivAd = root.findViewById(R.id.iv_newcar_business_ad)
        container = root.findViewById(R.id.container_ad)
        return root
    }

    override fun destroy() {}

    override fun bindData(bean: NewCarHomeBusinessAdBean?) {
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.pic)) {
                ivAd.setImageURL(bean.pic)
                ivAd.scaleType = ImageView.ScaleType.FIT_XY
                // 按图片宽高比调整容器高度
                container.post {
                    val adWidth = bean.width.toFloat()
                    // A zero or negative width skips the resize and avoids dividing by zero, so
                    // the card keeps its layout height.
                    if (adWidth > 0f) {
                        val lp = container.layoutParams
                        // For example, width 750 and height 300 with the image measured at 1000 px
                        // give 1000 × (300 / 750) = 400 px of card height.
                        val height = ivAd.width * (bean.height.toFloat() / adWidth)
                        lp.height = height.toInt()
                        container.layoutParams = lp
                    }
                }
                // CardView.setRadius takes pixels, so this is 16 px, not 16 dp.
                container.setRadius(16.toFloat())
            }
            // Logged on every bind, even when pic is empty and no image was loaded.
            NewCarActionLogUtils.writeActionLog(context, "newcar", "advert-indexmiddle-show", NewCarConfigStrategy.mCateId)
            // The listener is set even without a picture; an empty action makes a tap do nothing,
            // with no log.
            ivAd.setOnClickListener {
                if (!TextUtils.isEmpty(bean.action)) {
                    NewCarActionLogUtils.writeActionLog(context, "newcar", "advert-indexmiddle-click", NewCarConfigStrategy.mCateId)
                    WBRouter.navigation(context, bean.action)
                }
            }
        }
    }
}
