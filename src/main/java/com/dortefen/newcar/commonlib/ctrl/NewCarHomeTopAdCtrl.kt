/*
 * Shows one top banner image, kept at a 710:100 width-to-height ratio, with an ad tag visible only
 * when the bean is marked as an ad. bindData parses the bean's action as JSON to take content.url
 * and content.title, and writes a real-time show log with that url. It also sets a click handler
 * that writes a click log and jumps using the raw action string. The url and title fields are
 * shared between bindData and that handler, and createView must run first because it sets the
 * lateinit views.
 */
package com.dortefen.newcar.commonlib.ctrl

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.NewCarHomeBannerItemBean
import com.dortefen.newcar.commonlib.ctrl.base.NewCarBaseCtrl
import org.json.JSONObject

class NewCarHomeTopAdCtrl(context: Context, private val viewGroup: ViewGroup?) : NewCarBaseCtrl<NewCarHomeBannerItemBean>(context) {

  private lateinit  var ivAd: WubaDraweeView

  private lateinit var tvAd: RelativeLayout

    /**
     * Set from the action's content object on each bind and never cleared, so a bind whose action
     * lacks content.url keeps the previous value.
     */
    var url = ""
    var title = ""

    override fun getType(): String {
        return "underTopAd"
    }

    override fun createView(): View {
        // When viewGroup is non-null, inflate attaches the layout and returns viewGroup, so the
        // lookups below search the whole group.
        val view = LayoutInflater.from(context).inflate(R.layout.newcar_home_ctrl_topad, viewGroup)
        ivAd = view.findViewById<View>(R.id.iv_newcar_home_ad) as WubaDraweeView
        tvAd = view.findViewById<View>(R.id.tv_newcar_home_ad_tag) as RelativeLayout


        return view
    }

    override fun bindData(bean: NewCarHomeBannerItemBean?) {
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.pic)) {
                ivAd.setImageURL(bean.pic)
                ivAd.setScaleType(ImageView.ScaleType.FIT_XY)
                // Keep the ad image at a 710:100 width-to-height ratio
                ivAd.post(Runnable {
                    val layoutParams = ivAd.getLayoutParams()
                    layoutParams.height = (ivAd.getWidth() * 100.0f / 710f).toInt()
                    ivAd.setLayoutParams(layoutParams)
                })
            }

            tvAd.setVisibility(if (bean.isAd) View.VISIBLE else View.GONE)

            if (!TextUtils.isEmpty(bean.action)) {

                // Here action must be a JSON object string. The show log is written only when it
                // has a content key, and the url in that log may still be empty.
                val `object` = JSONObject(bean.action)
                if (`object`.has("content")) {
                    val contentObject = `object`.optJSONObject("content")
                    if (contentObject != null && contentObject.has("title")) {
                        title = contentObject.optString("title");
                    }

                    if ( contentObject!= null&& contentObject.has("url")) {
                        url = contentObject.optString("url");
                    }

                    val params = JSONObject()
                    params.put("url",url)
                    params.put("from_code",NewCarConfigStrategy.mFromCode)
                    NewCarActionLogUtils.writeRealTimeActionLog(context, "newcar",
                            "advert-0-show", NewCarConfigStrategy.mCateId, params.toString()
                    )
                }
            }

            // Set even when action is empty, in which case a click does nothing. Otherwise the log
            // uses url as last parsed by bindData.
            ivAd.setOnClickListener(View.OnClickListener {
                if (!TextUtils.isEmpty(bean.action)) {

                    val params = JSONObject()
                    params.put("url",url)
                    params.put("from_code",NewCarConfigStrategy.mFromCode)
                    NewCarActionLogUtils.writeRealTimeActionLog(context, "newcar",
                            "advert-0-click", NewCarConfigStrategy.mCateId, params.toString()
                    )
                    PageTransferManager.jump(context, bean.action)
                }
            })
        }
    }


    override fun destroy() {

    }
}
