/*
 * Top level of the configuration summary. Each row is a CateBigTitleInfoEntity with a title, an
 * optional icon and a nested list of big property groups shown by NewCarSumBigPropertyDescAdapter,
 * which in turn nests NewCarSumPropertyIntroAdapter lists. The stateListener given to the second
 * constructor is passed down both levels unchanged. Each bind rebuilds the nested list in
 * setPorppertyTitles, so every bound row shows what its entity holds at that moment.
 */
package com.dortefen.newcar.detail.newcarparam.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.base.rv.BaseRecycleAdapter
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.detail.newcarparam.bean.NewCarSummarizeEntity.ResultEntity.CateBigTitleInfoEntity
import com.dortefen.newcar.detail.newcarparam.bean.NewCarSummarizeEntity.ResultEntity.CateBigTitleInfoEntity.CarBigProperDescribeEntity
import com.dortefen.newcar.detail.view.NoScrollLinearLayoutManager
import java.util.ArrayList

/**
 * 配置参数请求返回-车型大小标题分类适配器
 */
class NewCarSumBigTitleInfoAdapter : BaseRecycleAdapter<CateBigTitleInfoEntity>,BaseRecycleAdapter.OnItemClickListener {

    private var line_id: String = ""
    private var infoId: String = ""
    /**
     * Set only by the second constructor; with the first constructor it stays null, and null is
     * what the nested adapters then receive.
     */
    private var stateListener: NewCarSumPropertyIntroAdapter.ICheckBoxSelectStateListener? = null

    constructor(
        context: Context,
        datas: MutableList<CateBigTitleInfoEntity>?,
        line_id: String,
        infoId: String
    ) :
        super(context, datas) {
        this.line_id = line_id
        this.infoId = infoId
        setOnItemClickListener(this)
    }

    constructor(
        stateListener: NewCarSumPropertyIntroAdapter.ICheckBoxSelectStateListener?,
        context: Context,
        datas: MutableList<CateBigTitleInfoEntity>?
    ) :
        super(context, datas) {
        setOnItemClickListener(this)
        this.stateListener = stateListener
    }

    override fun getLayoutId(): Int = R.layout.newcar_itemtype_bigtitleinfo_summarize

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return VH(LayoutInflater.from(context).inflate(layoutId, parent, false))
    }

    override fun bindData(holder: BaseViewHolder?, t: CateBigTitleInfoEntity, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns VH; an empty name leaves the
        // previous title text in place.
        holder as VH
        if (!t.name.isNullOrEmpty()) {
            holder.tvContent?.text = t.name
        }
        // A non-empty icon URL makes the image visible and loads it. A null or empty URL uses
        // INVISIBLE rather than GONE, so the icon still takes its layout space.
        if (!t.icon.isNullOrEmpty()) {
            holder.imgvTitleicon?.visibility = View.VISIBLE
            holder.imgvTitleicon?.setImageURL(t.icon)
        } else {
            holder.imgvTitleicon?.visibility = View.INVISIBLE
        }
        // A null list counts as size 0. For example, two property groups show rvBigproperty and
        // linear_bigtitle with two nested rows, while none hides both with GONE.
        if ((t.list?.size ?: 0) > 0) {
            holder.rvBigproperty?.visibility = View.VISIBLE
            holder.linear_bigtitle?.visibility = View.VISIBLE
            setPorppertyTitles(holder.rvBigproperty, t.list)
        } else {
            holder.rvBigproperty?.visibility = View.GONE
            holder.linear_bigtitle?.visibility = View.GONE
        }
    }

    private fun setPorppertyTitles(
        rvBigproperty: RecyclerView?,
        properties: MutableList<CarBigProperDescribeEntity>?
    ) {
        // A fresh layout manager and adapter are built on each bind. The adapter starts on an
        // empty list, then receives the groups through clear() and addData() after it is attached.
        val mPropertyTitles = ArrayList<CarBigProperDescribeEntity>()
        val manager = NoScrollLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Uses the listener constructor, so stateListener reaches the next level; the line_id and
        // infoId constructor is not used here.
        val adapter = NewCarSumBigPropertyDescAdapter(stateListener,context, mPropertyTitles)
        manager.setCanVerticalScroll(false)
        rvBigproperty?.layoutManager = manager
        rvBigproperty?.adapter = adapter
        if (properties != null && properties.size > 0) {
            adapter.clear()
            adapter.addData(properties)
        }
    }


    class VH(itemView: View?) : BaseViewHolder(itemView) {
        var imgvTitleicon: WubaDraweeView? = itemView?.findViewById(R.id.imgv_titleicon)
        var tvContent: TextView? = itemView?.findViewById(R.id.tv_content)
        var rvBigproperty: RecyclerView? = itemView?.findViewById(R.id.rv_bigproperty)
        var linear_bigtitle: LinearLayout? = itemView?.findViewById(R.id.linear_bigtitle)
    }

    override fun onItemClick(itemView: View?, position: Int) {

    }
}
