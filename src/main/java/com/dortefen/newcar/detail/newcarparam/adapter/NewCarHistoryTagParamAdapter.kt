/*
 * Shows history search strings as tags. Each bind sets the tag text and forwards a tap on the text
 * view to the listener with that string. The tags carry no selection state, and the empty
 * onItemClick makes taps on the whole row do nothing.
 */
package com.dortefen.newcar.detail.newcarparam.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.newcar.base.rv.BaseRecycleAdapter
import com.dortefen.newcar.commonlib.R

/**
 * Unlike the filter tag adapter, context must not be null here; topListener may be, and taps are
 * then ignored.
 */
class NewCarHistoryTagParamAdapter(context: Context, datas: MutableList<out String>?,
                                    topListener: NewCarHistoryTagParamAdapter.ITopHistoryTagClickListener?)
    : BaseRecycleAdapter<String>(context, datas), BaseRecycleAdapter.OnItemClickListener {
    private var mcontext: Context? = null
    private var intopHistoryListener: NewCarHistoryTagParamAdapter.ITopHistoryTagClickListener? = null

    interface ITopHistoryTagClickListener {
        fun onTopHistoryTagClick(sts: String?)
    }

    class VH(itemView: View?) : BaseRecycleAdapter.BaseViewHolder(itemView) {
        var tvTophistorytag = itemView?.findViewById<TextView>(R.id.tv_tophistorytag)
        var linearHistoryTagbg = itemView?.findViewById<LinearLayout>(R.id.linear_history_tagbg)

    }

    init {
        setOnItemClickListener(this)
        this.mcontext = context
        this.intopHistoryListener = topListener
    }

    override fun getLayoutId(): Int {
        return R.layout.newcar_item_historytag_param
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecycleAdapter.BaseViewHolder {
        val view = LayoutInflater.from(context).inflate(getLayoutId(),
                parent, false)
        return NewCarHistoryTagParamAdapter.VH(view)
    }

    /**
     * An empty string leaves the old text in place. The click listener is replaced on each bind,
     * so a tap reports the string bound last.
     */
    override fun bindData(holder: BaseRecycleAdapter.BaseViewHolder?, t: String, position: Int) {
        var vh = holder as VH
        if (t.isNotEmpty()) {
            vh.tvTophistorytag?.text = t
        }
        vh.tvTophistorytag?.setOnClickListener {
            this.intopHistoryListener?.onTopHistoryTagClick(t)
        }
    }

    override fun onItemClick(itemView: View?, position: Int) {

    }
}
