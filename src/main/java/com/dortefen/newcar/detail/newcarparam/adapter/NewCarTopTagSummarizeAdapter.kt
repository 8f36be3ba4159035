/*
 * Shows a row of category tags where tapping one makes it the selected tag and tells a listener
 * about it. bindData paints each row from the entity's isSelect flag. A tap on the tag text runs
 * setDefaultColor, which clears the flag on entries with other names and refreshes the list. The
 * tapped entity is then marked, repainted and passed to ITopTagStateChangedListener. Selection
 * lives in the shared data list, not in the adapter.
 */
package com.dortefen.newcar.detail.newcarparam.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.newcar.base.rv.BaseRecycleAdapter
import com.dortefen.newcar.base.rv.BaseRecycleAdapter.BaseViewHolder
import com.dortefen.newcar.base.rv.BaseRecycleAdapter.OnItemClickListener
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.detail.newcarparam.bean.NewCarSummarizeEntity.ResultEntity.CateBigTitleInfoEntity

class NewCarTopTagSummarizeAdapter(
    context: Context,
    datas: List<CateBigTitleInfoEntity>?,
    topListener: ITopTagStateChangedListener?
) :
    BaseRecycleAdapter<CateBigTitleInfoEntity>(context, datas),
    OnItemClickListener {
    /**
     * Holds the constructor context (set in init); changeColor only changes text color while this
     * is non-null.
     */
    private var mcontext: Context? = null
    private var intopListener: ITopTagStateChangedListener? = null


    /**
     * Called only when a tag goes from unselected to selected; tapping the tag that is already
     * selected never reaches it.
     */
    interface ITopTagStateChangedListener {
        fun onTopTagStateChange(tagSelectEntity: CateBigTitleInfoEntity?)
    }


    override fun getLayoutId(): Int {
        return R.layout.newcar_item_toptag_summarize
    }

    /**
     * Inflating with the parent but attachToRoot false gives the row the parent's layout params
     * without adding it; returning VH is what lets bindData cast the holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(context).inflate(getLayoutId(), parent, false)
        return VH(view)
    }


    override fun bindData(holder: BaseViewHolder?, t: CateBigTitleInfoEntity, position: Int) {
        val vh = holder as VH
        // A null or empty name leaves the TextView untouched, so it keeps whatever text it already
        // shows.
        if (!t.name.isNullOrEmpty()) {
            vh.tvParam?.setText(t.name)
        }
        changeColor(t.isSelect, vh.tvParam, vh.linearParamBg)
        // Tags A (selected) and B: tapping B clears A, sets B and sends B to the listener; tapping
        // B again still runs setDefaultColor but sends nothing, since B is already selected.
        vh.tvParam?.setOnClickListener {
            setDefaultColor(t)
            if (!t.isSelect) {
                t.isSelect = true
                changeColor(t.isSelect, vh.tvParam, vh.linearParamBg)
                if (null != intopListener) {
                    intopListener!!.onTopTagStateChange(t)
                }
            }
        }
    }


    /**
     * Entries are compared by name, so every entry sharing currentEntity's name keeps its flag;
     * null entries are skipped; a null list means no change and no refresh.
     */
    fun setDefaultColor(currentEntity: CateBigTitleInfoEntity?) {
        if (null != datas) {
            val len = datas!!.size
            for (i in 0 until len) {
                val entity = datas?.get(i)
                if (currentEntity?.name != entity?.name && entity != null) {
                    entity.isSelect = false
                }
            }
            notifyDataSetChanged()
        }
    }

    /**
     * 设置参数标签选中栏的颜色
     *
     * @param select        是否被选中
     * @param tvParam       参数文字的控件
     * @param linearParamBg 参数栏背景控件
     */
    fun changeColor(select: Boolean, tvParam: TextView?, linearParamBg: LinearLayout?) {
        if (select) {
            linearParamBg?.setBackgroundResource(R.drawable.newcar_popparam_item_select_bg)
            if (mcontext != null && mcontext!!.resources != null) {
                val color = mcontext!!.resources.getColor(R.color.newcar_ff552e)
                tvParam?.setTextColor(color)
            }
        } else {
            linearParamBg?.setBackgroundResource(R.drawable.newcar_popparam_item_unselect_bg)
            if (mcontext != null && mcontext!!.resources != null) {
                val color = mcontext!!.resources.getColor(R.color.newcar_333333)
                tvParam?.setTextColor(color)
            }
        }
    }

    /**
     * Left empty because tag taps are handled by the tvParam click listener set in bindData.
     */
    override fun onItemClick(itemView: View?, position: Int) {}



    /**
     * Views are looked up once per inflated row; both stay null if itemView is null or the ids are
     * absent.
     */
    class VH(itemView: View?) :
        BaseViewHolder(itemView) {
        var tvParam: TextView?= null
        var linearParamBg: LinearLayout?= null
        init {
            tvParam = itemView?.findViewById(R.id.tv_toptag_param)
            linearParamBg = itemView?.findViewById(R.id.linear_parambg)
        }
    }

    /**
     * Runs after the property initializers above, so their null values are replaced here and not
     * the other way round.
     */
    init {
        setOnItemClickListener(this)
        mcontext = context
        intopListener = topListener
    }
}
