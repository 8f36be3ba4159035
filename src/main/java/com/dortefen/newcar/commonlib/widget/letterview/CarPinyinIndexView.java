/*
 * A vertical index strip that splits its height evenly among the entries of mLetters and maps
 * touches to those entries. dispatchTouchEvent turns the touch Y into a slot index and makes the
 * strip partly visible. It then calls performSelected, which fires the overlay callback and then
 * the selection callback, and stores the index in mTouchIndex. onDraw paints a highlight behind
 * that slot and draws every label centred in its slot. Each selection restarts an 800 ms dismiss
 * timer that asks the overlay listener to hide, and detaching cancels the timer and hides the
 * overlay at once.
 */
package com.dortefen.newcar.commonlib.widget.letterview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dortefen.baseui.WubaHandler;

import java.util.ArrayList;
import java.util.List;

public class CarPinyinIndexView extends View {

    public static final String SEARCH_LETTER = "$";
    public static final String OCCUPY_LEETER = "#";
    /**
     * Drawn top to bottom with one equal slot per entry; setLetters replaces the whole list.
     */
    public List<Letter> mLetters = new ArrayList<>();
    protected Paint mPaint = new Paint();
    protected OnItemSelectedListener mListener;
    /**
     * mPreviousIndex and mNextIndex hold the neighbours of the touched slot; they may be -1 or
     * equal to the list size, which drawBg treats as no neighbour.
     */
    protected int mNextIndex;
    protected int mPreviousIndex;
    private OverlayViewListener overlayViewListener;
    /**
     * -1 means no slot is touched, so onDraw draws no highlight; it can also hold an index outside
     * the list while the finger is past the strip's end, and then no slot matches either.
     */
    protected int mTouchIndex = -1;
    private boolean mIsHighApi;
    /**
     * Supplies isFinished: true when there is no context or the hosting Activity is finishing, and
     * false for any other context.
     */
    private WubaHandler mHandler = new WubaHandler() {

        /**
         * 是否处于销毁中
         *
         * @return
         */
        @Override
        public boolean isFinished() {
            if (null == getContext()) {
                return true;
            } else if (getContext() instanceof Activity) {
                Activity host = (Activity) getContext();
                return host.isFinishing();
            } else {
                return false;
            }
        }
    };

    public CarPinyinIndexView(Context context) {
        super(context);
        init();
    }

    public CarPinyinIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CarPinyinIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setOverlayViewListener(OverlayViewListener listener) {
        this.overlayViewListener = listener;
    }

    /**
     * A null list is ignored and the current letters stay; otherwise the list is kept by
     * reference, not copied, and a redraw is requested.
     */
    public void setLetters(List<Letter> letters) {

        if (letters == null) {
            return;
        }
        this.mLetters = letters;
        invalidate();

    }

    public List<Letter> getLetters() {
        return mLetters;
    }

