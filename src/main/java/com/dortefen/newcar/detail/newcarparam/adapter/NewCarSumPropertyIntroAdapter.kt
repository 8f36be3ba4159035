/*
 * Binds property rows that each show a checkbox with the property name, a car count and a
 * collapsible nested list of cars. bindData restores each row from flags kept on the item
 * (isCarExpanded, isHasLookAll, isCheckState). Its click handlers change those flags and update
 * the views in place, so the state survives view recycling. setCarInfoDatas fills the nested list
 * with either the first three cars plus a view-all row, or the whole list. Checkbox taps go to an
 * optional listener and are written to the action log.
 */
package com.dortefen.newcar.detail.newcarparam.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.base.rv.BaseRecycleAdapter
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.detail.newcarparam.bean.NewCarSummarizeEntity
import com.dortefen.newcar.detail.view.NoScrollLinearLayoutManager

class NewCarSumPropertyIntroAdapter: BaseRecycleAdapter<NewCarSummarizeEntity.ResultEntity.CateBigTitleInfoEntity.CarBigProperDescribeEntity.CarProperIntroduceEntity>, BaseRecycleAdapter.OnItemClickListener {

    private var infoId: String? = ""
    private var line_id: String? = ""
    private var stateListener: ICheckBoxSelectStateListener? = null
    /**
     * Sent as "paramcate" in the checkbox action log when non-null; only the second constructor
     * sets it.
     */
    private var parentPropertyName: String? = null

    constructor(stateListener: ICheckBoxSelectStateListener?, context: Context, datas: List<NewCarSummarizeEntity.ResultEntity.CateBigTitleInfoEntity.CarBigProperDescribeEntity.CarProperIntroduceEntity>?):super(context,datas) {
        infoId = ""
        line_id = ""
        // The adapter registers itself as item click listener, but onItemClick has an empty body,
        // so row taps are handled by the per-view listeners set in bindData.
        setOnItemClickListener(this)
        this.stateListener = stateListener
    }

    constructor(stateListener: ICheckBoxSelectStateListener?, context: Context, datas: List<NewCarSummarizeEntity.ResultEntity.CateBigTitleInfoEntity.CarBigProperDescribeEntity.CarProperIntroduceEntity>?, parentPropertyName:String?) : super(context, datas) {
        infoId = ""
        line_id = ""
        setOnItemClickListener(this)
        this.stateListener = stateListener
        this.parentPropertyName = parentPropertyName
    }

    /**
     * This constructor leaves stateListener null, so checkbox taps here only update the item and
     * write the log.
     */
    constructor(context: Context, datas: MutableList<NewCarSummarizeEntity.ResultEntity.CateBigTitleInfoEntity.CarBigProperDescribeEntity.CarProperIntroduceEntity>?, line_id:String, infoId:String):super(context,datas){
        this.line_id = line_id
        this.infoId = infoId
        this.setOnItemClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.newcar_itemtype_property_introduce_summarize
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecycleAdapter.BaseViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val view = LayoutInflater.from(context).inflate(layoutId, parent,false)
        return VH(view)
    }

