/*
 * Runs a like button for a live stream. It shows the running like count and routes taps into local
 * increments, popup animations and listener callbacks. A touch-down schedules a message 500 ms
 * later. If the finger is still down then, InternalHandler starts an Rx ticker that adds a like
 * every 500 ms while the finger stays down. Release either counts a single tap or reports the
 * likes the ticker has not yet sent. Tickers are kept in mCompositeSubscription and unsubscribed
 * on detach. setupLikeInfo and setupLikeNum merge outside counts without lowering the local one.
 */
package com.dortefen.live.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.rx.utils.RxUtils
import com.dortefen.zenvelor.R
import java.lang.ref.WeakReference
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * 直播点赞，控制整个直播过程中点赞相关的操作
 */
class LiveLikeView : LinearLayout, View.OnTouchListener {
    /**
     * Holds this view only weakly and delivers the delayed long-press message on the thread that
     * created the view.
     */
    private val mHandler: InternalHandler
    private var mCompositeSubscription: CompositeSubscription? = null
    private var mAutoIncreaseSubscription: Subscription? = null
    private var mLikeAnimView: LiveLikeAnimView? = null
    private var mLikeNumText: TextView? = null
    private var mLikeImageLayout: FrameLayout? = null
    private var mLikeImage: ImageView? = null
    private var mLiveLikeListener: LiveLikeListener? = null
    private var isTouchDown: Boolean = false
    private var isLongTouch: Boolean = false
    private var mLikeNum: Int = 0
    /**
     * State 1 means liked and shows the filled icon; any other value shows the empty icon.
     */
    private var mLikeState: Int = 0
    private var isLikeClickable: Boolean = true
    /**
     * Counts steps in the current press: 1 after touch-down, then one more per ticker tick. It is
     * reset to 0 on release.
     */
    private var mIncrease: Int = 0
    /**
     * Count at the last onSendLike report, so each report carries only the likes added since.
     */
    private var mLastLikeNum: Int = 0
    private var connManager: ConnectivityManager? = null

    constructor(context: Context) : super(context) {
        mHandler = InternalHandler(this)
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mHandler = InternalHandler(this)
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mHandler = InternalHandler(this)
        init(context)
    }

    private fun init(context: Context) {
        View.inflate(context, R.layout.video_live_like_layout, this)
        connManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initViews()
    }

    private fun initViews() {
        mLikeAnimView = findViewById(R.id.like_anim_view)
        mLikeNumText = findViewById(R.id.like_num_text)
        // Shows the current count as soon as the text view is found.
        displayLikeNum(mLikeNum)
        mLikeImageLayout = findViewById(R.id.like_image_layout)
        if (mLikeImageLayout != null) {
            mLikeImageLayout?.setOnTouchListener(this)
        }
        mLikeImage = findViewById(R.id.like_image)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing isTouchDown also makes a running auto-increase ticker's takeWhile stop.
        isTouchDown = false
        RxUtils.unsubscribeIfNotNull(mCompositeSubscription)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // A listener returning true swallows the down event. The later release then finds
            // mIncrease at 0, and onEndIncrease counts nothing.
            if (mLiveLikeListener!=null && mLiveLikeListener?.onTouchLikeView()!!) return true
        }