    /**
     * Starts fully transparent; ACTION_DOWN raises alpha to 0.3 and ACTION_UP or ACTION_CANCEL
     * sets it back to 0, so the strip shows during a touch and still receives touches while
     * invisible.
     */
    private void init() {
        mIsHighApi = isHighApi();
        if (mIsHighApi) {
            setAlpha(0f);
        } else {
            getBackground().setAlpha(0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An empty list draws nothing, which also keeps the division below from dividing by zero.
        final int count = mLetters.size();
        if (count == 0) {
            return;
        }
        int h = getHeight();
        int w = getWidth();
        // Integer division: a 520 px strip with 26 letters gives 20 px slots, and any remainder is
        // left blank at the bottom.
        int itemH = h / count;
        // The background pass runs before the text pass so labels are drawn over the highlight;
        // the neighbour indices are set just before drawBg reads them.
        for (int i = 0; i < count; i++) {
            if (i == mTouchIndex) {
                mPreviousIndex = i - 1;
                mNextIndex = i + 1;
                drawBg(canvas, itemH);
            }

        }
        for (int index = 0; index < count; index++) {
            mPaint.setColor(Color.parseColor("#999999"));
            // Fewer than 9 letters use 32 px text, otherwise 24 px; the paint is reset after each
            // label, so colour, size and antialiasing are set again on every iteration.
            float textSize = mLetters.size() < 9 ? 32f : 24f;
            mPaint.setTextSize(textSize);
            mPaint.setAntiAlias(true);
            float xPos = w / 2 - mPaint.measureText(mLetters.get(index).key) / 2;
            // Baseline at the slot's midpoint: with 20 px slots, letter 3 sits at y = 60 + 10 =
            // 70.
            float yPos = itemH * index + itemH / 2;
            if (index == mTouchIndex) {

                mPaint.setColor(Color.parseColor("#ff552e"));
                mPreviousIndex = index - 1;
                mNextIndex = index + 1;

            }
            if (index == mTouchIndex) {
                mPaint.setColor(Color.parseColor("#FF552E"));
            }
            canvas.drawText(mLetters.get(index).key, xPos, yPos, mPaint);
            mPaint.reset();// 重置画笔
        }
    }

    /**
     * Paints the highlight for mTouchIndex from mPreviousIndex and mNextIndex as set by the
     * caller. Example with 20 px slots, index 5 and a 40 px wide view: top 100 and bottom 120; a
     * previous slot moves top to 80 and adds an upward half-disc of radius 20 centred at y 80; a
     * next slot gives bottom 120 + 20 - 20 = 120 with a downward half-disc centred there; the
     * rectangle fills 80 to 120.
     */
    public void drawBg(Canvas canvas, int itemH) {
        mPaint.setColor(Color.parseColor("#f8cfc7"));
        int top = (int) (mTouchIndex * itemH);
        int bottom = (int) (top + itemH);
        if (mPreviousIndex >= 0) {
            top = top - itemH;
            canvas.drawArc(new RectF(0, top - getWidth() / 2, getWidth(), top + getWidth() / 2), 0f, -180f, true, mPaint);
        }
        if (mNextIndex < mLetters.size()) {
            bottom = bottom + itemH - getWidth() / 2;
            canvas.drawArc(new RectF(0, bottom - getWidth() / 2, getWidth(), bottom + getWidth() / 2), 0f, 180, true, mPaint);

        }
        canvas.drawRect(new RectF(0, top, getWidth(), bottom), mPaint);
    }

    /**
     * Consumes every event, even when there are no letters, so the strip keeps the whole gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // touch keyword的个数
        final int letterSize = mLetters.size();
        if (letterSize == 0) {
            return true;
        }
        final int action = event.getAction();
        // Touch Y scaled to a slot: in a 1000 px strip with 20 letters, y = 125 gives 2.5,
        // truncated to 2; points past the bottom give indices of at least the list size, which
        // performSelected ignores.
        final int upIndex = (int) (event.getY() / getHeight() * letterSize);

        switch (action) {
            // onTouchDown is delivered before the first onSelected of the gesture.
            case MotionEvent.ACTION_DOWN:
                if (mIsHighApi) {
                    setAlpha(0.3f);
                } else {
                    getBackground().setAlpha(70);
                }
                if (null != mListener) {
                    mListener.onTouchDown();

                }
                performSelected(upIndex);
                mTouchIndex = upIndex;
                invalidate();

                break;
            case MotionEvent.ACTION_MOVE:
                // Only a change of slot triggers callbacks and a redraw, so moving within one
                // letter reports it once.
                if (mTouchIndex != upIndex) {
                    performSelected(upIndex);
                    mTouchIndex = upIndex;
                    mPreviousIndex = upIndex - 1;
                    mNextIndex = upIndex + 1;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsHighApi) {
                    setAlpha(0f);
                } else {
                    getBackground().setAlpha(0);
                }
                // Clears the highlight; hiding the overlay is left to the dismiss timer started by
                // the last selection.
                mTouchIndex = -1;
                invalidate();
                break;
        }

        return true;
    }

    @Override
    protected boolean onSetAlpha(int alpha) {
        return false;
    }

    /**
     * View的唯一交互方式，通过回调方法传递事件给Activity
     *
     * @param upIndex
     */
    private void performSelected(int upIndex) {
        // Out-of-range indices from touches past the strip are dropped without any callback.
        if (upIndex < 0 || upIndex >= mLetters.size()) return;
        Letter letter = mLetters.get(upIndex);
        showOverlay(letter.key, upIndex);
        if (null != mListener) {
            mListener.onSelected(upIndex, letter);
        }
    }

    /**
     * 显示悬浮框
     *
     * @param keyword
     * @param index
     */
    private void showOverlay(String keyword, int index) {

        if (null != overlayViewListener) {
            overlayViewListener.onShowView(keyword, index);
        }

        // Removing the pending dismiss before reposting it makes the overlay hide 800 ms after the
        // last selection rather than the first.
        mHandler.removeCallbacks(mDismissOverlayRunnable);
        mHandler.postDelayed(mDismissOverlayRunnable, 800);
    }

    private Runnable mDismissOverlayRunnable = new Runnable() {

        @Override
        public void run() {
            removeOverlayView();
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Cancels a pending dismiss and hides the overlay now, so the dismiss runnable does not
        // fire after detachment.
        mHandler.removeCallbacks(mDismissOverlayRunnable);
        removeOverlayView();
        super.onDetachedFromWindow();
    }

    /**
     * 移除悬浮框
     */
    private void removeOverlayView() {
        if (null != overlayViewListener) {
            overlayViewListener.onHideView();
        }
    }

    /**
     * 是否使用view的alpha属性，始终为true
     *
     * @return
     */
    private boolean isHighApi() {
        return true;
    }

    // -- inner class

    /**
     * When item selected event come
     */
    public interface OnItemSelectedListener {

        /**
         * When item is selected, call this back
         *
         * @param touchIndex
         * @param letter
         */
        void onSelected(int touchIndex, Letter letter);

        /**
         * Called on ACTION_DOWN before the first selection is reported, even when the touch lands
         * outside every slot.
         */
        void onTouchDown();
    }

    public interface OverlayViewListener {

        /**
         * Receives the label and slot index of each selection; onHideView follows 800 ms after the
         * last selection, or at detachment.
         */
        void onShowView(String keyword, int index);

        void onHideView();
    }


}