    override fun bindData(
        holder: BaseRecycleAdapter.BaseViewHolder?,
        t: NewCarSummarizeEntity.ResultEntity.CateBigTitleInfoEntity.CarBigProperDescribeEntity.CarProperIntroduceEntity,
        position: Int
    ) {
        val vh = holder as VH
        // A null or empty name leaves the checkbox text as it was.
        if(t.name != null && t.name.isNotEmpty()) {
            vh?.cbxPrivaceProtol?.setText(t.name)
        }
        // Only an explicit zero hides the count, its label and the arrow; a null num takes the
        // else branch.
        if(t.num != null && t.num == 0) {
            vh?.tvCarcountProperty?.visibility = View.GONE
            vh?.tvCarcountXing?.visibility = View.GONE
            vh?.imgvIconCarxing?.visibility = View.GONE
        }else {
            vh?.tvCarcountProperty?.visibility = View.VISIBLE
            vh?.tvCarcountXing?.visibility = View.VISIBLE
            vh?.imgvIconCarxing?.visibility = View.VISIBLE
            vh?.tvCarcountProperty?.setText("${t.num}")
        }
        // 如果当前属性下没有车型，隐藏整个item视图
        if (t.list?.size?:0 > 0) {
            vh?.linear_wholeitem?.visibility = View.VISIBLE
        } else {
            vh?.linear_wholeitem?.visibility = View.GONE
        }

        // Setting isHasLookAll makes a later rebind of an expanded row show the full list instead
        // of the three-car preview.
        vh?.linearLookcarall?.setOnClickListener {
            t.isHasLookAll = true
            setCarInfoDatas(true,
                vh?.tvLookallCarinfo,
                vh?.linearLookcarall,
                vh?.rvCarinfo,
                t.list)

        }

        //车型
        if (t.isCarExpanded) {
            // Expanded rows are rebuilt from the item flags: isHasLookAll chooses between the full
            // list and the preview.
            vh?.relavCarinfo?.visibility = View.VISIBLE
            vh?.rvCarinfo?.visibility = View.VISIBLE
            vh?.imgvIconCarxing?.setImageResource(R.drawable.newcar_icon_property_arrow_shang)
            if (t.isHasLookAll) {
                setCarInfoDatas(
                    clickLookall = true, tvLookallCarinfo = vh?.tvLookallCarinfo,
                    linearLookcarall = vh?.linearLookcarall, relavCarinfo = vh?.rvCarinfo, carinfolist = t.list
                )
            } else {
                setCarInfoDatas(
                    clickLookall = false, tvLookallCarinfo = vh?.tvLookallCarinfo,
                    linearLookcarall = vh?.linearLookcarall, relavCarinfo = vh?.rvCarinfo, carinfolist = t.list
                )
            }
        } else {
            //车型折叠起来
            vh?.relavCarinfo?.visibility = View.GONE
            // Collapsing on bind hides only the container; rvCarinfo keeps whatever visibility it
            // had.
            vh?.imgvIconCarxing?.setImageResource(R.drawable.newcar_icon_property_arrow_xia)
        }

        // Toggles expansion on the item and changes the views directly without notifying the
        // adapter, so the flag is what keeps the state on the next bind.
        vh?.linear_item?.setOnClickListener {
            if (t.isCarExpanded == true) {
                //车型折叠起来
                t.isCarExpanded = false
                vh?.relavCarinfo?.visibility = View.GONE
                vh?.rvCarinfo?.visibility = View.GONE
                vh?.imgvIconCarxing?.setImageResource(R.drawable.newcar_icon_property_arrow_xia)
            } else {
                t.isCarExpanded = true
                vh?.relavCarinfo?.visibility = View.VISIBLE
                vh?.imgvIconCarxing?.setImageResource(R.drawable.newcar_icon_property_arrow_shang)
                // With a null or empty list the container opens but the nested list is not filled
                // or shown.
                if (t.list?.size?:0 > 0) {
                    vh?.rvCarinfo?.visibility = View.VISIBLE
                    //主动展开的都是折起的
                    t.isHasLookAll = false
                    setCarInfoDatas(false, vh?.tvLookallCarinfo,
                        vh?.linearLookcarall, vh?.rvCarinfo, t.list)
                }

            }
            // Logged on every toggle, expand and collapse alike, with the current category id.
            NewCarActionLogUtils.writeActionLog(
                context, "newcar-paraview-index", "sum-click", NewCarConfigStrategy.mCateId)
        }


        // Restores the stored check state on each bind; the handler below is a click listener, so
        // this programmatic change does not fire it.
        vh?.cbxPrivaceProtol?.isChecked = t.isCheckState
        vh?.cbxPrivaceProtol?.setOnClickListener {

            if(this.stateListener != null) {
                // By the time a click listener runs the CheckBox has already toggled, so isChecked
                // is the new state, while t.isCheckState still holds the old one because it is
                // updated below.
                this.stateListener?.onCheckBoxStateChange(vh?.cbxPrivaceProtol?.isChecked, t)
            }
            // Both branches send the same keys; only "state" ("1" or "0") and the stored
            // isCheckState differ.
            val extraMaps = HashMap<String, Any>()
            if (vh?.cbxPrivaceProtol?.isChecked == true) {
                extraMaps["state"] = "1"
                t.isCheckState = true
                if(parentPropertyName != null) {
                    extraMaps["paramcate"] = parentPropertyName!!
                }
                extraMaps["paravalue"] = t.name
            } else {
                //选择按钮状态为取消状态
                extraMaps["state"] = "0"
                t.isCheckState = false
                if(parentPropertyName != null) {
                    extraMaps["paramcate"] = parentPropertyName!!
                }
                extraMaps["paravalue"] = t.name
            }
            NewCarActionLogUtils.writeActionLog(this.context,
                "newcar-paraview-index",
                "mark-click",
                NewCarConfigStrategy.mCateId,
                extraMaps)
        }
    }

