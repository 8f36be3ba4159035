/*
 * Shows a summary page for one car line: it asks the presenter for summary JSON, parses it with
 * fastjson, and fills three things from the result. These are a header with the line's info, a
 * vertical list of category sections, and a horizontal tab strip that shares the same category
 * list. When the section adapter reports a checkbox change, the fragment updates the selected
 * property entities and values and recounts the distinct product IDs shown on the bottom button.
 * Tapping that button sends the selected values, joined by commas, back to the presenter, and any
 * matches open in a dialog. A scroll listener keeps the floating tab strip's visibility and
 * selected tab in step with the list, and compare and share act only while setUserVisibleHint has
 * marked the page visible.
 */
package com.dortefen.newcar.detail.act

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.DisplayUtil
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ToastUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.base.widget.RequestLoadingView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.share.ShareDialogFragment
import com.dortefen.newcar.detail.mvp.ISummarizePageFragViewContract
import com.dortefen.newcar.detail.newcarparam.adapter.NewCarSumBigTitleInfoAdapter
import com.dortefen.newcar.detail.newcarparam.adapter.NewCarSumPropertyIntroAdapter
import com.dortefen.newcar.detail.newcarparam.adapter.NewCarTopTagSummarizeAdapter
import com.dortefen.newcar.detail.newcarparam.bean.NewCarSummarizeEntity
import com.dortefen.newcar.detail.newcarparam.bean.NewCarSummarizeEntity.ResultEntity.CateBigTitleInfoEntity
import com.dortefen.newcar.detail.newcarparam.bean.NewCarSummarizeEntity.ResultEntity.CateBigTitleInfoEntity.CarBigProperDescribeEntity.CarProperIntroduceEntity
import com.dortefen.newcar.detail.newcarparam.bean.NewCarSummarizeEntity.ResultEntity.LineEntity
import com.dortefen.newcar.detail.newcarparam.bean.NewCarSummizeMatchEntity
import com.dortefen.newcar.detail.newcarparam.view.NewCarSummarizeCarInfoDialog
import com.dortefen.newcar.detail.presenter.SummarizePageFragPresenter
import com.dortefen.newcar.home.adapter.NewCarHeaderAndFooterWrapper

class SummarizeFragment : NewCarTopParamFragment<ISummarizePageFragViewContract, SummarizePageFragPresenter>(), ISummarizePageFragViewContract, NewCarSumPropertyIntroAdapter.ICheckBoxSelectStateListener, NewCarTopTagSummarizeAdapter.ITopTagStateChangedListener  {

     /**
      * Holds each selected entity once, guarded by a contains check; restCarList reads each
      * entity's list to collect product IDs.
      */
     var carProperIntroEntitys: MutableList<CarProperIntroduceEntity> = ArrayList()//选中的车型-车型属性指标的实体类
     /**
      * Values are added once each and joined with commas when the bottom button is tapped, e.g.
      * ["a","b"] becomes "a,b".
      */
     var carPropertyValuelist: MutableList<String> = ArrayList()//选中的属性值集合
    /**
     * Kept after a successful summary load; doCompare and doShare read its result.top section.
     */
    var newCarSummarizerEntity: NewCarSummarizeEntity? = null//返回结果实体
   /**
    * The same list feeds both adapters, so a category's index is also its tab index, while its
    * content-list position is index + 1 because the header sits at position 0.
    */
   private var mCarBigTitleDatas:List<CateBigTitleInfoEntity>? = null
    private var mHeaderAndFooterWrapper: NewCarHeaderAndFooterWrapper? = null//列表头尾部封装
    private var mContentlayoutManager: LinearLayoutManager? = null//纵向列表
    private var mInnerlayoutManager:LinearLayoutManager? = null//横向列表
   private var lineId:String? = null
   private var fromCode:String? = null

    /**
     * Stays false until the first time setUserVisibleHint(true) is called, so that first call
     * writes no show log.
     */
    var hasFirstExecute = false
    var visiableToUser = false


