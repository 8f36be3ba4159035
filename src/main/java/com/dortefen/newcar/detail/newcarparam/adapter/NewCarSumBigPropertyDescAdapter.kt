/*
 * Binds one big property group per row: its name is the header, and under it a nested vertical
 * list of CarProperIntroduceEntity items is shown by NewCarSumPropertyIntroAdapter.
 * NewCarSumBigTitleInfoAdapter creates it through the listener constructor. The stateListener
 * given there is handed to every nested adapter built in setPoperIntroDesc. Rows whose list is
 * null or empty hide both the nested list and its container.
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
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.detail.newcarparam.bean.NewCarSummarizeEntity.ResultEntity.CateBigTitleInfoEntity.CarBigProperDescribeEntity
import com.dortefen.newcar.detail.newcarparam.bean.NewCarSummarizeEntity.ResultEntity.CateBigTitleInfoEntity.CarBigProperDescribeEntity.CarProperIntroduceEntity
import com.dortefen.newcar.detail.view.NoScrollLinearLayoutManager
import java.util.ArrayList

/**
 * 配置参数详情-配置参数大类标题适配器
 */
class NewCarSumBigPropertyDescAdapter : BaseRecycleAdapter<CarBigProperDescribeEntity>,BaseRecycleAdapter.OnItemClickListener {

    private var  line_id:String = ""
    private var  infoId:String = ""
    /**
     * Set only by the second constructor; with the first constructor it stays null, and null is
     * what the nested adapters then receive.
     */
    private var stateListener: NewCarSumPropertyIntroAdapter.ICheckBoxSelectStateListener? = null

    constructor(
        context: Context,
        datas: MutableList<CarBigProperDescribeEntity>?,
        line_id: String,
        infoId :String
    ) :
        super(context, datas) {
        this.line_id = line_id
        this.infoId = infoId
        setOnItemClickListener(this)
    }

    constructor(
        stateListener: NewCarSumPropertyIntroAdapter.ICheckBoxSelectStateListener?,
        context: Context,
        datas: MutableList<CarBigProperDescribeEntity>?
    ) :
        super(context, datas) {
        setOnItemClickListener(this)
        this.stateListener = stateListener
    }

    override fun getLayoutId(): Int = R.layout.newcar_itemtype_bigproperty_summarize

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return VH(LayoutInflater.from(context).inflate(layoutId, parent, false))
    }

    override fun bindData(holder: BaseViewHolder?, t: CarBigProperDescribeEntity, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns VH.
        holder as VH
        if (!t.name.isNullOrEmpty()) {
            holder.tvBigproperty?.text = t.name
        }
        // A null list counts as size 0. For example, a list of 3 entries shows the section with
        // three nested rows, while a null or empty list hides rvPropertyintro and
        // linearBigproperty with GONE, so they take no space.
        if ((t.list?.size ?: 0) > 0) {
            holder.rvPropertyintro?.visibility = View.VISIBLE
            holder.linearBigproperty?.visibility = View.VISIBLE
            // The group's name is passed along as content for the nested adapter.
            setPoperIntroDesc(holder.rvPropertyintro, t.list,t.name)
        } else {
            holder.rvPropertyintro?.visibility = View.GONE
            holder.linearBigproperty?.visibility = View.GONE

        }
    }

    private fun setPoperIntroDesc(
        rvBigproperty: RecyclerView?,
        properties: MutableList<CarProperIntroduceEntity>?,
        content:String?
    ) {
        // A new layout manager and adapter are made on every bind, so a recycled row never keeps
        // the previous group's nested adapter. The adapter starts on an empty list and gets its
        // entries through clear() and addData() once it is attached.
        val mPropertyTitles = ArrayList<CarProperIntroduceEntity>()
        val manager = NoScrollLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val adapter = NewCarSumPropertyIntroAdapter(stateListener,context, mPropertyTitles,content)
        manager.setCanVerticalScroll(false)
        rvBigproperty?.layoutManager = manager
        rvBigproperty?.adapter = adapter
        if (properties != null && properties.size > 0) {
            adapter.clear()
            adapter.addData(properties)
        }

    }


    class VH(itemView: View?) : BaseViewHolder(itemView) {
        var tvBigproperty: TextView? = itemView?.findViewById(R.id.tv_bigproperty)
        var rvPropertyintro: RecyclerView? = itemView?.findViewById(R.id.rv_propertyintro)
        var linearBigproperty: LinearLayout? = itemView?.findViewById(R.id.linear_bigproperty)
    }

    override fun onItemClick(itemView: View?, position: Int) {

    }
}
