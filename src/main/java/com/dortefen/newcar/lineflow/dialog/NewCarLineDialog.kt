/*
 * Builds a bottom-anchored dialog from the pop-up data: a channel row of icons, an optional strip
 * of store avatars, a horizontally laid-out grid of dynamics entries, and a return button.
 * onCreate sizes the window and then calls initView, which fills each section only when its data
 * is present. The store section has to be built before the dynamics grid, because it sets isShow,
 * and isShow decides whether the grid uses one row or two. DynamicAdapter renders each dynamics
 * entry, and its click handler logs the row count and a one-based index before routing. Every
 * click in the dialog writes an action log before it navigates, cancels or finishes.
 */
package com.dortefen.newcar.lineflow.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.lineflow.NewCarSeriesLineActivity
import com.dortefen.newcar.lineflow.data.DynamicsInfo
import com.dortefen.newcar.lineflow.data.PopChannelInfo
import com.dortefen.newcar.lineflow.data.PopDynamicsInfo
import com.dortefen.newcar.lineflow.data.SListPopInfo
import com.dortefen.wbrouter.core.WBRouter

/**
 *
 *@Description 弹窗
*/
class NewCarLineDialog(val mContext : Context,
                       private val fromCode: String,
                       private val storeInfo: List<String>?,
                       private val returnIndex: String,
                       private val returnId: String,
                       private val popInfo: SListPopInfo) :
    Dialog(mContext, R.style.newcar_line_dialog_theme) {


    /**
     * Set to true only when storeInfo is non-empty. initDynamicView reads it to choose one row of
     * all entries (true) or two rows (false).
     */
    private var isShow: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.newcar_line_flow_dialog)
        setCanceledOnTouchOutside(true)
        // Anchors the window to the bottom at full screen width with wrapped height. The
        // attributes are assigned back to the window so the changes take effect.
        this.window?.attributes.let {
            it?.gravity = Gravity.BOTTOM
            it?.width = ScreenUtils.getScreenWidth(mContext)
            it?.height = LinearLayout.LayoutParams.WRAP_CONTENT
            window?.attributes = it
        }

        // Runs after setContentView so that the findViewById lookups in the init methods resolve
        // against the inflated layout.
        initView()
    }

    private fun initView(){
        // Logged each time the dialog content is built, before any section is filled.
        NewCarActionLogUtils.writeActionLog(mContext, "car_stream",
            "intercept-show", NewCarConfigStrategy.mCateId)
        popInfo.channelInfo?.let {
            initChannelView(it)
        }
        storeInfo?.let {
            if(it.isNotEmpty()){
                isShow = true
                (findViewById<ConstraintLayout>(R.id.store_area))?.visibility = View.VISIBLE
                initStoreView(it)
            }
        }
        // Runs after the store block so that isShow already reflects whether the store strip is
        // visible.
        popInfo.dynamicsInfo?.let {
            initDynamicView(it)
        }
        popInfo.bottomInfo?.let { bottomInfo ->
            (findViewById<LinearLayout>(R.id.ll_pop_return))?.let { view ->
                view.setOnClickListener {
                    // Only the "back" type reacts to a click. For any other type the title is
                    // still shown, but the click does nothing.
                    if(bottomInfo.type == "back"){
                        val map = HashMap<String,Any>()
                        map.put("index",returnIndex)
                        map.put("lineID",returnId)
                        NewCarActionLogUtils.writeActionLog(mContext, "car_stream",
                            "quit-click", NewCarConfigStrategy.mCateId,map)
                        // Cancels the dialog and then finishes the host. This requires mContext to
                        // be a NewCarSeriesLineActivity.
                        cancel()
                        (this.mContext  as NewCarSeriesLineActivity).finish()
                    }
                }
            }
            (findViewById<TextView>(R.id.tv_pop_content))?.setText(bottomInfo.title)
        }
    }

    private fun initStoreView(storeInfo: List<String>){
        val frameLayout = findViewById<FrameLayout>(R.id.store_list)
        frameLayout.layoutParams.apply {
            height = ScreenUtils.dip2px(mContext, 47f)
            // Sized from the drawn entries, at most four avatars: 64dp plus 39dp per
            // entry, e.g. 3 entries give 64 + 117 = 181dp.
            width = ScreenUtils.dip2px(mContext, 64f) + ScreenUtils.dip2px(mContext, 39f) * storeInfo.size.coerceAtMost(4)
        }
        // Takes at most four entries and reverses them. Each later-added view gets a larger end
        // margin and draws on top, so the first entry sits leftmost and uppermost. With [a,b,c],
        // the order becomes c,b,a at end margins of 39, 78 and 117dp, and a's left edge lands at
        // 181-117-64 = 0dp.
        storeInfo.take(4).reversed().forEachIndexed { index, data ->
            if(data.isNotEmpty()){
                // The fixed trailing image is added only on the first pass, at the right edge with
                // no margin, underneath all the avatars. If that entry is empty, this image is
                // skipped too.
                if(index == 0){
                    (ImageView(mContext)).let { view ->
                        val params = FrameLayout.LayoutParams(ScreenUtils.dip2px(mContext, 64f),ScreenUtils.dip2px(mContext, 47f))
                        params.gravity = Gravity.RIGHT
                        view.layoutParams = params
                        view.setImageResource(R.drawable.newcar_line_flow_store_pic_last)
                        frameLayout.addView(view)
                    }

                }

                (WubaDraweeView(mContext)).let { view ->
                    val params = FrameLayout.LayoutParams(ScreenUtils.dip2px(mContext, 64f),ScreenUtils.dip2px(mContext, 47f))
                    params.gravity = Gravity.RIGHT
                    // The offset is based on the position, not on how many avatars were drawn, so
                    // an empty entry leaves a gap.
                    params.marginEnd = ScreenUtils.dip2px(mContext, 39f)*(index+1)
                    view.layoutParams = params
                    val builder = GenericDraweeHierarchyBuilder.newInstance(mContext.resources)
                    val roundingParams = RoundingParams()
                    roundingParams.setBorder(Color.WHITE,0.5f)
                    // The 23dp radius is about half the 47dp height, which gives each avatar
                    // rounded ends.
                    roundingParams.setCornersRadius(ScreenUtils.dip2px(mContext, 23f).toFloat())
                    val hierarchy = builder.setRoundingParams(roundingParams).build()
                    view.hierarchy = hierarchy
                    view.setImageURL(data)
                    frameLayout.addView(view)
                }

            }
        }

        findViewById<TextView>(R.id.store_action).setOnClickListener {
            NewCarActionLogUtils.writeActionLog(mContext, "car_stream",
                "collection-check", NewCarConfigStrategy.mCateId)
            // fromCode is inserted unquoted into the params object of the route string.
            WBRouter.navigation(mContext,"wbmain://jump/newcar/newCarStore?params=" + "{'fromCode':${fromCode}}")
        }
    }

    private fun initDynamicView(data: PopDynamicsInfo){
        (findViewById<TextView>(R.id.dynamic_title))?.setText(data.title)
        (findViewById<TextView>(R.id.dynamic_more))?.let {
            it.setText(data.moreInfo?.text)
            // The text is always set, but the click handler is attached only when an action
            // exists.
            if(!data.moreInfo?.action.isNullOrEmpty()){
                it.setOnClickListener {
                    NewCarActionLogUtils.writeActionLog(mContext, "car_stream",
                        "more-content", NewCarConfigStrategy.mCateId)
                    WBRouter.navigation(mContext,data.moreInfo?.action)
                }
            }
        }
        data.dynamicsList?.let {
            (findViewById<GridView>(R.id.gv_dynamic))?.let { view ->
                val calRow = if(it.size%2 >0) (it.size/2)+1 else (it.size/2)
                // Each column is the screen width minus 64dp. With the store shown, every entry
                // gets its own column. Otherwise there are calRow columns, so 5 entries give 3
                // columns.
                val width = (ScreenUtils.getScreenWidth(mContext)-ScreenUtils.dip2px(mContext, 64f)) * (if(isShow) it.size else calRow)
                findViewById<LinearLayout>(R.id.ll_gv).layoutParams = FrameLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT)
                view.layoutParams = (view.layoutParams as LinearLayout.LayoutParams).also { params ->
                    params.width = width
                    params.height = LinearLayout.LayoutParams.WRAP_CONTENT
                    params.setMargins(0, 0, ScreenUtils.dip2px(mContext, 10f), 0)
                }
                // GridView fills rows left to right, so in two-row mode the list is reordered as
                // even indices followed by odd indices. With 5 entries this gives [0,2,4,1,3] on 3
                // columns, which puts 0 above 1 and 2 above 3, so reading down each column follows
                // the original order.
                view.adapter = DynamicAdapter(mContext, if(isShow) it else it.filterIndexed{ index, _ -> index%2==0} + it.filterIndexed{ index, _ -> index%2==1},if(isShow) 1 else 2)
                view.numColumns = if(isShow) it.size else calRow
            }
        }
    }

    private fun initChannelView(data: PopChannelInfo){
        (findViewById<TextView>(R.id.channel_title))?.setText(data.title)
        if(!data.icon.isNullOrEmpty()) {
            (findViewById<WubaDraweeView>(R.id.channel_icon))?.setImageURL(data.icon)
        }
        (findViewById<ImageView>(R.id.channel_close))?.setOnClickListener {
            // Only dismisses the dialog. Unlike the return button, it leaves the host activity
            // running.
            cancel()
        }
        (findViewById<TextView>(R.id.channel_sub_title))?.setText(data.subTitle)
        (findViewById<LinearLayout>(R.id.channel_content))?.let {view ->
            data.iconList?.forEachIndexed { index, item ->
                if(!item.icon.isNullOrEmpty()){
                    (LayoutInflater.from(mContext).inflate(R.layout.newcar_line_flow_channel_item,null)).let {
                        (it.findViewById<WubaDraweeView>(R.id.channel_item_icon)).setImageURL(item.icon)
                        (it.findViewById<TextView>(R.id.channel_item_title)).setText(item.title)
                        (it.findViewById<TextView>(R.id.channel_item_sub_title)).setText(item.subTitle)
                        // Every icon item except the last gets a 34dp end margin. The last item
                        // keeps the layout params from inflation.
                        if(!(data.iconList != null && index+1 == data.iconList!!.size))
                            it.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).also { params ->
                                params.setMargins(0, 0, ScreenUtils.dip2px(mContext, 34f), 0)
                            }

                        it.setOnClickListener {
                            val map = HashMap<String,Any>()
                            map.put("key",item.title)
                            NewCarActionLogUtils.writeActionLog(mContext, "car_stream",
                                "newcar-recommend", NewCarConfigStrategy.mCateId,map)
                            WBRouter.navigation(mContext,item.action)
                        }
                        view.addView(it)
                    }
                }
            }

        }
    }

    /**
     * Supplies the dynamics grid. rows is used only as a value in the click log.
     */
    class DynamicAdapter(private val mContext: Context, private val list:List<DynamicsInfo>,private val rows :Int) :
        BaseAdapter() {
        override fun getCount(): Int {
            return list.size
        }

        override fun getItem(position: Int): DynamicsInfo {
            return list[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val item = list[position]
            // Inflates a fresh view on every call and does not reuse convertView.
            val view = View.inflate(mContext, R.layout.newcar_line_flow_dialog_dynamics_item, null)
            // Each cell is the screen width minus 74dp, which is 10dp narrower than the column
            // width that initDynamicView computes.
            view.layoutParams = ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(mContext)-ScreenUtils.dip2px(mContext, 74f),ScreenUtils.dip2px(mContext, 106f))
            (view.findViewById<WubaDraweeView>(R.id.dynamic_item_icon)).setImageURL(item.pic)
            (view.findViewById<TextView>(R.id.dynamic_item_title)).setText(item.title)
            (view.findViewById<TextView>(R.id.dynamic_item_des)).setText(item.category)
            view.setOnClickListener {
                val map = HashMap<String,Any>()
                map.put("rows",rows)
                // The logged index comes from the item's own index plus one, not from the adapter
                // position, so it stays stable after the two-row reordering.
                map.put("index",item.index+1)
                NewCarActionLogUtils.writeActionLog(mContext, "car_stream",
                    "content-click", NewCarConfigStrategy.mCateId,map)
                WBRouter.navigation(mContext,item.action)
            }
            (view.findViewById<TextView>(R.id.dynamic_item_tag))?.let {
                it.setText(item.tag?.text)
                // The tag view is hidden whenever the tag or its text is null or empty.
                it.visibility = if(item.tag?.text.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            return view
        }

    }
}