    /**
     * Evaluated on first access and cached, so if the context is null at that moment the adapter
     * stays null for the fragment's lifetime.
     */
    private val mAdapter: NewCarSumBigTitleInfoAdapter? by lazy {
        context?.let {
            NewCarSumBigTitleInfoAdapter(this, it,kotlin.collections.ArrayList())
        }
    }
    /**
     * Lazily built like mAdapter; this fragment is passed as the tab-change listener.
     */
    private val mTopAdapter: NewCarTopTagSummarizeAdapter? by lazy {
        context?.let {
            NewCarTopTagSummarizeAdapter(it,java.util.ArrayList(),this)
        }
    }

    override fun createPresenter():SummarizePageFragPresenter {
       return SummarizePageFragPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_summarize_page
    }
    override fun getViewContext(): Context? {
        return context
    }

    /**
     * Wires the bottom button to a match request and the loading view's retry to a fresh summary
     * request.
     */
    override fun initView() {

        //查看更多车型数据
        requireView().findViewById<TextView>(R.id.tv_carcountinfo)?.setOnClickListener {

            // Skips empty values; e.g. selected values ["red","auto"] produce the filter
            // "red,auto".
            var strfilter = StringBuilder()
            for (index in carPropertyValuelist.indices) {
                val tempinfo = carPropertyValuelist[index]
                if (!tempinfo.isEmpty()) {
                    if (index == 0) {
                        strfilter.append(tempinfo)
                    } else {
                        strfilter.append("," + tempinfo)
                    }
                }
            }
            var paramlogmap = HashMap<String,Any?>()
            // The click is logged even if doInterUpcarInfo then sends nothing.
            NewCarActionLogUtils.writeActionLog(context, "newcar-paraview-index", "marksult-click", NewCarConfigStrategy.mCateId, paramlogmap)
            // With nothing selected the filter is empty and doInterUpcarInfo returns without a
            // request.
            doInterUpcarInfo(strfilter.toString())
        }

        val paramActivity = activity as ParamActivity
        val view = requireView().findViewById<RequestLoadingView>(R.id.newcar_summarize_loading_view)
        // The retry button reruns the whole summary load, including the loading state.
        view!!.setErrorListener("重新加载") { requestCarSummarizeDatasAct() }
    }

    override fun initData(){
        // The summary is requested only when arguments exist; lineId and fromCode come from them.
        arguments?.let {
            lineId = it?.getString("lineId")
            fromCode = it?.getString("fromCode")
            requestCarSummarizeDatasAct()
        }
        val fragments: List<Fragment>? = (activity as ParamActivity?)!!.fragments
        // The show log is written here only when the activity holds exactly one fragment;
        // otherwise it is written from setUserVisibleHint on later visibility changes.
        if (fragments != null && fragments.size == 1) {
            NewCarActionLogUtils.writeActionLog(context, "newcar-paraview-index", "show", NewCarConfigStrategy.mCateId, "from_code:$fromCode")
        }
    }

    /**
     * @desc 初始化列表控件
     */
    private fun setRecycler() {
        // Called on every successful load, so each call builds a new wrapper and layout manager
        // and adds another scroll listener.
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_summarize_content)
        // The wrapper puts headers before mAdapter's items, which is why category positions are
        // offset by one in the scroll code.
        mHeaderAndFooterWrapper = NewCarHeaderAndFooterWrapper(mAdapter)
        mContentlayoutManager = LinearLayoutManager(recyclerView.context,RecyclerView.VERTICAL,false)
        recyclerView.layoutManager = mContentlayoutManager
        recyclerView.adapter = mHeaderAndFooterWrapper
        // Must run after the layout manager is set, because the listener casts the list's
        // layoutManager when it is created.
        setRVScrollrListenter()

