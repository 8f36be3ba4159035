/*
 * Vertical alphabet index bar. It draws each Letter key in equal-height rows, maps the finger's Y
 * position to the row under it, and reports that letter's key and index to the registered
 * listener. setLetters supplies the rows and triggers a redraw. dispatchTouchEvent keeps the hit
 * flag that onHit and onDraw both read, so hits are reported only between a press and its release,
 * and the bar is shaded gray during that time.
 */
package com.dortefen.newcar.commonlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dortefen.newcar.base.utils.DisplayUtil;
import com.dortefen.newcar.commonlib.widget.letterview.Letter;

import java.util.List;

/**
 * 字母索引侧边栏
 */
public class LetterIndexView extends View {
    private List<Letter> letters = null;
    private boolean hit;
    private OnTouchingLetterChangedListener touchingLetterChangedListener;
    private Paint paint = new Paint();

    public LetterIndexView(Context context) {
        this(context, null);
    }
    public LetterIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public LetterIndexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor("#565656"));
        // Every constructor chains to this one, so the final width is set whichever constructor is
        // used.
        DEFAULT_WIDTH = DisplayUtil.dip2px(context, 24);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getWidthSize picks the width; the height takes whatever size the parent offers.
        setMeasuredDimension(getWidthSize(widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    private final int DEFAULT_WIDTH;

    private int getWidthSize(int widthMeasureSpec) {
        int size;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        switch (specMode) {
            // Wrap-content width is capped at 24 dp, or less if the parent offers less.
            case MeasureSpec.AT_MOST: {
                if (specSize < DEFAULT_WIDTH) {
                    size = specSize;
                } else {
                    size = DEFAULT_WIDTH;
                }
                break;
            }
            case MeasureSpec.EXACTLY: {
                size = specSize;
                break;
            }
            // UNSPECIFIED falls back to the 24 dp default.
            default: {
                size = DEFAULT_WIDTH;
                break;
            }
        }
        return size;
    }

    /**
     * 设置 LetterIndexView 的格式
     * @param letters 类型为 List<Letter>
     *      Letter(规定了一个字母部分的信息)
     *            |---- key 字母 如A
     *            |---- index 回调给监听的索引
     */
    public void setLetters(List<Letter> letters) {
        this.letters = letters;
        // postInvalidate lets this method be called off the UI thread.
        postInvalidate();
    }

    /**
     * 根据事件类型处理字母触摸
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (letters == null || letters.size() < 1) {  // 如果没定义字母表，或字母表长小于1，不处理触摸事件
            // With no letters, touches are not consumed and stay free for other views.
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {  // 按下手指时 标记命中
                hit = true;
                onHit(ev.getY());
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {  // 收回手指时 取消命中
                hit = false;
                if (touchingLetterChangedListener != null) {
                    touchingLetterChangedListener.onCancel();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                onHit(ev.getY());
                break;
            }
            default: {
                break;
            }
        }
        // Redrawing makes the gray hit background appear or disappear with the touch state.
        invalidate();  // 强制刷新重绘
        // Once letters exist, every event is consumed.
        return true;
    }


    /**
     * 绘制字母
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (letters != null && letters.size() >= 1) {
            //draw hit color
            if (hit) {
                int gray = Color.parseColor("#bababa");
                canvas.drawColor(gray);
            }
            // Each letter gets getHeight()/n pixels, e.g. 520 px and 26 letters give 20 px rows.
            // The baseline sits one text size below each row top, and x is the horizontal middle
            // because the text is center-aligned.
            float rowN = getHeight() / (float) letters.size();
            float centerX = getWidth();
            int textSize = DisplayUtil.dip2px(getContext(), 10);
            paint.setTextSize(textSize);
            //draw letters
            for (int i = 0; i < letters.size(); i++) {
                canvas.drawText(letters.get(i).key, centerX / 2, rowN * i + textSize, paint);
            }
        }
    }

    private void onHit(float y) {
        // Events after release, or with no listener, are ignored.
        if (!hit || touchingLetterChangedListener == null) {
            return;
        }
        // Y is scaled to a row index and clamped, e.g. y 250 on a 520 px bar with 26 letters gives
        // 12.5, truncated to 12. A finger dragged above or below the bar stays on the first or
        // last letter.
        int hitIdx = (int) ((y / getHeight()) * letters.size());
        hitIdx = Math.max(hitIdx, 0);
        hitIdx = Math.min(hitIdx, letters.size() - 1);
        touchingLetterChangedListener.onHit(letters.get(hitIdx).key, letters.get(hitIdx).index);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener touchingLetterChangedListener) {
        this.touchingLetterChangedListener = touchingLetterChangedListener;
    }

    /**
     * TouchingLetterChangedListener 接口.
     */
    public interface OnTouchingLetterChangedListener {
        /**
         * Receives the touched letter's key and its index from the Letter, and may be called again
         * for the same letter while the finger moves.
         */
        void onHit(String key, int index);
        /**
         * Fired when the finger lifts or the gesture is cancelled.
         */
        void onCancel();
    }
}