        // Events are still consumed while likes are disabled, so the press does nothing at all.
        if (!isLikeClickable) {
            return true
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isTouchDown = true
                isLongTouch = false
                mIncrease++             // 单击
                onStartIncrease()       // 记录单次点击开始时的点赞数
                // If release comes within 500 ms, this message is removed and the press counts as
                // a single tap.
                mHandler.sendEmptyMessageDelayed(
                        MSG_START_UP_NUMBER_AUTO, 500
                )
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mHandler.removeMessages(MSG_START_UP_NUMBER_AUTO)
                isTouchDown = false
                // isLongTouch was set by startAutoIncrease only if the delayed message fired.
                onEndIncrease(mIncrease, isLongTouch)
                mIncrease = 0
            }
        }
        return true
    }

    private fun onStartIncrease() {
        mLastLikeNum = mLikeNum
    }

    /**
     * Reports only on odd steps, so during a long press likes go out in batches. Example: count 10
     * at touch-down with mIncrease 1. Tick 1 makes 11, sends 1 and stores 11. Tick 2 makes 12 and
     * sends nothing. Tick 3 makes 13 and sends 2.
     */
    private fun onIncrease(increase: Int) {
        // local display now
        mLikeNum++
        setupLikeState(1)
        displayLikeNum(mLikeNum)
        showLikeImageAnim()
        // send like
        if (increase % 2 == 1) { // send every 2 plus
            if (mLiveLikeListener != null) {
                mLiveLikeListener?.onSendLike(mLikeNum - mLastLikeNum)
            }
            mLastLikeNum = mLikeNum
        }
        // popup
        if (mLikeAnimView != null) {
            mLikeAnimView?.startPopupAnimation()
        }
        if (mLiveLikeListener != null) {
            mLiveLikeListener?.onLikeIncrease(increase)
        }
    }

    /**
     * Ignores presses that never started. A short tap adds and sends exactly one like. A long
     * press sends only the difference not yet reported, e.g. 12 - 11 = 1 if released after tick 2
     * above.
     */
    private fun onEndIncrease(increase: Int, isLongTouch: Boolean) {
        if (increase != 0) {
            if (!isLongTouch) {
                // local display now
                mLikeNum++
                setupLikeState(1)
                displayLikeNum(mLikeNum)
                if (mLiveLikeListener != null) {
                    mLiveLikeListener?.onSendLike(1)
                }
                // popup
                if (mLikeAnimView != null) {
                    mLikeAnimView?.startPopupAnimation()
                }
                if (mLiveLikeListener != null) {
                    mLiveLikeListener?.onLikeIncrease(1)
                }

                showLikeImageAnim()
            } else {
                if (mLikeNum != mLastLikeNum) {
                    if (mLiveLikeListener != null) {
                        // send like
                        mLiveLikeListener?.onSendLike(mLikeNum - mLastLikeNum)
                    }
                }
            }
        }
    }

    private fun showLikeImageAnim() {
        if (mLikeImage == null) {
            return
        }
        // Pulses the heart icon to 1.4 times its size and back over 200 ms.
        val scaleX = ObjectAnimator.ofFloat(mLikeImage, "scaleX", *floatArrayOf(1.0f, 1.4f, 1.0f))
        val scaleY = ObjectAnimator.ofFloat(mLikeImage, "scaleY", *floatArrayOf(1.0f, 1.4f, 1.0f))
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleX, scaleY)
        animatorSet.duration = 200
        animatorSet.start()
    }

    /**
     * Start auto increase up like number event
     */
    private fun startAutoIncrease() {
        // Set before the guard so the release is treated as long even if a ticker already exists.
        isLongTouch = true
        if (mAutoIncreaseSubscription != null && !mAutoIncreaseSubscription!!.isUnsubscribed) {
            return
        }
        // The first tick fires immediately, so the first auto like lands 500 ms after touch-down.
        mAutoIncreaseSubscription = Observable.interval(0, UP_NUMBER_INTERVAL_MILLS.toLong(), TimeUnit.MILLISECONDS)
                .takeWhile { isTouchDown }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Long>() {
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onNext(aLong: Long?) {
                        // Checked again on the main thread because the finger may lift between
                        // emission and delivery.
                        if (!isTouchDown) return
                        onIncrease(mIncrease)
                        mIncrease++
                    }
                })
        mCompositeSubscription = RxUtils.createCompositeSubscriptionIfNeed(mCompositeSubscription)
        mCompositeSubscription?.add(mAutoIncreaseSubscription)
    }

    fun getLikeState(): Int {
        return mLikeState
    }

    fun startPreviewAnimation() {
        // Eight popups 500 ms apart, about 3.5 s in all, with no change to the count and no
        // listener calls.
        val subscription = Observable.interval(0, 500, TimeUnit.MILLISECONDS)
                .take(8)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Long>() {
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onNext(aLong: Long?) {
                        if (mLikeAnimView != null) {
                            mLikeAnimView?.startPopupAnimation()
                        }
                    }
                })
        mCompositeSubscription = RxUtils.createCompositeSubscriptionIfNeed(mCompositeSubscription)
        mCompositeSubscription?.add(subscription)
    }

    fun setLikeClickable(clickable: Boolean) {
        isLikeClickable = clickable
    }

    /**
     * setup like num and state
     */
    fun setupLikeInfo(state: Int, num: Int) {
        setupLikeState(state)
        setupLikeNum(num)
    }

    /**
     * Sync like state
     */
    private fun setupLikeState(state: Int) {
        // Skipping an unchanged state avoids resetting the same image.
        if (mLikeState == state) {
            return
        }
        mLikeState = state
        if (mLikeState == 1) {  // local like
            if (mLikeImage != null) {
                mLikeImage?.setImageResource(R.drawable.video_btn_liked)
            }
        } else {
            if (mLikeImage != null) {
                mLikeImage?.setImageResource(R.drawable.video_btn_like)
            }
        }
    }

    /**
     * Sync like num
     */
    fun setupLikeNum(likeNum: Int) {
        // Only raises the count, so a smaller outside value never lowers the locally increased
        // count.
        if (likeNum > mLikeNum) {
            mLikeNum = likeNum
            displayLikeNum(mLikeNum)
        }
    }

    private fun displayLikeNum(likeNum: Int) {
        // From 100000 up, the count is shown in units of 万 (10,000) with one decimal rounded down.
        // Example: 123456 gives 12.3456, shown as "12.3万"; 100000 gives "10.0万".
        if (likeNum >= 100000) {
            val decimalFormat = DecimalFormat("#.0")
            decimalFormat.roundingMode = RoundingMode.FLOOR

            if (mLikeNumText != null) {
                mLikeNumText?.text = String.format("%s万", decimalFormat.format(likeNum.toDouble() / 10000))
            }
        } else {
            if (mLikeNumText != null) {
                mLikeNumText?.text = likeNum.toString()
            }
        }
    }

    /**
     * 设置点赞监听
     *
     * @param listener
     */
    fun setLiveLikeListener(listener: LiveLikeListener) {
        mLiveLikeListener = listener
    }

    /**
     * onTouchLikeView returning true vetoes a press. onSendLike receives each batch to report, and
     * onLikeIncrease receives the step value shown locally.
     */
    interface LiveLikeListener {
        fun onTouchLikeView(): Boolean
        fun onSendLike(sendLikeNum: Int)
        fun onLikeIncrease(likeIncrease: Int)
    }

    companion object {
        /**
         * Period of the auto-increase ticker in ms.
         */
        private val UP_NUMBER_INTERVAL_MILLS = 500
        private val MSG_START_UP_NUMBER_AUTO = 1
    }

    /**
     * Uses a weak reference so a pending message does not keep a detached view alive; if the view
     * has been collected, the message does nothing.
     */
    private class InternalHandler constructor(view: LiveLikeView) : Handler() {
        private val mView: WeakReference<LiveLikeView>

        init {
            this.mView = WeakReference(view)
        }

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                LiveLikeView.MSG_START_UP_NUMBER_AUTO -> {
                    if (mView != null) {
                        val liveLikeView = mView.get()
                        liveLikeView?.startAutoIncrease()
                    }
                }
            }
        }
    }

}