        val recyclerViewtoptag = requireView().findViewById<RecyclerView>(R.id.rv_floattab)
        // The floating tab list is optional in the layout; when it is missing, mInnerlayoutManager
        // stays null and tab scrolling is skipped.
        if(recyclerViewtoptag!=null){
            mInnerlayoutManager = LinearLayoutManager(recyclerViewtoptag.context,RecyclerView.HORIZONTAL,false)
            recyclerViewtoptag.layoutManager = mInnerlayoutManager
            recyclerViewtoptag.adapter = mTopAdapter
        }
    }

    /**
     * 获取车型综述数据
     */
    fun requestCarSummarizeDatasAct() {
        // The bottom button is hidden while loading; if lineId or fromCode is empty, no request is
        // sent and the loading state stays on screen.
        requireView().findViewById<TextView>(R.id.tv_carcountinfo)?.visibility = View.GONE
        requireView().findViewById<RequestLoadingView>(R.id.newcar_summarize_loading_view)!!.statusToLoading()
        if (!TextUtils.isEmpty(lineId)&& !TextUtils.isEmpty(fromCode))
            getPresenter()?.getCarSummarizePageList(lineId, fromCode)
    }

    /**
     * 获取车型综述，成功返回
     *
     * @param str
     */
    override fun onRequestDataSuccess(str: String?) {
        // The recycler is set up before parsing so that addHeaderViewInfo finds a wrapper to
        // attach the header to.
        requireView().findViewById<TextView>(R.id.tv_carcountinfo)?.visibility = View.VISIBLE
        requireView().findViewById<RequestLoadingView>(R.id.newcar_summarize_loading_view)!!.statusToNormal()
        setRecycler()
         try {
            // A parse failure or any exception below goes to onRequestDataFail, which shows the
            // error state.
            newCarSummarizerEntity = JSON.parseObject(str, NewCarSummarizeEntity::class.java)
            val result = newCarSummarizerEntity?.result
            mCarBigTitleDatas = result?.category
            val lineInfo = result?.line

            if (lineInfo != null) {
                addHeaderViewInfo(lineInfo)
            }

            // An empty or missing category list leaves both adapters' previous contents unchanged.
            if ((mCarBigTitleDatas?.size ?: 0) > 0) {
                mAdapter?.clear()
                mAdapter?.addData(mCarBigTitleDatas)

                mTopAdapter?.clear()
                mTopAdapter?.addData(mCarBigTitleDatas)
            }
        } catch (e: Exception) {
            onRequestDataFail(e)
        }
    }

    /**
     * 获取车型综述，失败返回
     *
     * @param e
     */
    override fun onRequestDataFail(e: Throwable) {
        // The bottom button is shown again even on failure, so matching can still be tried.
        requireView().findViewById<TextView>(R.id.tv_carcountinfo)?.visibility = View.VISIBLE
        requireView().findViewById<RequestLoadingView>(R.id.newcar_summarize_loading_view)!!.statusToError()
    }

    /**
     * 添加头部信息
     * @param lineInfo
     */
    fun addHeaderViewInfo(lineInfo: LineEntity?) {

        if (lineInfo != null) {

            // Replaces any earlier header so that repeated loads do not stack headers; if the
            // wrapper is null, inflaterview is null and every view update below is skipped.
            val inflaterview = mHeaderAndFooterWrapper?.run {
                // The temporary RelativeLayout only supplies layout params; attachToRoot is false
                // and the wrapper adds the view.
                val inflaterview = LayoutInflater.from(context).inflate(R.layout.newcar_itemtype_header_summarize, RelativeLayout(context),false)
                removeAllHeaderView()
                addHeaderView(inflaterview)
                inflaterview
            }

            val imgvCarheadpic = inflaterview?.findViewById<WubaDraweeView>(R.id.imgv_carpic_headinfo)
            val tvHeadCarname = inflaterview?.findViewById<TextView>(R.id.tv_head_carname)
            val tvCarcontentHead = inflaterview?.findViewById<TextView>(R.id.tv_carcontent_head)
            val tvPriceReporter = inflaterview?.findViewById<TextView>(R.id.tv_price_reporter)
            val tvReporter_pricevalue = inflaterview?.findViewById<TextView>(R.id.tv_reporter_pricevalue)
            val tvpriceguide = inflaterview?.findViewById<TextView>(R.id.tv_price_guide)

            if (!lineInfo.name.isNullOrEmpty() && tvHeadCarname != null) {
                tvHeadCarname.text = lineInfo.name
            }

            if (!lineInfo.pic.isNullOrEmpty() && imgvCarheadpic != null) {
                imgvCarheadpic.setImageURL(lineInfo.pic)
            }


            // Joins the present fields with " | ", e.g. brand "A", level "SUV", nation "B" gives
            // "A | SUV | B"; with no brand the text starts with " | ".
            val stringBuilder = StringBuilder()
            if (!lineInfo.brand.isNullOrEmpty()) {
                stringBuilder.append(lineInfo.brand)
            }

            if (!lineInfo.level.isNullOrEmpty()) {
                stringBuilder.append(" | " + lineInfo.level)
            }

            if (!lineInfo.nation.isNullOrEmpty()) {
                stringBuilder.append(" | " + lineInfo.nation)
            }
            tvCarcontentHead?.text = stringBuilder.toString()

            // When there is no dealer price, the label is hidden and the value text keeps whatever
            // it held before.
            if (!lineInfo.dealerPrice.isNullOrEmpty()) {
                tvPriceReporter?.visibility = View.VISIBLE
                tvReporter_pricevalue?.text = lineInfo.dealerPrice
            } else {
                tvPriceReporter?.visibility = View.GONE
            }

            if (!lineInfo.showPrice.isNullOrEmpty()) {
                tvpriceguide?.visibility = View.VISIBLE
                tvpriceguide?.text = "指导价："+lineInfo.showPrice
            } else {
                tvpriceguide?.visibility = View.GONE
            }
        }
    }

    /**
     * 选中或取消配置项时，更新选中属性值与属性实体的集合
     */
    override fun onCheckBoxStateChange(select: Boolean?, carproperEntity: CarProperIntroduceEntity?) {
        // A null select changes neither collection, but restCarList still runs below.
        if (select == true) {
            if (carproperEntity != null && !carProperIntroEntitys.contains(carproperEntity)) {
                carProperIntroEntitys.add(carproperEntity)
            }
            // A null value is never added, so an entity can be selected without contributing to
            // the filter string.
            if (!carPropertyValuelist.contains(carproperEntity?.value) && carproperEntity != null) {
                carproperEntity.value?.let {
                    carPropertyValuelist.add(it)
                }
            }
        } else if (select == false) {
            if (carproperEntity != null && carProperIntroEntitys.contains(carproperEntity)) {
                carProperIntroEntitys.remove(carproperEntity)
            }
            if (carPropertyValuelist.contains(carproperEntity?.value) && carproperEntity != null) {
                carproperEntity.value?.let {
                    carPropertyValuelist.remove(it)
                }
            }
        }
        // Recounts after every change so the bottom button always matches the current selection.
        restCarList()
    }

    /**
     * 选中的配置项变化时，统计所有选中属性下的车型ID
     */
    fun restCarList() {

        // Takes the union of product IDs across the selected entities; e.g. lists [1,2] and [2,3]
        // give 3 IDs, shown as "(3款)".
        val carpid = ArrayList<String>()
        for (index in carProperIntroEntitys.indices) {
            val tempinfoIentiy = carProperIntroEntitys[index]
            val tempcarInfoentitys = tempinfoIentiy.list
            if (tempcarInfoentitys != null) {
                for (indexj in tempcarInfoentitys.indices) {
                    val tempinfo = tempcarInfoentitys[indexj]
                    val carpidtemp = tempinfo?.productId
                     if (carpidtemp != null && !carpid.contains(carpidtemp)) {
                        carpid.add(carpidtemp)
                    }
                }
            }
        }
        upDataBottomCarInfoTitle(carpid)

    }

    /**
     * 汇总选中配置项
     *
     * @param carXinglist
     */
    fun upDataBottomCarInfoTitle(carXinglist: List<String?>?) {
         // Zero IDs make the button unclickable with the inactive background; any other count
         // makes it clickable and shows the count.
         if (carXinglist!=null&&carXinglist!!.size == 0) {
            requireView().findViewById<TextView>(R.id.tv_carcountinfo).isClickable = false
            //底部要更新为查看车型的文字
            requireView().findViewById<TextView>(R.id.tv_carcountinfo)?.text = "标记参数,查看车型"
            requireView().findViewById<TextView>(R.id.tv_carcountinfo)?.setBackgroundResource(R.drawable.newcar_summarize_bottom_noclick_bg)
        } else {
            requireView().findViewById<TextView>(R.id.tv_carcountinfo).isClickable = true
            requireView().findViewById<TextView>(R.id.tv_carcountinfo)?.text = "查看匹配车型(" + carXinglist?.size.toString() + "款)"
            requireView().findViewById<TextView>(R.id.tv_carcountinfo)?.setBackgroundResource(R.drawable.newcar_summarize_bottom_bg)
        }
    }

    /**
     * 点击查看车型，获取车型属性
     */
     fun doInterUpcarInfo(strfilter: String?) {
        // All three strings must be non-empty; otherwise nothing is requested and the loading view
        // is left as is.
        if (!TextUtils.isEmpty(lineId)&& !TextUtils.isEmpty(fromCode)&& !TextUtils.isEmpty(strfilter))
        {
            requireView().findViewById<RequestLoadingView>(R.id.newcar_summarize_loading_view)!!.statusToLoading()
            getPresenter()?.getCarInfoList(lineId, fromCode,strfilter)
        }
    }

    /**
     * Clears the loading state, then opens the match dialog only when the result list is
     * non-empty; zero matches show nothing.
     */
    override fun onCarInfoRequestDataSuccess(str: String?) {
        requireView().findViewById<RequestLoadingView>(R.id.newcar_summarize_loading_view)!!.statusToNormal()
        try {

            val newsummizematchEntity = JSON.parseObject(str, NewCarSummizeMatchEntity::class.java)
            val shownum = newsummizematchEntity?.result?.size?:0
            if (shownum > 0) {
                context?.let {
                    val dialog = NewCarSummarizeCarInfoDialog(it)
                    // The dialog is shown before bindData fills it.
                    dialog.show()
                    dialog.bindData(newsummizematchEntity)
                }

            }

        } catch (e: Exception) {
            onCarInfoRequestDataFail(e)
        }
    }

    /**
     * Failure returns the loading view to normal rather than error, so the list stays usable, and
     * reports the error with a toast.
     */
    override fun onCarInfoRequestDataFail(e: Throwable) {
        requireView().findViewById<RequestLoadingView>(R.id.newcar_summarize_loading_view)!!.statusToNormal()
        ToastUtils.showToast(context, "网络异常，请稍后再试")
    }

    /**
     * 点击顶部跳转到对应模块
     */
    override fun onTopTagStateChange(tagSelectEntity: CateBigTitleInfoEntity?) {

        // Tabs are matched to sections by name, so an entity without a name neither scrolls nor
        // logs.
        if (!TextUtils.isEmpty(tagSelectEntity?.name)) {
            setRecyclerToRightPos(tagSelectEntity?.name)
            var paramlogmap = HashMap<String,Any?>()
            tagSelectEntity?.name?.let {
                paramlogmap["catename"] = it
            }
            NewCarActionLogUtils.writeActionLog(context, "newcar-paraview-index", "tab-click", NewCarConfigStrategy.mCateId, paramlogmap)

        }

    }


    /*
    滚动列表到正确的位置
     */
    private fun setRecyclerToRightPos(name: String?) {
        // Scans the whole list, so when names repeat the last match wins; e.g. a match at index 2
        // scrolls to adapter position 3 to skip the header, 40dp below the top.
        var findPos = -1
        mCarBigTitleDatas?.let {
            for (index in it.indices) {
                val tempname = it[index]?.name
                if (tempname == name) {
                    findPos = index
                }
            }
        }

        if (findPos!= -1)
            mContentlayoutManager?.scrollToPositionWithOffset(findPos+ 1,DisplayUtil.dip2px(context,40F))
    }

    /**
     * 监听列表滚动事件
     */
    private fun setRVScrollrListenter(){
        val rv_content = requireView().findViewById<RecyclerView>(R.id.rv_summarize_content)
        rv_content?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Captured once when the listener is created, so it stays tied to the layout manager
            // set just before in setRecycler.
            var linearLayoutManager:LinearLayoutManager = requireView().findViewById<RecyclerView>(R.id.rv_summarize_content)?.layoutManager as LinearLayoutManager
            var firstVisibleItem:CateBigTitleInfoEntity? = null
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val firstitemPostion = linearLayoutManager.findFirstVisibleItemPosition()
                val firstitem = linearLayoutManager.findViewByPosition(firstitemPostion)
                // Position 0 is the header; the floating tab strip is hidden only when the header
                // is fully at the top.
                if(firstitemPostion==0&&firstitem?.top==0){
                   requireView().findViewById<FrameLayout>(R.id.frame_loattab).visibility = View.GONE
                }else if(firstitemPostion>0){
                    requireView().findViewById<FrameLayout>(R.id.frame_loattab).visibility = View.VISIBLE
                    // With dy 0, as on a layout pass after a programmatic jump, the position
                    // itself is used as the index; while scrolling, it is reduced by one for the
                    // header, e.g. position 3 maps to category 2.
                    firstVisibleItem = if(dy==0){
                         mCarBigTitleDatas?.takeIf { firstitemPostion < it.size }?.get(firstitemPostion)
                    }else{
                         // firstitemPostion is above 0 here, so the index is never negative;
                         // takeIf only guards the upper bound.
                         mCarBigTitleDatas?.takeIf { firstitemPostion - 1 < it.size }?.get(firstitemPostion - 1)
                    }
                    changeItemStatue(firstVisibleItem)
                }
            }
        })
    }
    private fun changeItemStatue(firstVisibleItem: CateBigTitleInfoEntity?) {

        // Clears select on every category and sets it on the name matches, then redraws the tabs
        // and scrolls the strip to the last match.
        if (!TextUtils.isEmpty(firstVisibleItem?.name)) {
            var findPos = -1
            mCarBigTitleDatas?.let {
                for (index in it.indices) {
                    val temptag = it[index]
                    temptag?.select = false
                    if (temptag?.name == firstVisibleItem?.name) {
                        temptag?.select = true
                        findPos = index
                    }
                }
            }
            mTopAdapter?.notifyDataSetChanged()

            if (findPos!= -1)
            mInnerlayoutManager?.scrollToPositionWithOffset(findPos,0)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        visiableToUser = isVisibleToUser
        // The first visible call only sets hasFirstExecute; each later visible call writes a show
        // log if a context exists.
        if (isVisibleToUser) {
            if (hasFirstExecute && context != null) {
                //切换到此fragment的埋点
                NewCarActionLogUtils.writeActionLog(context, "newcar-paraview-index", "show", NewCarConfigStrategy.mCateId, "from_code:$fromCode")
            }
            hasFirstExecute = true
        }
    }

    /**
     * 处理对比点击
     */
    override fun doCompare() {
        // Acts only while this page is marked visible; the click is logged even when no compare
        // action is present.
        if (visiableToUser) {
            newCarSummarizerEntity?.result?.top?.compare?.action?.let {
                PageTransferManager.jump(context, it)
            }
                val contentlog = HashMap<String,Any?>()
                contentlog["tabname"] = "对比”"
                NewCarActionLogUtils.writeActionLog(context,"newcar-paraview-index","project-click",NewCarConfigStrategy.mCateId,contentlog)
        }
    }

    /**
     * 处理分享点击
     */
    override fun doShare() {
        // Opens the share dialog only when share data is non-empty and an activity with a fragment
        // manager is attached.
        if (visiableToUser) {
            val shareData = newCarSummarizerEntity?.result?.top?.shareData
            if (shareData!=null&&shareData.size > 0) {
                val supportFragmentManager = activity?.supportFragmentManager
                val shareDialogFragment = ShareDialogFragment(shareData)
                supportFragmentManager?.let { shareDialogFragment.show(it, "") }
            }
        }
    }

    private fun dosetRedComparedDot(compareCount: Int?) {
    }
    override  fun onDestroyView() {
        super.onDestroyView()
    }

}
