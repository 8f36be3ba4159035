/*
 * Renders a bottom action bar for a car series detail screen. It inflates its layout into itself,
 * caches the child views, and shows each button (collect, PK, share, dealer, ask price) when
 * bindData gets a non-null entry for it. Click handlers read the current Data when clicked, so
 * bindData and setCollect can change state after listeners are set. While a PK entry is bound, an
 * event-bus subscription keeps the PK badge count current; it starts on bind or attach and is
 * dropped on detach. An optional instruction overlay is built from the point texts and hidden on
 * the next touch dispatched to this view.
 */
package com.dortefen.newcar.seriesdetail.detail.card

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.hybrid.action.event.PKNumActionEvent
import com.dortefen.newcar.commonlib.share.ShareBean
import com.dortefen.newcar.commonlib.share.ShareDialogFragment
import com.dortefen.newcar.seriesdetail.NewCarSeriesDetailApi
import com.dortefen.rx.RxDataManager
import com.dortefen.rx.utils.RxWubaSubsriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class BottomNavigationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    class KV<T>(var key: String = "", var value: T)
    /**
     * Each non-null entry makes bindData show and fill one button. pointCollect also decides
     * whether the instruction overlay is built at all: bindData skips it when pointCollect is
     * null, even if pointShare or pointRight is set.
     */
    class Data(
            var collect: KV<Boolean>? = null,
            var pk: KV<Int>? = null,
            var share: KV<String>? = null,
            var dealer: KV<String>? = null,
            var askPrice: KV<String>? = null,
            var pointCollect: String? = null,
            var pointShare: String? = null,
            var pointRight: String? = null
    )

    var itemView: ViewGroup? = null

    private var tvCollect: TextView? = null
    private var imageCollect: WubaDraweeView? = null

    private var containerCollect: View? = null
    private var tvDealer: TextView? = null
    private var imagePK: WubaDraweeView? = null
    private var tvPK: TextView? = null
    private var tvNumPK: TextView? = null
    private var containerPK: View? = null
    private var tvDealerTip: TextView? = null
    private var containerDealer: View? = null
    private var tvAskPrice: TextView? = null
    private var tvAskPriceTip: TextView? = null
    private var containerAskPrice: View? = null
    private var imageShare: WubaDraweeView? = null
    private var tvShare: TextView? = null
    private var containerShare: View? = null

    private var tvPointLeft: TextView? = null
    private var containerPointLeft: View? = null

    private var tvPointRight: TextView? = null
    private var containerPointRight: View? = null
    private var containerInstruction: View? = null

    private var mEventSubscribe: Subscription? = null


    private lateinit var mParentView: View
    private var onClickListener: OnClickListener? = null


    /**
     * Starts as an empty Data, so setCollect before bindData changes nothing, and collect clicks
     * do nothing until a collect entry is bound.
     */
    private var mData: Data = Data()
    /**
     * Lets dispatchTouchEvent hide the overlay once instead of looking it up on every touch.
     */
    private var mInstructionLayerShowing: Boolean = false

    init {
        initView(context)
    }

    /**
     * Views are resolved in init, so this can be called any time after construction. Each
     * container gets its own lambda that forwards to the matching callback.
     */
    fun setOnClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
        containerCollect?.setOnClickListener {
            // Reads mData when the click happens, so the flag passed is the latest value from
            // bindData or setCollect. Nothing fires while no collect entry is bound.
            mData.collect?.value?.let { onClickListener.onClickCollect(it) }
        }
        containerPK?.setOnClickListener {
            onClickListener.onClickPK()
        }
        containerShare?.setOnClickListener {
            onClickListener.onClickShare()
        }
        containerAskPrice?.setOnClickListener {
            onClickListener.onAskPrice()
        }

        containerDealer?.setOnClickListener {
            onClickListener.onClickDealer()
        }
    }


    private fun initView(context: Context) {
        // With attachToRoot true, inflate returns the root, so itemView is this FrameLayout
        // itself.
        itemView = LayoutInflater.from(context).inflate(R.layout.newcar_layout_series_detail_bottom_new, this, true) as ViewGroup
        // the layout is attached to this view, so the instruction layer is looked up here
        mParentView = this
        // All view fields are nullable and used with safe calls, so an id missing from the layout
        // leaves that control inert.
        itemView?.run {
            containerCollect = findViewById(R.id.collect_ll)
            imageCollect = findViewById(R.id.collect_iv)
            tvCollect = findViewById(R.id.collect_tv)


            containerPK = findViewById(R.id.pk_cl)
            imagePK = findViewById(R.id.pk_iv)
            tvPK = findViewById(R.id.pk_tv)
            tvNumPK = findViewById(R.id.pk_tv_num)


            containerShare = findViewById(R.id.share_ll)
            imageShare = findViewById(R.id.share_iv)
            tvShare = findViewById(R.id.share_tv)

            containerDealer = findViewById(R.id.linear_connect_fatory)
            tvDealer = findViewById(R.id.tv_series_detail_bottom_reduce_text)
            tvDealerTip = findViewById(R.id.tv_series_detail_bottom_reduce_text_tips)

            containerAskPrice = findViewById(R.id.linear_ask_price)
            tvAskPrice = findViewById(R.id.tv_series_detail_bottom_obtain_text)
            tvAskPriceTip = findViewById(R.id.tv_series_detail_bottom_obtain_text_tips)

            containerInstruction = findViewById(R.id.rl_instruction)

            containerPointLeft = findViewById(R.id.ll_point_left)
            tvPointLeft = findViewById(R.id.tv_instruction1)

            containerPointRight = findViewById(R.id.ll_point_right)
            tvPointRight = findViewById(R.id.tv_instruction)
        }
    }


    /**
     * isStore picks the drawable: true gives the pressed image, false the normal one.
     */
    private fun handleNewCollectBtn(title: String, isStore: Boolean) {
        containerCollect?.visibility = View.VISIBLE
        tvCollect?.text = title
        if (isStore) {
            imageCollect?.setImageResource(R.drawable.newcar_collect_pre)
        } else {
            imageCollect?.setImageResource(R.drawable.newcar_collect_nor)
        }
    }

    private fun handleNewShareBtn(text: String, image: String?) {
        containerShare?.visibility = View.VISIBLE
        imageShare?.setImageURL(image)
        tvShare?.text = text
    }

    private fun handleNewDealerBtn(text: String, tipText: String?) {
        containerDealer?.visibility = View.VISIBLE
        tvDealer?.text = text
        // A null or empty tip leaves the tip view's visibility and text as they were.
        if (tipText.isNullOrEmpty().not()) {
            tvDealerTip?.visibility = View.VISIBLE
            tvDealerTip?.text = tipText
        }
    }

    var scrollToDealerCard: (() -> Unit)? = null

    fun scrollToDealerCard(scrollToDealerCard: () -> Unit) {
        this.scrollToDealerCard = scrollToDealerCard
    }

    private fun handleNewPriceBtn(text: String, tipText: String?) {
        containerAskPrice?.visibility = View.VISIBLE
        tvAskPrice?.text = text
        if (tipText.isNullOrEmpty().not()) {
            tvAskPriceTip?.visibility = View.VISIBLE
            tvAskPriceTip?.text = tipText
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-subscribes only when a PK entry is bound and no subscription is live. Reattaching
        // after a detach restores live counts without a second subscription.
        if (mData.pk != null && mEventSubscribe == null) {
            monitorEvent()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing the reference lets the next onAttachedToWindow create a fresh subscription.
        mEventSubscribe?.unsubscribe()
        mEventSubscribe = null
    }

    private fun monitorEvent() {
        // Cancels any earlier subscription first, so repeated binds with a pk entry keep a single
        // one.
        mEventSubscribe?.unsubscribe()
        // Events are delivered on the main thread because updatePKNum touches views. Null events
        // are filtered out, and an event with a null num is ignored.
        mEventSubscribe = RxDataManager.getBus().observeEvents(PKNumActionEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .filter { it != null }
                .subscribe(object : RxWubaSubsriber<PKNumActionEvent>() {
                   override fun onNext(t: PKNumActionEvent?) {
                        t?.num?.let { updatePKNum(it) }
                    }
                })
    }

    private fun updatePKNum(num: Int) {
        // Examples: 5 shows "5", 99 shows "99", 100 shows "99+", and 0 or a negative number hides
        // the badge.
        if (1 <= num && num <= 99) {
            tvNumPK?.visibility = View.VISIBLE
            tvNumPK?.text = num.toString()
        } else if (num > 99) {
            tvNumPK?.visibility = View.VISIBLE
            tvNumPK?.text = "99+"
        } else {
            tvNumPK?.visibility = View.GONE
        }
    }

    private fun handlePKBtn(text: String, num: Int) {
        containerPK?.visibility = View.VISIBLE
        tvPK?.text = text
        updatePKNum(num)
        // Subscribes even before the view is attached. onAttachedToWindow then sees a live
        // subscription and does not add another.
        monitorEvent()
    }

    /**
     * A null bean is ignored and keeps the previous data. A non-null bean replaces mData, but
     * buttons whose entries are now null keep whatever state they had.
     */
    fun bindData(bean: Data?) {
        bean?.let {
            mData = it
            it.collect?.let {
                handleNewCollectBtn(it.key, it.value)
            }
            it.pk?.let {
                handlePKBtn(it.key, it.value)
            }
            it.share?.let {
                handleNewShareBtn(it.key, it.value)
            }
            it.dealer?.let {
                handleNewDealerBtn(it.key, it.value)
            }
            it.askPrice?.let {
                handleNewPriceBtn(it.key, it.value)
            }
            if (it.pointCollect != null) {
                handleInstructionLayerUI(it.pointCollect, it.pointShare, it.pointRight)
            }
        }
    }

    /**
     * Updates the bound collect entry in place. If no collect entry was bound, the safe calls skip
     * everything and the button stays untouched.
     */
    fun setCollect(des: String, isCollect: Boolean) {
        mData.collect?.key = des
        mData.collect?.value = isCollect
        mData.collect?.let {
            handleNewCollectBtn(it.key, it.value)
        }

    }

    /**
     * Any touch reaching this bar, including one on a button, first hides the overlay. The touch
     * is then dispatched normally, so it still reaches its target.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        removeInstructionUI()
        return super.dispatchTouchEvent(ev)
    }


    fun removeInstructionUI() {
        if (mInstructionLayerShowing) {
            // mParentView is this view, so this finds the same overlay that containerInstruction
            // holds.
            mParentView.findViewById<RelativeLayout>(R.id.rl_instruction).visibility = GONE
            mInstructionLayerShowing = false
        }
    }

    private fun handleInstructionLayerUI(collectGuide: String?, shareGuide: String?, askPriceGuide: String?) {
        // The overlay is shown only if at least one of the three texts is non-blank. Otherwise
        // only the flag is cleared.
        val isHide = collectGuide.isNullOrBlank() && shareGuide.isNullOrBlank() && askPriceGuide.isNullOrBlank()
        if (isHide.not()) {
            containerInstruction?.visibility = View.VISIBLE
            //收藏引导
            if (collectGuide.isNullOrBlank().not()) {
                containerPointLeft?.visibility = View.VISIBLE
                tvPointLeft?.text = collectGuide
            }

            //分享引导
            if (shareGuide.isNullOrBlank().not()) {
                // Share text reuses the left pointer container: it becomes full width and 58dp
                // high, with a 58dp left margin. It also overwrites any collect text set above, so
                // share text wins when both are present.
                val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(context, 58.0f))
                layoutParams.setMargins(ScreenUtils.dp2px(context, 58.0f), 0, 0, 0)
                containerPointLeft?.layoutParams = layoutParams
                containerPointLeft?.visibility = View.VISIBLE
                tvPointLeft?.text = shareGuide
            }

            //试驾询价/立即订车引导
            if (askPriceGuide.isNullOrBlank().not()) {
                tvPointRight?.text = askPriceGuide
                // Posting to the main looper delays reading the ask-price button's position until
                // a later main-thread message, instead of during the bind call.
                Handler(context.mainLooper).post {
                    val containerAskPrice = mParentView.findViewById<LinearLayout>(R.id.linear_ask_price)
                    val x = containerAskPrice.x + containerAskPrice.width / 2
                    // The pointer's width runs up to the ask-price button's horizontal centre. For
                    // example, x = 600 px and width = 200 px give a width of 700 px.
                    val pointRightLayoutParams = RelativeLayout.LayoutParams(x.toInt(), ScreenUtils.dp2px(context, 58.0f))
                    containerPointRight?.layoutParams = pointRightLayoutParams
                    containerPointRight?.visibility = View.VISIBLE
                }
            }
            // Set right away, even though the right pointer becomes visible only when the posted
            // block runs.
            mInstructionLayerShowing = true
        } else {
            mInstructionLayerShowing = false
        }
    }

    /**
     * Sends the share record without waiting for it: the request runs on the io scheduler, the
     * result arrives on the main thread and is discarded. The subscription is not stored, so
     * detaching does not cancel it.
     */
    fun shareRecordAct(mTaskId: String, line_id: String){
        NewCarSeriesDetailApi.shareRecord(mTaskId, line_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : RxWubaSubsriber<Any?>() {
                    override fun onNext(t: Any?) {
                        // the record result is not used
                    }
                })
    }

    fun showShareUI(data: List<ShareBean.ShareEntity>) {
        // The cast requires the view's context to be a FragmentActivity; any other context throws
        // ClassCastException.
        val fragmentManager = (context as FragmentActivity).supportFragmentManager
        val dialogFragment = ShareDialogFragment(data)
        dialogFragment.show(fragmentManager, "")
    }

    /**
     * onClickCollect receives the currently bound collect flag. The other callbacks carry no data.
     */
    interface OnClickListener {
        fun onClickCollect(isCollect: Boolean)
        fun onClickPK()
        fun onClickShare()
        fun onAskPrice()
        fun onClickDealer()
    }
}
