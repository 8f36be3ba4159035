/*
 * Draws a vertical strip of index letters and reports which letter a finger is over while it
 * slides along the strip. Letters given to setLetters are spread evenly over the view's height.
 * Touches are mapped to a slot by their y position and passed to the listener with that letter's
 * key and index, and a release or cancel calls onCancel. While touched, the strip gets a gray
 * background.
 */
package com.dortefen.newcar.home.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.dortefen.newcar.base.utils.DensityUtils;

import java.util.List;

public class LetterIndexView extends View {

    private List<Letter> letters = null;
    private Paint paint;
    private boolean isTouching;
    private OnLetterTouchListener letterListener;
    /**
     * Width of 24dp used when the parent does not fix the width exactly.
     */
    private final int fixedWidth;

    public LetterIndexView(Context context){
        this(context,null);
    }
    public LetterIndexView(Context context,@Nullable AttributeSet attrs){
        this(context,attrs,0);
    }

    public LetterIndexView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor("#565656"));
        fixedWidth = DensityUtils.dip2px(context, 24f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    private int measureWidth(int widthMeasureSpec){
        int result = 0;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        switch (specMode){
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
                // AT_MOST takes the smaller of the limit and the fixed width, e.g. a 100px limit
                // with a 72px fixed width gives 72.
                result = (specSize>=fixedWidth) ? fixedWidth : specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                result = fixedWidth;
                break;

        }
        return result;
    }

    public void setLetters(List<Letter> letters){
        this.letters = letters;
        // postInvalidate lets the letters be set from a thread other than the UI thread.
        postInvalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With no letters, touches are not consumed and pass on to other views; otherwise every
        // event is consumed and the view redrawn.
        if(letters!=null && letters.size()>=1){
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    isTouching = true;
                    selectLetterAt(event.getY());
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    isTouching = false;
                    if (letterListener!=null){
                        letterListener.onCancel();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    selectLetterAt(event.getY());
                    break;
                default:
                    break;
            }
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(letters==null || letters.size()<1){
            return ;
        } 

        if (isTouching){
            // The gray background shows only between a press and its release or cancel.
            canvas.drawColor(Color.parseColor("#bababa"));
        }

        float itemHeight = (float) getHeight()/letters.size();
        float width = getWidth();
        float fontSize = DensityUtils.dip2px(getContext(), 10f);
        paint.setTextSize(fontSize);
        for (int i=0;i<letters.size();i++){
            Letter letter = letters.get(i);
            // Each letter's baseline sits fontSize below the top of its slot, so slots at least
            // 10dp high keep letters inside them.
            canvas.drawText(letter.key,
                    width / 2,
                    itemHeight * i + fontSize,
                    paint);
        }
    }

    private void selectLetterAt(float y){
        if (isTouching && letterListener !=null) {
            // Maps y to a slot and clamps it, e.g. height 500, 25 letters and y 130 give slot 6. A
            // finger above or below the view selects the first or last letter.
            int index = Math.min(Math.max((int) (y / getHeight() * letters.size()), 0), letters.size() - 1);
            letterListener.onLetterSelected(letters.get(index).key, letters.get(index).index);
        }
    }

    public void setOnTouchingLetterChangedListener(OnLetterTouchListener listener){
        this.letterListener = listener;
    }

    public static class Letter{
        public String key;
        /**
         * Passed to the listener together with key and not used for drawing.
         */
        public int index;
        public Letter(String key,int index){
            this.key = key;
            this.index = index;
        }
    }

    public interface OnLetterTouchListener {
        /**
         * Called on press and on every move, so the same letter may be reported many times in a
         * row.
         */
        void onLetterSelected(String letter, int index);
        void onCancel();
    }
}
