/*
 * Shows InnerMatchEntity rows with a title, a value and a match mark. The match flag picks both
 * the icon and the value color. A true match sets newcar_match_arrow_dui and newcar_color34C758. A
 * false match sets newcar_match_arrow_cuo and newcar_colorff552e. The item click listener is this
 * adapter, and its onItemClick is empty, so tapping a row has no effect.
 */
package com.dortefen.newcar.detail.newcarparam.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dortefen.newcar.base.rv.BaseRecycleAdapter
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.detail.newcarparam.bean.NewCarSummizeMatchEntity

class NewCarMatchInnerCarInfoAdapter(context: Context, datas: MutableList<out NewCarSummizeMatchEntity.ResultEntity.InnerMatchEntity>?)
    : BaseRecycleAdapter<NewCarSummizeMatchEntity.ResultEntity.InnerMatchEntity>(context, datas), BaseRecycleAdapter.OnItemClickListener {
    private var mcontext: Context? = null

    class VH(itemView: View?) : BaseRecycleAdapter.BaseViewHolder(itemView) {
        var tvInnermatchTitle = itemView?.findViewById<TextView>(R.id.tv_innermatch_title)
        var tvInnermatchValue = itemView?.findViewById<TextView>(R.id.tv_innermatch_value)
        var imgvInnermatchTag = itemView?.findViewById<ImageView>(R.id.imgv_innermatch_tag)

    }

    init {
        setOnItemClickListener(this)
        this.mcontext = context
    }

    override fun getLayoutId(): Int {
        return R.layout.newcar_item_match_inner_carinfo_summarize
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecycleAdapter.BaseViewHolder {
        val view = LayoutInflater.from(context).inflate(getLayoutId(),
                parent, false)
        return NewCarMatchInnerCarInfoAdapter.VH(view)
    }

    /**
     * A null or empty name or value leaves that text view unchanged. The icon and color are set on
     * every bind in both branches, so a reused row never keeps the other branch's look.
     */
    override fun bindData(holder: BaseRecycleAdapter.BaseViewHolder?, t: NewCarSummizeMatchEntity.ResultEntity.InnerMatchEntity, position: Int) {
        var vh = holder as VH
        if (!t.name.isNullOrEmpty()) {
            vh.tvInnermatchTitle?.text = t.name
        }
        if (!t.value.isNullOrEmpty()) {
            vh.tvInnermatchValue?.text = t.value
        }
        if (t.match) {
            vh.imgvInnermatchTag?.setImageResource(R.drawable.newcar_match_arrow_dui)
            // Color is null only when mcontext or its resources is null; the value color then
            // stays as it was.
            val color = mcontext?.resources?.getColor(R.color.newcar_color34C758)
            if (color != null) {
                vh.tvInnermatchValue?.setTextColor(color)
            }
        } else {
            vh.imgvInnermatchTag?.setImageResource(R.drawable.newcar_match_arrow_cuo)
            val color = mcontext?.resources?.getColor(R.color.newcar_colorff552e)
            if (color != null) {
                vh.tvInnermatchValue?.setTextColor(color)
            }
        }
    }

    override fun onItemClick(itemView: View?, position: Int) {

    }
}
