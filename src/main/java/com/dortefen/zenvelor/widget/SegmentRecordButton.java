/*
 * Runs segmented recording as a small state machine. onClick moves between the states and consults
 * the listener, while mTick, reposted every 50 ms during a segment, redraws the progress arc and
 * ends the segment once recordTime has passed. mRecordedCount is the one counter shared by clicks,
 * ticks, rollback and delete, and it grows only when a segment runs to its end. The owner sets the
 * segment count and record time before the first tap; with a count of zero no segment can start.
 */
package com.dortefen.zenvelor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * The record button of the segmented recording page. A tap starts the next segment, which stops by
 * itself after recordTime seconds; once every segment is recorded a tap composes them, and after
 * composing a tap finishes. States: 0 ready, 2 recording, 3 all recorded, 4 composed.
 */
public class SegmentRecordButton extends View implements View.OnClickListener {

    public static final int STATE_READY = 0;
    public static final int STATE_RECORDING = 2;
    public static final int STATE_ALL_RECORDED = 3;
    public static final int STATE_COMPOSED = 4;
    /**
     * The elapsed time is checked once per period, so a segment can run up to about 50 ms past
     * recordTime.
     */
    private static final long FRAME_MS = 50;

    /**
     * The index is zero-based and equals the number of segments already recorded when that segment
     * starts.
     */
    public interface SegmentRecordListener {
        /** Returns false to refuse starting segment index. */
        boolean startRecord(int index);

        void recordSegmentFinish(int index);

        void merageClick();

        void finishRecord();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArc = new RectF();
    private SegmentRecordListener mListener;
    private int mSegmentCount;
    private int mRecordedCount;
    private long mRecordTimeMs;
    /**
     * Uptime taken at the tap that started the current segment; mTick and onDraw both measure
     * progress from it.
     */
    private long mRecordStart;
    private int mState = STATE_READY;

    /**
     * Polls the running segment. It redraws the arc and reposts itself until the time is up, then
     * ends the segment and stops posting.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // rollBackWhenInPause or reset may already have left the recording state, and then a
            // pending tick does nothing.
            if (mState != STATE_RECORDING) {
                return;
            }
            if (SystemClock.uptimeMillis() - mRecordStart >= mRecordTimeMs) {
                // The index is captured before the increment so the listener gets the segment that
                // just ended.
                int index = mRecordedCount;
                mRecordedCount++;
                // With 3 segments, finishing index 2 makes the count 3 and selects
                // STATE_ALL_RECORDED. Finishing index 1 leaves the count at 2 and returns to
                // STATE_READY.
                mState = mRecordedCount >= mSegmentCount ? STATE_ALL_RECORDED : STATE_READY;
                invalidate();
                if (mListener != null) {
                    mListener.recordSegmentFinish(index);
                }
            } else {
                invalidate();
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public SegmentRecordButton(Context context) {
        this(context, null);
    }

    public SegmentRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        setContentDescription("拍摄");
    }

    public void setSegmentRecordListener(SegmentRecordListener listener) {
        mListener = listener;
    }

    public void setSegmentCount(int count) {
        mSegmentCount = count;
    }

    /** Seconds of each segment. */
    public void setRecordTime(int seconds) {
        // Long arithmetic, so 5 seconds becomes 5000 ms without int overflow for large inputs.
        mRecordTimeMs = seconds * 1000L;
    }

    public int getState() {
        return mState;
    }

    /**
     * The only way to reach STATE_COMPOSED, which no other method here sets. mRecordedCount is
     * left unchanged.
     */
    public void setState(int state) {
        mState = state;
        invalidate();
    }

    /** Drops the segment being recorded when recording is interrupted; returns the segments kept. */
    public int rollBackWhenInPause() {
        // The count was not increased for the unfinished segment, so cancelling the tick and
        // returning to ready drops it.
        if (mState == STATE_RECORDING) {
            removeCallbacks(mTick);
            mState = STATE_READY;
            invalidate();
        }
        return mRecordedCount;
    }

    /**
     * The count stops at 0. Returning to ready, including from STATE_ALL_RECORDED, lets the freed
     * segment be recorded again.
     */
    public void delSegment() {
        if (mRecordedCount > 0) {
            mRecordedCount--;
        }
        mState = STATE_READY;
        invalidate();
    }

    public void reset() {
        removeCallbacks(mTick);
        mRecordedCount = 0;
        mState = STATE_READY;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        switch (mState) {
            case STATE_READY:
                // A segment starts only while slots remain and the listener accepts the index. On
                // refusal the state stays ready.
                if (mRecordedCount < mSegmentCount && mListener.startRecord(mRecordedCount)) {
                    mState = STATE_RECORDING;
                    mRecordStart = SystemClock.uptimeMillis();
                    postDelayed(mTick, FRAME_MS);
                    invalidate();
                }
                break;
            case STATE_ALL_RECORDED:
                mListener.merageClick();
                break;
            case STATE_COMPOSED:
                mListener.finishRecord();
                break;
            // Taps while recording land here and are ignored, so a segment ends only through
            // mTick, rollBackWhenInPause or reset.
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the tick loop so no callbacks reach a detached view.
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is one twelfth of the shorter side. The filled circle is inset by a full
        // stroke, leaving a ring for the arc.
        float stroke = size / 12f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mState == STATE_COMPOSED ? Color.parseColor("#34C759")
                : mState == STATE_ALL_RECORDED ? Color.parseColor("#FF9500") : Color.parseColor("#FF552E"));
        canvas.drawCircle(cx, cy, size / 2f - stroke, mPaint);
        if (mState == STATE_RECORDING && mRecordTimeMs > 0) {
            // Elapsed time over record time, capped at 1. With 10000 ms and 2500 ms elapsed this
            // is 0.25, a 90 degree arc drawn clockwise from the top.
            float progress = Math.min(1f, (SystemClock.uptimeMillis() - mRecordStart) / (float) mRecordTimeMs);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke);
            mPaint.setColor(Color.WHITE);
            // Inset by half a stroke so the arc's width stays inside the view.
            mArc.set(cx - size / 2f + stroke / 2, cy - size / 2f + stroke / 2, cx + size / 2f - stroke / 2, cy + size / 2f - stroke / 2);
            canvas.drawArc(mArc, -90, 360 * progress, false, mPaint);
        }
    }
}
