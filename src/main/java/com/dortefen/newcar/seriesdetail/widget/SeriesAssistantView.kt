/*
 * Floating assistant that shows a small collapsed icon and, on tap, slides out a panel carrying a
 * randomly picked line from the list given to setData. setData must be called first: it stores the
 * list and the auto-collapse delay, and until the list is non-empty, taps on the icon do nothing.
 * A tap calls setMessage, which hides the icon, shows the panel, plays the expand slide and posts
 * collapseRunnable on the main-thread handler. After the delay, or when the panel's close button
 * is pressed, the collapse slide runs and its end listener swaps the panel back for the icon.
 */
package com.dortefen.newcar.seriesdetail.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.dortefen.commons.picture.fresco.widget.WubaSimpleDraweeView
import com.dortefen.newcar.base.CarInitializer
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.SharedPreferencesUtil
import com.dortefen.newcar.base.utils.picture.fresco.UriUtil
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.store.utils.dpToPx

import java.util.Random

class SeriesAssistantView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private val collapseUrl = "https://pic1.cdn.example/nowater/assets/n_v3ed8454e2f4d74ca3a89eae6a1d0e329e.png?uploader=uploader01&sourcename=detail_assistant.png"
    private val expandUrl = "https://pic1.cdn.example/nowater/assets/n_v32c5274e4a80341d1bd58aa319186650a.png?uploader=uploader01&sourcename=detail_assistant_expand.png"

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Auto-collapse delay in milliseconds; setData overwrites it from seconds, and its default of
     * 3 seconds matches this initial 3000.
     */
    private var time = 3000

    private val collapseView: View
    private val collapseImgView: WubaSimpleDraweeView
    private val expandView: View
    private val expandImgView: WubaSimpleDraweeView
    private val expandTextView: TextView

    private val expandAnimator: ObjectAnimator
    private val collapseAnimator: ObjectAnimator
    private val collapseListener: Animator.AnimatorListener

    /**
     * Messages the icon tap picks from; null or empty turns the tap into a no-op.
     */
    private var loopList: List<String>? = null


    init {
        val view = LayoutInflater.from(context).inflate(R.layout.newcar_series_assistant_view, this, true)

        collapseView = view.findViewById(R.id.view_assistant_collapse)
        collapseImgView = view.findViewById(R.id.img_assistant_collapse)
        // With ?.apply, a layout lacking this button simply gets no listener.
        view.findViewById<View>(R.id.assistant_collapse_close)?.apply {
            setOnClickListener {
                // Remember when the user closed the assistant
                SharedPreferencesUtil.getInstance(context).setLong(TAG, System.currentTimeMillis())
                collapseView.visibility = View.GONE
                NewCarActionLogUtils.writeActionLog(CarInitializer.getApplicationContext(), "newcar-line-index", "assistant-close", NewCarConfigStrategy.mCateId)
            }
        }
        view.findViewById<View>(R.id.assistant_expand_close)?.apply {
            setOnClickListener {
                // Only starts the slide; the pending auto-collapse is removed by collapseListener
                // once the slide ends.
                startCollapseTranslateAnimation()
                NewCarActionLogUtils.writeActionLog(CarInitializer.getApplicationContext(), "newcar-line-index", "assistant-hint-close", NewCarConfigStrategy.mCateId)
            }
        }
        collapseImgView.setImageURI(UriUtil.parseUri(collapseUrl), null)
        collapseView.setOnClickListener {
            // Checked before logging, so no show event is written when there is nothing to show.
            if (loopList.isNullOrEmpty()) return@setOnClickListener
            val params = HashMap<String, Any?>().also {
                it["number"] = "0"
            }
            NewCarActionLogUtils.writeActionLog(CarInitializer.getApplicationContext(), "newcar-line-index", "assistant-hint-show", NewCarConfigStrategy.mCateId, params)
            // Show a random message from the list
            loopList?.let { list ->
                setMessage(list.get(Random().nextInt(list.size)))
            }
        }

        expandImgView = view.findViewById(R.id.img_assistant_expand)
        val textView: View = view.findViewById(R.id.text_assistant_expand)
        GradientDrawable().let {
            it.cornerRadius = 6f.dpToPx()
            it.setColor(Color.parseColor("#94000000"))
            textView.background = it
        }
        expandImgView.setImageURI(UriUtil.parseUri(expandUrl), null)
        expandView = view.findViewById(R.id.view_assistant_expand)
        // An empty listener makes the panel clickable, so it consumes taps instead of letting them
        // reach views behind it.
        expandView.setOnClickListener {}
        expandTextView = view.findViewById(R.id.tv_assistant_expand)
        // Starts hidden; only startExpandTranslateAnimation makes it visible.
        expandView.visibility = View.GONE
        // Both animators move the panel, not the icon: expand runs translationX from -50 to 50 px
        // over 1000 ms and collapse runs the reverse, so the panel rests at +50 px when open and
        // at -50 px after closing.
        expandAnimator = ObjectAnimator.ofFloat(expandView, "translationX", -50f, 50f)
        expandAnimator.duration = 1000
        collapseAnimator = ObjectAnimator.ofFloat(expandView, "translationX", 50f, -50f)
        collapseAnimator.duration = 1000
        collapseListener = object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            // Runs only after the collapse slide finishes, so the panel stays visible while it
            // slides back. Removing collapseRunnable here drops an auto-collapse that is still
            // pending when the close button ended the panel early, so the slide isn't replayed
            // later.
            override fun onAnimationEnd(animation: Animator) {
                expandView.visibility = View.GONE
                collapseView.visibility = View.VISIBLE
                handler.removeCallbacks(collapseRunnable)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        }
        collapseAnimator.addListener(collapseListener)
    }

    private fun startExpandTranslateAnimation() {
        collapseView.visibility = View.GONE
        expandView.visibility = View.VISIBLE
        expandAnimator.start()
        // The panel collapses on its own `time` ms after it expands.
        handler.postDelayed(collapseRunnable, time.toLong())
    }

    private fun startCollapseTranslateAnimation() {
        collapseAnimator.start()
    }

    /**
     * time is in seconds, so time = 5 gives a 5000 ms auto-collapse. visible = false hides the
     * icon without logging a show event; the list and delay are stored either way.
     */
    fun setData(loopList: List<String>?, time: Int = 3, visible: Boolean = true) {
        this.loopList = loopList
        this.time = time * 1000
        if (visible) {
            collapseView.visibility = View.VISIBLE
            NewCarActionLogUtils.writeActionLog(CarInitializer.getApplicationContext(), "newcar-line-index", "assistant-show", NewCarConfigStrategy.mCateId)
        } else {
            collapseView.visibility = View.GONE
        }
    }

    fun setMessage(noticeText: String) {
        expandTextView.text = noticeText
        startExpandTranslateAnimation()
    }

    /**
     * Removing before adding keeps a single copy of the listener. onDetachedFromWindow strips all
     * listeners, so without this a reattached view would collapse without restoring the icon.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        collapseAnimator.removeListener(collapseListener)
        collapseAnimator.addListener(collapseListener)
    }

    /**
     * Cancelling before removing listeners lets a running collapse still reach onAnimationEnd and
     * restore the icon; clearing the handler keeps collapseRunnable from firing after detach.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        expandAnimator.cancel()
        collapseAnimator.cancel()
        expandAnimator.removeAllListeners()
        collapseAnimator.removeAllListeners()
        handler.removeCallbacks(collapseRunnable)
    }

    /**
     * Declared after init but only read from callbacks that run once construction is done;
     * referencing it directly in init would see it uninitialized.
     */
    private val collapseRunnable = Runnable {
        startCollapseTranslateAnimation()
    }

    companion object {

        private const val TAG = "SeriesAssistantView"
    }
}
