/*
 * Builds the bottom action bar of the series detail screen from a SeriesBottomAreaBean. createView
 * inflates the bar into the supplied container. bindData then picks one of two ViewStub layouts: a
 * bean with a button list routes each item by its type to a handler that shows and wires one
 * block, and a bean without one fills the fixed fields of the older layout. Clicks go to listener
 * classes that take this controller, to the router, or to the share and sale-notice dialogs, and
 * most of them write action logs. A PK count badge follows bus events until destroy, and a guide
 * overlay stays up until the next touch reaches dispatchTouchEvent.
 */
package com.dortefen.newcar.seriesdetail.ctrl

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.hybrid.action.event.PKNumActionEvent
import com.dortefen.newcar.commonlib.share.ShareBean
import com.dortefen.newcar.commonlib.share.ShareDialogFragment
import com.dortefen.newcar.seriesdetail.NewCarSeriesDetailActivity
import com.dortefen.newcar.seriesdetail.NewCarSeriesDetailApi
import com.dortefen.newcar.seriesdetail.ctrl.base.NewCarSeriesDetailBaseCtrl
import com.dortefen.newcar.seriesdetail.data.bean.ButtonItem
import com.dortefen.newcar.seriesdetail.data.bean.SeriesBottomAreaBean
import com.dortefen.newcar.seriesdetail.utils.buildCounseActionUrl
import com.dortefen.newcar.seriesdetail.utils.buildRecomlog
import com.dortefen.newcar.seriesdetail.widget.DealerDialog
import com.dortefen.newcar.seriesdetail.widget.noticedialog.SaleNoticeDialog
import com.dortefen.rx.RxDataManager
import com.dortefen.rx.utils.RxWubaSubsriber
import com.dortefen.wbrouter.core.WBRouter

import java.util.HashMap

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Takes the container to inflate into, the line id used in logs and share reports, an info id, and
 * a protocol string that buildRecomlog reads when the consult button is tapped.
 */
