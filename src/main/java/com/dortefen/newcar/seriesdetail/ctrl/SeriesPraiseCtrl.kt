/*
 * Shows a series' praise section built from the first entry of its list, with a video cover that
 * opens a video screen when tapped. createView must run before bindData, because bindData reads
 * the lateinit mParentView that createView sets. When no parent was given, the caller places the
 * view itself. bindData hides and detaches the section when no usable first entry exists;
 * otherwise it fills the texts and images and sets the click handler.
 */
package com.dortefen.newcar.seriesdetail.ctrl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.feed.bean.SeriesPraiseBean
import com.dortefen.newcar.seriesdetail.ctrl.base.NewCarSeriesDetailBaseCtrl
import java.io.Serializable

class SeriesPraiseCtrl constructor(context: Context, private val viewGroup: ViewGroup? = null)// 传入空则不将该控件添加到父布局
    : NewCarSeriesDetailBaseCtrl<SeriesPraiseBean>(context) {
    private lateinit var mParentView: View

    override fun createView(): View {
        // Inflating with attachToRoot false uses the parent's layout params, then addView attaches
        // it only if a parent exists.
        mParentView = LayoutInflater.from(context).inflate(R.layout.newcar_layout_series_praise, viewGroup, false)
        viewGroup?.addView(mParentView)
        return mParentView
    }

    override fun getType(): String = "praise"

    override fun bindData(bean: SeriesPraiseBean?) {
        // A null bean leaves the view exactly as it was.
        if (bean == null) {
            return
        }
        if (bean.list == null || bean.list.isEmpty() || bean.list[0] == null) {
            mParentView.visibility = View.GONE
            viewGroup?.removeView(mParentView)
            return
        }
        val tvPraiseTitle = mParentView.findViewById<TextView>(R.id.tv_praise_title)
        tvPraiseTitle.text = bean.title
        val praiseItem = bean.list[0] ?: return
        val tvPraiseSubtitle = mParentView.findViewById<TextView>(R.id.tv_praise_subtitle)
        tvPraiseSubtitle.text = praiseItem.title
        val wvVideoCover = mParentView.findViewById<WubaDraweeView>(R.id.wv_praise_video_cover)
        val lp = wvVideoCover.layoutParams
        // Sets a 16:9 height for the width left after a 50dp margin; e.g. width 1080px, 50dp as
        // 150px: (1080-150)*9/16 = 523 after integer division.
        lp.height = (ScreenUtils.getScreenWidth(wvVideoCover.context) - ScreenUtils.dip2px(wvVideoCover.context, 50f)) * 9 / 16
        wvVideoCover.layoutParams = lp
        wvVideoCover.setImageURL(praiseItem.videoPic)
        val wvVideoPause = mParentView.findViewById<WubaDraweeView>(R.id.wv_praise_video_pause)
        wvVideoPause.setImageURL(praiseItem.playBtn)
        val tvVideoLen = mParentView.findViewById<TextView>(R.id.tv_praise_video_len)
        tvVideoLen.text = praiseItem.videoLen
        wvVideoCover.setOnClickListener {
            NewCarActionLogUtils.writeActionLog(context, "newcar-line-index", "watch-click", NewCarConfigStrategy.mCateId)
            val bundle = Bundle()
            val intent = Intent()
            bundle.putString("cover", praiseItem.videoPic)
            // The cast throws if src is null or not Serializable.
            bundle.putSerializable("source", praiseItem.src as Serializable)
            intent.putExtras(bundle)
            intent.setClassName(context, "com.dortefen.newcar.detail.act.NewCarVideoActivity")
            context.startActivity(intent)
        }
    }

    /**
     * No resources are held, so there is nothing to release.
     */
    override fun destroy() {}
}