    /**
     * Each call attaches a new layout manager and a new NewCarSumCarInfoAdapter to the
     * RecyclerView, replacing the previous ones. In preview mode (clickLookall false) a list of 5
     * cars shows entries 0 to 2 and the label "查看全部5款车型". A list of 3 or fewer shows every car and
     * hides the view-all row.
     */
    private fun setCarInfoDatas(
        clickLookall: Boolean,
        tvLookallCarinfo: TextView?,
        linearLookcarall: LinearLayout?,
        relavCarinfo: RecyclerView?,
        carinfolist: List<NewCarSummarizeEntity.ResultEntity.CateBigTitleInfoEntity.CarBigProperDescribeEntity.CarProperIntroduceEntity.CarEntity>
    ) {
        val carinfolists = ArrayList<NewCarSummarizeEntity.ResultEntity.CateBigTitleInfoEntity.CarBigProperDescribeEntity.CarProperIntroduceEntity.CarEntity>()
        val linearLayoutManager = NoScrollLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val carAdapter =  NewCarSumCarInfoAdapter(context, carinfolists)

        // Turns off vertical scrolling on the nested list's layout manager so it does not scroll
        // inside the outer list.
        linearLayoutManager.canVerticalScroll = false
        relavCarinfo?.layoutManager = linearLayoutManager
        relavCarinfo?.adapter = carAdapter

        if (!clickLookall) {
            //收起
            if (carinfolist.size > 3) {
                //只显示3条数据
                linearLookcarall?.visibility = View.VISIBLE
                //查看全部车型(N个)
                tvLookallCarinfo?.text = "查看全部" + carinfolist.size.toString() + "款车型"
                // The size check above guarantees indices 0 to 2 exist.
                val list = ArrayList<NewCarSummarizeEntity.ResultEntity.CateBigTitleInfoEntity.CarBigProperDescribeEntity.CarProperIntroduceEntity.CarEntity>()
                val entity1 = carinfolist[0]
                entity1?.let { list.add(it)}
                val entity2 = carinfolist[1]
                entity2?.let { list.add(it)}
                val entity3 = carinfolist[2]
                entity3?.let { list.add(it)}
                // The adapter is new and starts from the empty carinfolists, so clear then addData
                // leaves exactly the chosen cars.
                carAdapter.clear()
                carAdapter.addData(list)
            } else {
                // 隐藏查看全部
                linearLookcarall?.visibility = View.GONE
                carAdapter.clear()
                carAdapter.addData(carinfolist)
            }
        } else {
            // In view-all mode the whole list is shown and the view-all row stays hidden.
            linearLookcarall?.visibility = View.GONE
            carAdapter.clear()
            carAdapter.addData(carinfolist)
        }
    }



    override fun onItemClick(itemView: View?, position: Int) {

    }

    /**
     * Looks up every child view once per holder; each field is null if the layout lacks that id or
     * itemView is null.
     */
    class VH(itemView: View?):BaseRecycleAdapter.BaseViewHolder(itemView) {

        var cbxPrivaceProtol: CheckBox? =  itemView?.findViewById(R.id.cbx_privace_protol)
        var tvCarcountProperty: TextView? =  itemView?.findViewById(R.id.tv_carcount_property)
        var tvCarcountXing: TextView? =  itemView?.findViewById(R.id.tv_carcount_xing)
        var imgvIconCarxing: ImageView? =  itemView?.findViewById(R.id.imgv_icon_carxing)
        var relavCarinfo: RelativeLayout? =  itemView?.findViewById(R.id.relav_carinfo)
        var rvCarinfo: RecyclerView? =  itemView?.findViewById(R.id.rv_carinfo)
        var linearLookcarall: LinearLayout? =  itemView?.findViewById(R.id.linear_lookcarall)
        var linear_wholeitem: LinearLayout? =  itemView?.findViewById(R.id.linear_wholeitem)
        var linear_item: LinearLayout? =  itemView?.findViewById(R.id.linear_item)
        var tvLookallCarinfo: TextView? =  itemView?.findViewById(R.id.tv_lookall_carinfo)
        var imgvIconLookcarall: ImageView? =  itemView?.findViewById(R.id.imgv_icon_lookcarall)

    }

    /**
     * Called on every checkbox tap with the new checked state and the row item, before the item's
     * isCheckState is updated.
     */
    interface ICheckBoxSelectStateListener {
        fun onCheckBoxStateChange(select:Boolean?, carproperEntity: NewCarSummarizeEntity.ResultEntity.CateBigTitleInfoEntity.CarBigProperDescribeEntity.CarProperIntroduceEntity?)
    }
}