class BottomNavigationCtrl(
    context: Context,
    private val viewGroup: ViewGroup,
    val lineID: String?,
    val infoId: String,
    var mProtocol: String?,
) :
    NewCarSeriesDetailBaseCtrl<SeriesBottomAreaBean>(context) {

    /**
     * Found in handlePKBtn and null until a pk button is bound, so the ?. calls in updatePKNum do
     * nothing before then.
     */
    private var pkNum: TextView? = null

    /**
     * Assigned in createView and read by bindData and every handler, so createView must run first
     * or the lateinit access throws.
     */
    private lateinit var mParentView: View
    var dealerDialog: DealerDialog? = null
    /**
     * Copied from the store button item in handleNewStoreBtn and used there to pick the collected
     * or normal icon.
     */
    private var isStore: Boolean = false

    //在线咨询提示语弹层显示标志位
    private var mInstructionLayerShowing = false
    /**
     * The single bus subscription for PK counts; monitorEvent replaces it and destroy releases it.
     */
    private var mEventSubscribe: Subscription? = null

    override fun createView(): View? {
        // With a non-null root, inflate attaches the layout to viewGroup and returns viewGroup, so
        // mParentView is the container itself and later lookups search all of it.
        mParentView =
            LayoutInflater.from(context).inflate(R.layout.newcar_layout_series_detail_bottom,viewGroup)

        return mParentView;
    }

    /**
     * A null bean leaves the bar empty; a non-null button list, even an empty one, selects the new
     * stub, otherwise the old stub and its fixed fields are used.
     */
    override fun bindData(bean: SeriesBottomAreaBean?) {

        bean ?: return
        if (bean.button != null) {
            val js = mParentView.findViewById<ViewStub>(R.id.stub_new)
            js.inflate()
            updateValues(bean)
        } else {
            val view = mParentView.findViewById<ViewStub>(R.id.stub_old)
            view.inflate()
            oldValues(bean)
        }

    }

    /**
     * Shows the PK block and sets its title and click listener, then sets the starting count and
     * subscribes so later count events update the same badge.
     */
    private fun handlePKBtn(item: ButtonItem) {
        val pkLayout = mParentView.findViewById<ConstraintLayout>(R.id.pk_cl)
        pkLayout.visibility = View.VISIBLE
        val pkTitle = mParentView.findViewById<TextView>(R.id.pk_tv)
        pkTitle.text = item.text
        val pkContent = mParentView.findViewById<ConstraintLayout>(R.id.pk_content)
        pkContent.setOnClickListener(PkContentClickListener(this,item))
        pkNum = mParentView.findViewById(R.id.pk_tv_num)
        updatePKNum(item.num)
        monitorEvent()

    }

    /**
     * Example: 5 shows "5", 150 shows "99+", and 0 or a negative count hides the badge.
     */
    private fun updatePKNum(num: Int) {
        if (num in 1..99) {
            pkNum?.visibility = View.VISIBLE
            pkNum?.text = num.toString()
        }else if(num>99){
            pkNum?.visibility = View.VISIBLE
            pkNum?.text = "99+"
        }else{
            pkNum?.visibility = View.GONE
        }
    }


    private fun monitorEvent() {
        // Dropping the previous subscription first keeps a second pk button from stacking two
        // listeners on the bus.
        mEventSubscribe?.unsubscribe()
        // Events are moved to the main thread before PKNumEventFilter decides which ones reach the
        // badge.
        mEventSubscribe = RxDataManager.getBus()
            .observeEvents(PKNumActionEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .filter(PKNumEventFilter)
            .subscribe(object :RxWubaSubsriber<PKNumActionEvent>(){
                override fun onNext(event: PKNumActionEvent?) {
                    // A null event or null num skips the update and leaves the badge as it is.
                    val num =  event?.num?.toInt()
                    if (num != null) {
                        updatePKNum(num)
                    }
                }
            })

    }

    override fun dispatchTouchEvent(ev: MotionEvent?) {
        // Any touch that reaches this controller hides the guide overlay first, then passes the
        // event on to the base class unchanged.
        removeInstructionUI()
        super.dispatchTouchEvent(ev)
    }

    private fun removeInstructionUI() {
        // The flag makes hiding a one-time step; later touches find it false and do no lookups.
        if (mInstructionLayerShowing) {
            var instructionLayer = mParentView.findViewById<RelativeLayout>(R.id.rl_instruction)
            instructionLayer.visibility = View.GONE
            mInstructionLayerShowing = false
        }
    }


    /**
     * 在线咨询提示语弹层处理逻辑
     */
    private fun handleInstructionLayerUI(bean: SeriesBottomAreaBean) {
        // The overlay is shown only when guide_area is present with isGuide true; guideType then
        // chooses which bubble is filled.
        var guideArea = bean.guide_area
        if (guideArea != null && guideArea.isGuide) {
            var instructionLayer = mParentView.findViewById<RelativeLayout>(R.id.rl_instruction)
            instructionLayer.visibility = View.VISIBLE
            val leftParent = instructionLayer.findViewById<RelativeLayout>(R.id.ll_point_left)
            // A guideType outside the three cases still shows the overlay layer and sets the flag,
            // but no bubble is set up here.
            when (guideArea.guideType) {
                "store" -> {
                    leftParent.visibility = View.VISIBLE
                    val leftTv = leftParent.findViewById<TextView>(R.id.tv_instruction1)
                    leftTv?.text = guideArea.guideText
                }
                "share" -> {
                    // For share, the left bubble gets a height of 58 dp and a left margin of 58
                    // dp, both converted to pixels.
                    val dp70 = ScreenUtils.dp2px(context, 58F)
                    val rlparams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dp70);
                    rlparams.setMargins(ScreenUtils.dp2px(context, 58F), 0, 0, 0)
                    leftParent.layoutParams = rlparams
                    val shareTv = leftParent.findViewById<TextView>(R.id.tv_instruction1)
                    shareTv?.text = guideArea.guideText
                    leftParent.visibility = View.VISIBLE
                }
                "askprice" -> {
                    val rightParent = instructionLayer.findViewById<RelativeLayout>(R.id.ll_point_right)
                    if (rightParent != null) {
                        val tv = rightParent.findViewById<TextView>(R.id.tv_instruction)
                        tv?.text = guideArea.guideText
                    }
                    // The right bubble's width depends on where the ask-price button sits, so the
                    // measurement is posted to the main looper and reads x and width on a later
                    // message rather than during binding.
                    val rPost = Runnable {
                        var linearAsk =
                            mParentView.findViewById<LinearLayout>(R.id.linear_ask_price)
                        val locationX = linearAsk.x
                        val width = linearAsk.width
                        // Example: a button at x 600 px with width 200 px gives 700, so the bubble
                        // ends at the button's horizontal centre.
                        val llPos = (locationX + width / 2).toInt()
                        val rlparams = RelativeLayout.LayoutParams(llPos,ScreenUtils.dp2px(context, 58F));
                        rightParent.layoutParams = rlparams
                        rightParent.visibility = View.VISIBLE
                    }
                    Handler(context.mainLooper).post(rPost)
                }

            }
            // Set whenever the overlay layer was made visible, so the next touch hides it.
            mInstructionLayerShowing = true
        } else {
            mInstructionLayerShowing = false
        }
    }

    /**
     * 更新选配图底部布局
     * @param bean
     */
    private fun updateValues(bean: SeriesBottomAreaBean?) {
        // Items are handled in list order, and any type other than dealer, store, share or pk is
        // treated as the price button; the overlay runs after the loop because the askprice case
        // measures linear_ask_price.
        bean ?: return
        bean.button?.let { items->
            items.forEach {
                when (it.type) {
                    "dealer" -> {
                        handleNewDealerBtn(it)
                    }
                    "store" -> {
                        handleNewStoreBtn(it, bean)
                    }
                    "share" -> {
                        handleNewShareBtn(it, bean)
                    }
                    "pk" -> {
                        handlePKBtn(it)
                    }
                    else -> {
                        handleNewPriceBtn(it)
                    }
                }
            }
        }
        //处理拦截提示蒙层显示
        handleInstructionLayerUI(bean)
    }


    //选配图改版在线咨询按钮样式处理
    private fun handleNewPriceBtn(it: ButtonItem) {
        // Shows the consult block with the item's text; the tips line is made visible only for a
        // non-empty subText, otherwise it keeps the visibility from the layout.
        val linearAskPrice=mParentView.findViewById<View>(R.id.linear_ask_price)
        linearAskPrice.visibility=View.VISIBLE
        var tv_series_detail_bottom_obtain_text =mParentView.findViewById<TextView>(R.id.tv_series_detail_bottom_obtain_text)
        tv_series_detail_bottom_obtain_text.text = it.text

        var tv_series_detail_bottom_obtain_text_tips=mParentView.findViewById<TextView>(R.id.tv_series_detail_bottom_obtain_text_tips)
        if (!TextUtils.isEmpty(it.subText)) {
            tv_series_detail_bottom_obtain_text_tips.visibility=View.VISIBLE
            tv_series_detail_bottom_obtain_text_tips.text = it.subText
        }
        // Captured outside the listener so the click uses this item's action.
        val action = it.action
        linearAskPrice.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Opens the URL built from the action, then writes an "im" log only when
                // buildRecomlog returns a value, adding "recomlog" only when that value has a
                // "json" entry.
                WBRouter.navigation(context,buildCounseActionUrl(context,action))
                //推荐日志
                val recomEx= buildRecomlog(mProtocol)
                recomEx?.let {
                    val map= HashMap<String,Any>()
                    if(recomEx["json"]!=null){
                        map.put("recomlog",recomEx["json"].toString())

                    }
                    NewCarActionLogUtils.writeActionLog(context, "detail", "im", NewCarConfigStrategy.mCateId,map)
                }
                // This click log is written on every tap, carrying lineID and a fixed "f" value.
                val map1= HashMap<String,Any?>()
                map1.put("lineID",lineID)
                map1.put("f","834")
                NewCarActionLogUtils.writeActionLog(context, "newcar-line-index", "toprice-click", NewCarConfigStrategy.mCateId,map1)

            }

        })
    }


    /**
     * 处理最低价
     * @param it
     */
    private fun handleNewDealerBtn(it: ButtonItem) {
        // Works like the price handler: it shows the dealer block and its text, reveals the tips
        // line only for a non-empty subText, and hands the click to DealerClickListener.
        val linearDealer=mParentView.findViewById<View>(R.id.linear_connect_fatory)
        linearDealer.visibility=View.VISIBLE
        val tvSeriesDetailBottomReduceText = mParentView.findViewById<TextView>(R.id.tv_series_detail_bottom_reduce_text)
        tvSeriesDetailBottomReduceText.text = it.text

        val tvSeriesDetailBottomReduceTextTips=mParentView.findViewById<TextView>(R.id.tv_series_detail_bottom_reduce_text_tips)
        if(!TextUtils.isEmpty(it.subText)){
            tvSeriesDetailBottomReduceTextTips.visibility=View.VISIBLE
            tvSeriesDetailBottomReduceTextTips.text = it.subText
        }


        linearDealer.setOnClickListener(DealerClickListener(this,it))
    }

    /**
     * 处理选配图改版 分享按钮显示
     */
    private fun handleNewShareBtn(item: ButtonItem, bean: SeriesBottomAreaBean) {
        // The icon and text are always shown, but the click is wired on the icon only when
        // shareData exists, which also keeps the !! in the listener from meeting null.
        val shareLayout=mParentView.findViewById<View>(R.id.share_ll)
        shareLayout.visibility=View.VISIBLE
        mParentView.findViewById<WubaDraweeView>(R.id.share_iv).setImageURL(item.icon)
        val activityText = mParentView.findViewById<TextView>(R.id.share_tv)
        activityText.text = item.text
        if (item.shareData != null) {
            mParentView.findViewById<WubaDraweeView>(R.id.share_iv).setOnClickListener(object : View.OnClickListener {
                // Each tap logs the click, reports the share with the bean's task id and lineID,
                // and then opens the share dialog.
                override fun onClick(v: View?) {
                    NewCarActionLogUtils.writeActionLog(context, "newcar-line-index", "share-click", NewCarConfigStrategy.mCateId)
                    shareRecordAct(bean.mTaskId, lineID)
                    showShareUI(item.shareData!!)
                }
            })
        }
    }


    /**
     * 处理收藏按钮显示
     *
     * @param bean
     */
    private fun handleNewStoreBtn(it: ButtonItem, bean: SeriesBottomAreaBean) {
        // The collected state decides between the pressed and normal icon; StoreClickListener gets
        // the whole bean and this controller.
        val collectIv=mParentView.findViewById<View>(R.id.collect_ll)
        collectIv.visibility=View.VISIBLE
        //收藏title
        val title = mParentView.findViewById<TextView>(R.id.collect_tv)
        title.text = it.text
        this.isStore = it.isStore
        //收藏按钮设置
        if (isStore) {
            mParentView.findViewById<WubaDraweeView>(R.id.collect_iv).setImageResource(R.drawable.newcar_collect_pre)
        } else {
            mParentView.findViewById<WubaDraweeView>(R.id.collect_iv).setImageResource(R.drawable.newcar_collect_nor)
        }
        mParentView.findViewById<View>(R.id.collect_iv).setOnClickListener(StoreClickListener(this,bean))
    }


    /**
     * 系列页分享上报请求
     */

    fun shareRecordAct(mTaskId: String?, line_id: String?) {
        // The report request runs on the io scheduler and its result is delivered on the main
        // thread to ShareRecordSubscriber.
        NewCarSeriesDetailApi.shareRecord(mTaskId, line_id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(ShareRecordSubscriber())
    }



    /**
     * 处理全部车系
     *
     * @param bean
     */
    private fun oldValues(bean: SeriesBottomAreaBean?) {
        // Each of the three old-style buttons fills its text only when it is present in the bean,
        // and the obtain-price click is attached only when its action is non-empty.
        bean ?: return
        val reducePrceBtn = bean.reduce_prce_btn
        if (reducePrceBtn != null) {
            mParentView.findViewById<WubaDraweeView>(R.id.iv_series_detail_bottom_icon).setImageURL(reducePrceBtn.icon)
            val tvSeriesDetailBottomIconText = mParentView.findViewById<TextView>(R.id.tv_series_detail_bottom_icon_text)
            tvSeriesDetailBottomIconText.text = reducePrceBtn.text
        }

        val appointBtn = bean.appoint_btn
        if (appointBtn != null) {
            val tvSeriesDetailBottomReduceText = mParentView.findViewById<TextView>(R.id.tv_series_detail_bottom_reduce_text)
            tvSeriesDetailBottomReduceText.text = appointBtn.text

            val tvSeriesDetailBottomReduceSubText = mParentView.findViewById<TextView>(R.id.tv_series_detail_bottom_reduce_sub_text)
            tvSeriesDetailBottomReduceSubText.text = appointBtn.sub_text
        }
        val obtainPriceBtn = bean.obtain_price_btn
        if (obtainPriceBtn != null) {
            val tvSeriesDetailBottomObtainText = mParentView.findViewById<TextView>(R.id.tv_series_detail_bottom_obtain_text)
            tvSeriesDetailBottomObtainText.text = obtainPriceBtn.text

            val tvSeriesDetailBottomObtainSubText = mParentView.findViewById<TextView>(R.id.tv_series_detail_bottom_obtain_sub_text)
            tvSeriesDetailBottomObtainSubText.text = obtainPriceBtn.sub_text

            val action = obtainPriceBtn.action
            if (!action.isNullOrEmpty()) {
                //获取底价处理
                mParentView.findViewById<LinearLayout>(R.id.ll_series_detail_bottom_obtain).setOnClickListener(ObtainPriceClickListener(obtainPriceBtn,this,bean))

            }

        }
        //        降价通知
        mParentView.findViewById<LinearLayout>(R.id.ll_series_detail_bottom_down_price).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                //降价通知日志
                NewCarActionLogUtils.writeActionLog(context, "newcar-line-index", "price-click", NewCarConfigStrategy.mCateId, "line_id：$lineID")
                // Mode 2 is used for the down-price notice and mode 3 for the reduce dialog below;
                // the cast needs the hosting context to be NewCarSeriesDetailActivity, or the tap
                // throws ClassCastException.
                SaleNoticeDialog.Builder(context, 2)
                    .setReduceBtn(bean?.reduce_prce_btn?.box)
                    .setSubmitClickListener(context as NewCarSeriesDetailActivity)
                    .build()
                    .show()
            }
        })

        //         降低全款价
        mParentView.findViewById<LinearLayout>(R.id.ll_series_detail_bottom_reduce).setOnClickListener(object:View.OnClickListener {
            override fun onClick(v: View?) {
                //                 文案: 降低全款价
                NewCarActionLogUtils.writeActionLog(context, "newcar-line-index", "lowprice-click", NewCarConfigStrategy.mCateId, "line_id：$lineID")
                SaleNoticeDialog.Builder(context, 3)
                    .setReduceBtn(bean?.appoint_btn?.box)
                    .setSubmitClickListener(context as NewCarSeriesDetailActivity)
                    .build()
                    .show()
            }
        })
    }

    fun showShareUI(
        data: List<ShareBean.ShareEntity>) {
        // Needs a FragmentActivity context for its fragment manager; the dialog is shown with an
        // empty tag.
        val fragmentManager = (context as FragmentActivity).supportFragmentManager
        val shareDialogFragment = ShareDialogFragment(data)
        shareDialogFragment.show(fragmentManager, "")
    }

    override fun getType(): Nothing? = null
    /**
     * Releases the PK count subscription so bus events stop reaching this controller's views.
     */
    override fun destroy() {
        mEventSubscribe?.unsubscribe()
    }

}
