/*
 * Shows a single image ad for the series detail page, logging one show event per bind and one
 * event per click with an action. createView inflates the layout without a parent, gives it
 * match-parent width, and adds it to viewGroup if one was supplied. bindData then loads the image,
 * wires the click handler and writes the show log, so createView must run first to set
 * mParentView. Both logs carry the same JSON of position, url, title and from code.
 */
package com.dortefen.newcar.seriesdetail.ctrl

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.ctrl.base.NewCarSeriesDetailBaseCtrl
import com.dortefen.newcar.seriesdetail.data.bean.ImgAdBean
import com.dortefen.newcar.seriesdetail.utils.getUrlFromStrAction
import com.dortefen.wbrouter.core.WBRouter
import org.json.JSONObject

class TextLinKADCtrl(context: Context, private val viewGroup: ViewGroup? = null) : NewCarSeriesDetailBaseCtrl<ImgAdBean>(context) {

    private lateinit var mParentView: View
    override fun createView(): View {
        val inflater = LayoutInflater.from(context)
        // Inflating with a null root drops the XML root's layout params, which is why they are set
        // by hand below.
        val view = inflater.inflate(R.layout.newcar_layout_ctrl_image_ad, null)
        mParentView = view
        mParentView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        // Without a viewGroup, the caller must add the returned view itself.
        viewGroup?.addView(mParentView)
        return mParentView
    }

    override fun bindData(bean: ImgAdBean?) {
        bean ?: return
        // The image view is looked up again on every bind, not cached.
        val imgView = mParentView.findViewById<WubaDraweeView>(R.id.dv_img_ad)
        imgView.setImageURL(bean.img)

        val url = getUrlFromStrAction(bean.action)
        // The listener is always set, but it does nothing when action is empty.
        imgView.setOnClickListener {
            if (bean.action.isNotEmpty()) {

                val log = JSONObject()
                log.put("pos", bean.index)
                log.put("url", url)
                log.put("title", bean.title)
                log.put("from_code", NewCarConfigStrategy.mFromCode)
                // The event name embeds the position; for example, bean.index 2 gives
                // "banner-adver2".
                NewCarActionLogUtils.writeActionLog(context,
                        "newcar-line-index",
                        "banner-adver" + bean.index,
                        NewCarConfigStrategy.mCateId,
                        log.toString())

                // Navigation happens only after the click log is written.
                WBRouter.navigation(context, bean.action)
            }
        }

        val log = JSONObject()
        log.put("pos", bean.index)
        log.put("url", url)
        log.put("title", bean.title)
        log.put("from_code", NewCarConfigStrategy.mFromCode)
        // The show event uses the click name plus "-show", so index 2 logs "banner-adver2-show" on
        // every bind.
        NewCarActionLogUtils.writeActionLog(context,
                "newcar-line-index",
                "banner-adver" + bean.index + "-show",
                NewCarConfigStrategy.mCateId,
                log.toString())
    }

    override fun getType() = "img_ad"

    override fun destroy() {

    }
}
