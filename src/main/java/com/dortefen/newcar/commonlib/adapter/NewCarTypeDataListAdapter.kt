/*
 * Adapter for a list with two row kinds. Rows whose kind_type is 1 show a kind name; all other
 * rows show model name, low price and suggested price. The list passed in is used by reference,
 * and addData and clear change it in place, each redrawing the whole list. A selected position set
 * from outside colours the matching row's name. Clicks on second-kind rows report the bound
 * position to the listener.
 */
package com.dortefen.newcar.commonlib.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.NewCarTypeBean

class NewCarTypeDataListAdapter(context: Context, dataBeans: MutableList<NewCarTypeBean.ResultDTO.PListDTO.ProListDTO>?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Caller's list, kept by reference. addData and clear require it to be non-null, while
     * getItemCount and getItem treat null as empty.
     */
    private var datas: MutableList<NewCarTypeBean.ResultDTO.PListDTO.ProListDTO>? = null
    /**
     * Null until setSelectPosition is called. While it is null, binding does not set the name
     * colour, so a recycled row keeps its earlier colour.
     */
    private var selectPosition: Int? = null
    private val KIND_TYPE_ONE = 1;
    private val KIND_TYPE_TWO = 2;
    private var mContext: Context? = null
    private var onItemClickListener: OnItemClickListener? = null

    init {
        this.mContext = context
        this.datas = dataBeans
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.onItemClickListener = listener
    }

    override fun getItemViewType(position: Int): Int {
        // Any other value, including a missing row or a null kind_type, maps to the second kind.
        val kindType = datas?.get(position)?.kind_type
        return if (KIND_TYPE_ONE == kindType) {
            KIND_TYPE_ONE
        } else {
            KIND_TYPE_TWO
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == KIND_TYPE_ONE) {
            NewCarDatasTypeOneVH(LayoutInflater.from(mContext).inflate(R.layout.new_car_item_topcar_info, parent, false))
        } else {
            NewCarDatasTypeTwoVH(LayoutInflater.from(mContext).inflate(R.layout.new_car_item_selectcar, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NewCarDatasTypeOneVH) {
            setTypeManageOne(holder, position)
        } else if (holder is NewCarDatasTypeTwoVH) {
            setTypeManageTwo(holder, position)
        }
    }

    fun addData(datas: List<NewCarTypeBean.ResultDTO.PListDTO.ProListDTO>?) {
        // Throws if either the adapter's list or the argument is null.
        this.datas!!.addAll(datas!!)
        this.notifyDataSetChanged()
    }

    fun addData(pos: Int, datas: List<NewCarTypeBean.ResultDTO.PListDTO.ProListDTO>) {
        // pos must be in 0..size, or addAll throws IndexOutOfBoundsException.
        this.datas!!.addAll(pos, datas)
        this.notifyDataSetChanged()
    }

    fun clear() {
        this.datas!!.clear()
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (datas == null) 0 else datas!!.size
    }

    fun getItem(pos: Int): NewCarTypeBean.ResultDTO.PListDTO.ProListDTO? {
        // Out-of-range positions return null instead of throwing.
        return if (datas == null || pos < 0 || pos >= datas!!.size) {
            null
        } else {
            datas!![pos]
        }
    }

    private fun setTypeManageOne(holder: NewCarDatasTypeOneVH, position: Int) {
        holder.tv_cartips?.let { it.text = datas?.get(position)?.kindName }
    }

    private fun setTypeManageTwo(holder: NewCarDatasTypeTwoVH, position: Int) {
        holder.tvCarprice?.let { it.text = datas?.get(position)?.lowPrice }
        // With a price title, the text is title, a space, then price, e.g. "A" and "10" give "A
        // 10"; without a title, only the price is shown.
        if (!TextUtils.isEmpty(datas?.get(position)?.priceTitle)){
            holder.tvSuggestprice?.let { it.text = datas?.get(position)?.priceTitle.toString() + " " + datas?.get(position)?.showPrice }
        }else{
            holder.tvSuggestprice?.let { it.text = datas?.get(position)?.showPrice }
        }
        holder.tvCarxing?.let { it.text = datas?.get(position)?.showName}
        selectPosition?.let {pos->
            if (pos == position){
                holder.tvCarxing?.setTextColor(Color.parseColor("#FF552E"))
            }else{
                holder.tvCarxing?.setTextColor(Color.parseColor("#FF333333"))
            }
        }
        // The position is captured when the row is bound, not read when it is clicked.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(holder.itemView, position)
        }

    }

    /**
     * Only stores the value and triggers no redraw, so visible rows change colour only after the
     * adapter is notified.
     */
    fun setSelectPosition(postion: Int) {
        this.selectPosition = postion
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

}
