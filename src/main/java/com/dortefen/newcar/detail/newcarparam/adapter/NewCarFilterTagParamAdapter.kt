/*
 * Shows SearchTabEntity items as filter tags that toggle on tap. bindData sets the name, then
 * applies the selected or unselected style with changeColor. It then lets changeAbleColor restyle
 * unselected tags by isTagEnable. A tap on the text view flips isTagSeleted on the entity itself
 * and reports the new value to the listener. Nothing here restyles the tag on tap, so its look
 * changes only when the item is bound again. The item click listener is this adapter, whose
 * onItemClick is empty.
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
import com.dortefen.newcar.detail.newcarparam.bean.NewCarParamEntity

/**
 * topListener may be null; taps then still flip isTagSeleted, but no one is told.
 */
class NewCarFilterTagParamAdapter(context: Context?, datas: MutableList<out NewCarParamEntity.ResultDTO.SearchTabEntity>?,
                                   topListener: NewCarFilterTagParamAdapter.TopFilterTagCheckedChangeListener?)
    : BaseRecycleAdapter<NewCarParamEntity.ResultDTO.SearchTabEntity>(context, datas), BaseRecycleAdapter.OnItemClickListener {
    private var mcontext: Context? = null
    private var intopListener: NewCarFilterTagParamAdapter.TopFilterTagCheckedChangeListener? = null

    interface TopFilterTagCheckedChangeListener {
        fun onTopFilterTagStateChange(select: Boolean?, tagSelectEntity: NewCarParamEntity.ResultDTO.SearchTabEntity?)
    }

    class VH(itemView: View?) : BaseRecycleAdapter.BaseViewHolder(itemView) {
        var tvTopfilterTag = itemView?.findViewById<TextView>(R.id.tv_topfiltertag)
        var linearFilterTagbg = itemView?.findViewById<LinearLayout>(R.id.linear_filter_tagbg)

    }

    init {
        setOnItemClickListener(this)
        this.mcontext = context
        this.intopListener = topListener
    }

    override fun getLayoutId(): Int {
        return R.layout.newcar_item_filtertag_param
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecycleAdapter.BaseViewHolder {
        val view = LayoutInflater.from(context).inflate(getLayoutId(),
                parent, false)
        return NewCarFilterTagParamAdapter.VH(view)
    }

    override fun bindData(holder: BaseRecycleAdapter.BaseViewHolder?, t: NewCarParamEntity.ResultDTO.SearchTabEntity, position: Int) {
        var vh = holder as VH
        // A null or empty name leaves the text view's current text as it is.
        if (!t.name.isNullOrEmpty()) {
            vh.tvTopfilterTag?.text = t.name
        }
        // Order matters: changeAbleColor only acts on unselected tags, so a selected tag keeps the
        // select background and newcar_ff552e even when isTagEnable is false.
        changeColor(t.isTagSeleted, vh.tvTopfilterTag, vh.linearFilterTagbg)
        changeAbleColor(t.isTagSeleted, t.isTagEnable, vh.tvTopfilterTag, vh.linearFilterTagbg)
        vh.tvTopfilterTag?.setOnClickListener {
            //点击取反
            t.isTagSeleted = !t.isTagSeleted
            this.intopListener?.onTopFilterTagStateChange(t.isTagSeleted, t)
        }
    }

    override fun onItemClick(itemView: View?, position: Int) {

    }


    /**
     * Re-enables the text view on every call, so a holder disabled in an earlier bind starts
     * enabled before changeAbleColor decides. Text color is set only when both mcontext and
     * tvParam are present.
     */
    fun changeColor(select: Boolean, tvParam: TextView?, linearParamBg: LinearLayout?) {
        if (tvParam != null)
            tvParam.isEnabled = true
        if (select) {
            //选中 背景色
            if (linearParamBg != null)
                linearParamBg.setBackgroundResource(R.drawable.newcar_popparam_item_select_bg)
            if (mcontext != null) {
                var color = mcontext?.resources?.getColor(R.color.newcar_ff552e)
                if (color != null && tvParam != null) {
                    tvParam.setTextColor(color)
                }
            }
        } else {
            if (linearParamBg != null)
                linearParamBg.setBackgroundResource(R.drawable.newcar_popparam_item_unselect_bg)
            if (mcontext != null) {
                var color = mcontext?.resources?.getColor(R.color.newcar_333333)
                if (color != null && tvParam != null) {
                    tvParam.setTextColor(color)
                }
            }
        }
    }

    /**
     * Does nothing when select is true. For example, select false and ableSelect false gives a
     * disabled text view, the unselect background and newcar_80333333. With ableSelect true it
     * gives an enabled view with newcar_333333.
     */
    fun changeAbleColor(select: Boolean, ableSelect: Boolean, tvParam: TextView?, linearParamBg: LinearLayout?) {
        if (!select) {
            if (ableSelect) {
                if (tvParam != null)
                    tvParam.isEnabled = true
                if (linearParamBg != null)
                    linearParamBg.setBackgroundResource(R.drawable.newcar_popparam_item_unselect_bg)
                if (mcontext != null) {
                    var color = mcontext?.resources?.getColor(R.color.newcar_333333)
                    if (color != null && tvParam != null) {
                        tvParam.setTextColor(color)
                    }
                }
            } else {
                if (tvParam != null)
                    tvParam.isEnabled = false
                if (linearParamBg != null)
                    linearParamBg.setBackgroundResource(R.drawable.newcar_popparam_item_unselect_bg)
                if (mcontext != null) {
                    var color = mcontext?.resources?.getColor(R.color.newcar_80333333)
                    if (color != null && tvParam != null) {
                        tvParam.setTextColor(color)
                    }
                }
            }
        }
    }
}
