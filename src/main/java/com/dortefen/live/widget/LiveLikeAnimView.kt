/*
 * Draws a stream of like icons that float up a fixed zigzag path and fade out, one icon per
 * recorded tap. Each call to startPopupAnimation stores a timestamp. The first call also starts an
 * 8 ms ticker that calls invalidate until endPopupAnimation passes, and later calls push that
 * deadline back. On each tick, onDraw places every stored timestamp's icon along the path by
 * elapsed time. When the ticker ends or fails, the timestamps are cleared and a final redraw
 * removes the icons.
 */
package com.dortefen.live.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.PathMeasure
import android.util.AttributeSet
import android.view.View
import com.dortefen.zenvelor.R
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class LiveLikeAnimView : View {

    /**
     * One tap time per icon currently on screen; the list only empties when the ticker stops, so
     * finished icons stay in it until then.
     */
    private val startAnimTimes = ArrayList<Long>()

    /**
     * Total life of one icon in ms; the first ANIMATION_STAY ms of it the icon waits at the path
     * start.
     */
    private val ANIMATION_DURATION = 1200L
    private val ANIMATION_STAY = 100L
    /**
     * True while the ticker runs, so a second call only extends the deadline instead of starting
     * another ticker.
     */
    private var isPopupAnimation: Boolean = false
    private var startPopupAnimation: Long = -1
    private var endPopupAnimation: Long = 0

    private var iconSize: Int = 0

    /**
     * Built lazily on the first draw from the view size at that moment and then kept.
     */
    private var mPath: Path? = null
    private val mPathMeasure = PathMeasure()
    /**
     * Reused output buffer for getPosTan; drawIcon reads it right after each lookup.
     */
    private val position = floatArrayOf(0.0f, 0.0f)

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        // Example: 30 dp at density 3.0 gives 30 * 3 + 0.5 = 90.5, truncated to 90 px.
        iconSize = dp2px(context, 30f)
    }

    fun startPopupAnimation() {
        val time = System.currentTimeMillis()
        startAnimTimes.add(time)
        // Moving the deadline to this tap plus the full duration keeps the ticker alive until the
        // newest icon has finished.
        if (isPopupAnimation) {
            endPopupAnimation = time + ANIMATION_DURATION
            return
        }

        isPopupAnimation = true

        // takeWhile reads the shared deadline on every tick, so extensions made by later taps take
        // effect without resubscribing.
        Observable.interval(0, 8, TimeUnit.MILLISECONDS)
                .takeWhile {
                    System.currentTimeMillis() <= endPopupAnimation
                }.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Long>() {
                    override fun onCompleted() {
                        isPopupAnimation = false
                        startAnimTimes.clear()
                        invalidate()
                    }

                    override fun onError(e: Throwable) {
                        isPopupAnimation = false
                        startAnimTimes.clear()
                        invalidate()
                    }

                    override fun onNext(aLong: Long?) {
                        invalidate()
                    }

                    // onStart runs when subscribe is called, before the first tick, so the
                    // deadline is set before takeWhile first reads it.
                    override fun onStart() {
                        isPopupAnimation = true
                        startPopupAnimation = System.currentTimeMillis()
                        endPopupAnimation = startPopupAnimation + ANIMATION_DURATION
                    }
                })
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The path rises from startY in five segments whose heights are fractions of centerY (37,
        // 35, 38, 28 and 30 parts of 170). Their side offsets alternate left and right and shrink
        // from 14 dp to 6 dp.
        if (mPath == null) {
            val centerX = width / 2.0f
            val centerY = height.toFloat() - iconSize
            val startY = height.toFloat() - iconSize / 2.0f

            mPath = Path()
            mPath?.moveTo(centerX, startY)
            val offsetY = (startY-37 * centerY / 170)
            mPath?.lineTo(centerX - dp2px(context, 14f), offsetY)
            mPath?.lineTo(centerX + dp2px(context, 12f), (offsetY-35 * centerY / 170))
            var offsetY2 = (offsetY-35 * centerY / 170-38 * centerY / 170)
            mPath?.lineTo(centerX - dp2px(context, 10f), offsetY2)
            offsetY2 = offsetY2 - 28 * centerY / 170
            mPath?.lineTo(centerX + dp2px(context, 8f), offsetY2)
            mPath?.lineTo(centerX - dp2px(context, 6f), offsetY2 - 30 * centerY / 170)
            // A moveTo adds no segment, so the measured length covers only the zigzag.
            mPath?.moveTo(centerX, iconSize / 2.0f)
            mPathMeasure.setPath(mPath, false)
        }

        if (startAnimTimes.isNotEmpty()) {
            val time = System.currentTimeMillis()
            val length = mPathMeasure.length
            var startTime: Long
            for (i in 0 until startAnimTimes.size) {
                startTime = startAnimTimes[i]
                // Progress stays 0 for the first 100 ms and then grows linearly over the remaining
                // 1100 ms, capped at 1. Example: 650 ms after the tap, (650 - 100) / 1100 = 0.5.
                var progress = Math.min(1.0f,
                        Math.max(0, time - startTime - ANIMATION_STAY) * 1.0f / (ANIMATION_DURATION - ANIMATION_STAY)).toDouble()

                // With progress 0.5, position is 0.5^1.5 ≈ 0.35 of the length and the fade term is
                // 0.125, giving alpha 255 - 31.9 → 223. The cube keeps icons almost opaque until
                // near the end.
                val progressPos = Math.pow(progress, 1.5).toFloat()
                val progressAlpha = Math.pow(progress, 3.0).toFloat()

                mPathMeasure.getPosTan(progressPos * length, position, null)

                var alpha = 255.0f - progressAlpha * 255.0f

                // The icon is chosen by list index, so the ninth tap reuses the first drawable.
                drawIcon(canvas, ICONS[i % ICONS.size], position, alpha.toInt())
            }
        }
    }

    private fun drawIcon(canvas: Canvas, icon: Int, position: FloatArray, alpha: Int) {
        // Bounds form an iconSize square centred on the path point; the shift halves iconSize.
        var half = iconSize shr 1
        var px = position[0]
        var py = position[1]
        val drawable = resources.getDrawable(icon)
        drawable.alpha = alpha
        drawable.setBounds(
                (px - half).toInt(),
                (py - half).toInt(),
                (px + half).toInt(),
                (py + half).toInt()
        )
        drawable.draw(canvas)
    }

    companion object {
        private var ICONS = intArrayOf(
                R.drawable.video_live_like_popup_1,
                R.drawable.video_live_like_popup_2,
                R.drawable.video_live_like_popup_3,
                R.drawable.video_live_like_popup_4,
                R.drawable.video_live_like_popup_5,
                R.drawable.video_live_like_popup_6,
                R.drawable.video_live_like_popup_7,
                R.drawable.video_live_like_popup_8
        )

        private fun dp2px(context: Context, dpValue: Float): Int {
            // Adding 0.5 before truncation rounds positive results to the nearest pixel.
            val scale = context.resources.displayMetrics.density
            return (dpValue * scale + 0.5f).toInt()
        }
    }
}
