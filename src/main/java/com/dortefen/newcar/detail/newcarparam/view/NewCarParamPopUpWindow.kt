/*
 * Shows a full-width dropdown under an anchor view with a three-column grid of Data items. The
 * constructor fills in the fields, inflates the layout, wires the grid and adapter in
 * onContentViewCreated, then creates the PopupWindow. Tapping an item reports it to the selected
 * listener and then dismisses the popup. Every dismissal, whether from the background, an outside
 * touch or hide(), reaches the hide listener through the window's dismiss listener.
 * paramContentDatas and the adapter's mDatas point to the same list, and updateData replaces both.
 */
package com.dortefen.newcar.detail.newcarparam.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.seriesdetail.utils.CarItemDecoration
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.detail.newcarparam.bean.Data

/**
 * Description:参数切换，被点击之前或者之后的全部浮层
 */
class NewCarParamPopUpWindow(context: Context, anchor: View, datas: List<Data>?) {
    /**
     * All lateinit fields are set in init. onContentViewCreated runs before mPopUpWindow is
     * assigned, which works only because mPopUpWindow is read inside click callbacks.
     */
    private lateinit var mPopUpWindow: PopupWindow
    private lateinit var mParent: View
    private lateinit var mContext: Context
    private lateinit var mAdapter: NewCarParamAdapter
    /**
     * Replaced by the constructor's datas in init, which may be null; the adapter counts a null
     * list as zero items.
     */
    var paramContentDatas: List<Data>? = ArrayList()
    private var onPopupParamSelectedListener: OnPopupParamSelectedListener? = null
    private var onPopupParamHideListener: OnPopupParamHideListener? = null
    val layoutId: Int
        get() = R.layout.newcar_param_popview_layout

    fun setOnPopupParamSelectedListener(listener: OnPopupParamSelectedListener?) {
        onPopupParamSelectedListener = listener
    }

    fun setOnPopupParamHideListener(listener: OnPopupParamHideListener?) {
        onPopupParamHideListener = listener
    }

