/*
 * Renders one section of a series detail page: a title, a subtitle and a list of item rows taken
 * from a ZhenZhiBean, all inside a layout added to the host ViewGroup. createView must run before
 * bindData, because bindData reads mParentView. bindData hides the section when the list is empty.
 * Otherwise it clears the rows and calls updateUI, which adds or removes rows so that either two
 * items or all of them show. Tapping the load-more text flips isOpen and calls updateUI again, and
 * tapping a row opens a video screen or routes by that row's action.
 */
package com.dortefen.newcar.seriesdetail.ctrl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.feed.bean.NewCarHomeFeedDocBean
import com.dortefen.newcar.commonlib.feed.bean.NewCarHomeFeedItemBaseBean
import com.dortefen.newcar.seriesdetail.ctrl.base.NewCarSeriesDetailBaseCtrl
import com.dortefen.newcar.seriesdetail.data.bean.ZhenZhiBean
import com.dortefen.wbrouter.core.WBRouter
import java.io.Serializable

class ZhenzhiCtrl(context: Context, private val viewGroup: ViewGroup) : NewCarSeriesDetailBaseCtrl<ZhenZhiBean>(context) {
    private lateinit var mParentView : View
    /**
     * True only when the list has more than two items, which is also the only case where the
     * toggle row is shown.
     */
    private var showLoadMore = false
    /**
     * Reset to collapsed on every bind that has more than two items, then flipped by each tap on
     * the load-more text.
     */
    private var isOpen = false
    private var size : Int? = 0
    private lateinit var loadMore : RelativeLayout
    private lateinit var ll_content : LinearLayout
    private lateinit var reasonBg : String
    private lateinit var tv_load_more : TextView
    override fun createView(): View {
        // Inflated with attachToRoot false and then added by hand, so the returned view is the
        // section's own root.
        mParentView  = LayoutInflater.from(context).inflate(R.layout.newcar_layout_series_zhenzhi,viewGroup,false)
        viewGroup.addView(mParentView)
        return mParentView
    }

    override fun bindData(bean: ZhenZhiBean?) {
        bean?.let {
            size = it.list?.size
            reasonBg = it.bg
            if(size == null || size == 0) mParentView.visibility = View.GONE
            else{
                mParentView.visibility = View.VISIBLE
                showLoadMore = size!! > 2
                ll_content = mParentView.findViewById(R.id.ll_content)
                loadMore = mParentView.findViewById(R.id.rl_load_more_item)
                tv_load_more = mParentView.findViewById(R.id.tv_load_more)
                // Clearing first means updateUI starts from zero children, so binding again never
                // duplicates rows.
                ll_content.removeAllViews()
                if (showLoadMore){
                    loadMore.visibility = View.VISIBLE
                    isOpen = false
                    // The listener captures the bean and size of this bind, and binding again
                    // replaces it.
                    tv_load_more.setOnClickListener { _ ->
                        isOpen = !isOpen
                        updateUI(it, size!!,isOpen)
                    }
                }else{
                    loadMore.visibility = View.GONE
                }
                mParentView.findViewById<TextView>(R.id.tv_title).text = it.title
                mParentView.findViewById<TextView>(R.id.tv_sub_title).text = it.subtitle
                updateUI(it, size!!,isOpen)
            }

        }
    }



    /**
     * Grows or shrinks ll_content step by step instead of rebuilding it. With five items,
     * collapsed: index 0 and target 2 add rows 0 and 1, and the label reads expand. After a tap
     * the target is 5, so rows 2 to 4 are added and the label reads collapse. Another tap gives
     * target 2 with index 5, so three views are removed starting at position 2.
     */
    private fun updateUI(it: ZhenZhiBean, size: Int,isOpen : Boolean) {
        // When collapsed, only the first two items are shown
        var curChildCount = if(isOpen || size <= 2){
            size
        }else{
            2
        }
        var index : Int = ll_content.childCount
        if(index < curChildCount){
            while (index < curChildCount){
                val child = getChildView(it.list?.get(index), ll_content,index)
                if(child!=null)ll_content.addView(child)
                index ++
            }
        }else if(index > 2){
            ll_content.removeViews(2,index - curChildCount)
        }
        // The label follows the rows actually present, so a null child skipped at 84 leaves the
        // expand label showing.
        if (ll_content.childCount < size)
            tv_load_more.text = "展开更多"
        else
            tv_load_more.text = "收起"
    }

    override fun getType(): String {
        return "zhenzhima"
    }


    /**
     * Builds one row and sets each field only when it is non-empty, leaving the layout defaults
     * otherwise.
     */
    private fun getChildView(itemBean : NewCarHomeFeedItemBaseBean?,llContent : LinearLayout,index : Int): View? {
        return (itemBean as NewCarHomeFeedDocBean)?.let {
            val view  = LayoutInflater.from(context).inflate(R.layout.newcar_layout_series_zhenzhi_item,llContent,false)
            if(!TextUtils.isEmpty(it.pic))
                view.findViewById<WubaDraweeView>(R.id.img).setImageURL(it.pic)
            if(!TextUtils.isEmpty(it.playBtn))
                view.findViewById<WubaDraweeView>(R.id.iv_play_btn).setImageURL(it.playBtn)
            if(!TextUtils.isEmpty(it.title))
                view.findViewById<TextView>(R.id.tv_title).text = it.title
            if(!TextUtils.isEmpty(it.playNum))
                view.findViewById<TextView>(R.id.tv_playnum).text = it.playNum + "浏览"
            // The same bg image from the bean is applied to every row.
            if(!TextUtils.isEmpty(reasonBg))
                view.findViewById<WubaDraweeView>(R.id.bg_reason).setImageURL(reasonBg)
            if(!TextUtils.isEmpty(it.reason)){
                // Only the prefix sits inside the font tag, so Html.fromHtml colours the prefix
                // and not the reason text.
                val reason = "<font color='#FF552E'>推荐理由:</font>" +it?.reason
                view.findViewById<TextView>(R.id.tv_reason).text = Html.fromHtml(reason)
            }
            view?.setOnClickListener { _ ->
                NewCarActionLogUtils.writeActionLog(context, "newcar-line-index", "trvalue-click", NewCarConfigStrategy.mCateId, "position:" + index.toString())
                // With no action, the row opens the video activity by class name and passes the
                // picture as cover and src as the serializable source. Otherwise the action string
                // goes to the router.
                if (TextUtils.isEmpty(it.action)) {
                    val intent = Intent()
                    val bundle = Bundle()
                    intent.setClassName(context, "com.dortefen.newcar.detail.act.NewCarVideoActivity")
                    bundle.putString("cover", it.pic)
                    bundle.putSerializable("source", it.src as Serializable)
                    intent.putExtras(bundle)
                    context.startActivity(intent)
                } else {
                    WBRouter.navigation(context, it.action)
                }
            }
            view
        }
    }

    override fun destroy() {

    }
}