    private fun onContentViewCreated(contentView: View) {
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.recyclerView)
        val viewBg = contentView.findViewById<View>(R.id.view_bg)
        // Dismissing here also fires the hide listener registered in init.
        viewBg.setOnClickListener(View.OnClickListener { mPopUpWindow.dismiss() })
        // Three columns filled row by row, so seven items take three rows.
        recyclerView.setLayoutManager(GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false))
        val decoration = CarItemDecoration()
        decoration.setEnumType(CarItemDecoration.RecyclerViewDecorationType.DEFAULT_TAG)
        decoration.setItemMargin(12, 12, 12, 12)
        recyclerView.addItemDecoration(decoration)
        mAdapter = NewCarParamAdapter(mContext)
        // The selected listener runs before hide(), so it sees the popup still showing; hide()
        // then triggers onPopparamViewHide.
        mAdapter.mOnItemclickListener = object: NewCarParamAdapter.OnItemclickListener{
            override fun onItemClick(position: Int, t: Data) {
                if (onPopupParamSelectedListener != null) {
                    onPopupParamSelectedListener!!.onParamItemSelected(position, t)
                }
                hide()
            }

        }
        recyclerView.setAdapter(mAdapter)
        mAdapter.mDatas = paramContentDatas
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Returns early when already showing; otherwise drops down under mParent, shifted 80 px right
     * with no vertical offset.
     */
    fun show(heightDifference:Int) {
        if (mPopUpWindow.isShowing) {
            return
        }
        mPopUpWindow.showAsDropDown(mParent, 80, 0,0)
    }

    fun hide() {
        mPopUpWindow.dismiss()
    }

    val isShow: Boolean
        get() = mPopUpWindow.isShowing

    /**
     * Leaves the popup's visibility alone; if it is showing, the grid redraws right away.
     */
    fun updateData(lists: List<Data>?) {
        paramContentDatas = lists
        mAdapter.mDatas = paramContentDatas
        mAdapter.notifyDataSetChanged()
    }

    interface OnPopupParamSelectedListener {
        fun onParamItemSelected(position: Int, t: Data?)
    }

    interface OnPopupParamHideListener {
        fun onPopparamViewHide()
    }

    /**
     * Only reads each item's isFloatItemSelected flag to pick colors and never changes it.
     */
    class NewCarParamAdapter(context: Context) : RecyclerView.Adapter<NewCarParamAdapter.ParamVH>() {
        var mOnItemclickListener: OnItemclickListener? = null

        interface OnItemclickListener {
            fun onItemClick(position: Int, t: Data)
        }

        fun setOnItemclickListener(listener: OnItemclickListener) {
            mOnItemclickListener = listener
        }

        var mDatas: List<Data>? = null
        var mContext:Context? = null

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ParamVH {
            val view = View.inflate(mContext, R.layout.item_newcar_param_float, null)
            return ParamVH(view)
        }


        override fun getItemCount(): Int {
            return if (mDatas == null) 0 else mDatas!!.size
        }

        /**
         * Bounds-checked lookup that returns null for a null list or a position outside 0 until
         * size, so position 5 of 5 items gives null.
         */
        fun getItem(position: Int): Data? {
            return if (mDatas == null
                || position < 0
                || position >= mDatas!!.size
            ) null else mDatas!![position]
        }

        override fun onBindViewHolder(
            holder: ParamVH,
            position: Int
        ) {
            val item: Data? = getItem(position)
            holder.tvParam.setText(item?.name)
            // Both branches set the background and text color, so a recycled row never keeps the
            // previous item's look; color is null only when the context or its resources are null.
            if (item != null && item.isFloatItemSelected) {
                holder.rvParamBg.setBackgroundResource(R.drawable.newcar_popparam_item_select_bg)
                val color = mContext?.resources?.getColor(R.color.newcar_ff552e)
                if (color != null) {
                    holder.tvParam.setTextColor(color)
                }
            } else {
                holder.rvParamBg.setBackgroundResource(R.drawable.newcar_popparam_item_unselect_bg)
                val color = mContext?.resources?.getColor(R.color.newcar_333333)
                if (color != null) {
                    holder.tvParam.setTextColor(color)
                }
            }

            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Looks the item up again at click time; if the list has shrunk so the bound
                    // position is out of range, getItem returns null and the click is ignored.
                    val item1: Data? = getItem(position)
                    if (item1 != null) {
                        if (mOnItemclickListener != null) {
                            mOnItemclickListener!!.onItemClick(position, item1)
                        }
                    }
                }
            })
        }

        /**
         * The layout must contain tv_param and rv_parambg with these types; otherwise the non-null
         * casts throw.
         */
        class ParamVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tvParam: TextView
            var rvParamBg: RelativeLayout

            init {
                tvParam = itemView.findViewById<View>(R.id.tv_param) as TextView
                rvParamBg = itemView.findViewById<View>(R.id.rv_parambg) as RelativeLayout
            }
        }

        init {
            mContext = context
        }
    }

    /**
     * Fields are assigned before inflating, so onContentViewCreated builds the adapter with the
     * constructor's list already in place.
     */
    init {
        mContext = context
        mParent = anchor
        paramContentDatas = datas
        val view = View.inflate(context, layoutId, null)
        onContentViewCreated(view)
        view.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mPopUpWindow =
            PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        mPopUpWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        mPopUpWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopUpWindow.contentView = view
        // With outside touch and focus enabled, touching outside or pressing back dismisses the
        // popup, which runs the listener below.
        mPopUpWindow.isOutsideTouchable =true
        mPopUpWindow.isTouchable = true
        mPopUpWindow.isFocusable = true
        // The one place every dismissal passes through, which keeps the hide callback consistent
        // for all close paths.
        mPopUpWindow.setOnDismissListener {
            if (null != onPopupParamHideListener) {
                onPopupParamHideListener!!.onPopparamViewHide()
            }
        }
    }
}
