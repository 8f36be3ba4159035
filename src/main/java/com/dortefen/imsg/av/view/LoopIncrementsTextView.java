/*
 * Animates a row of dots: a Handler posts itself a message every 500 ms, and each tick appends one
 * dot until three are shown, then clears the text. Every constructor starts the loop through
 * init(), and it keeps running while the view is reachable.
 */
package com.dortefen.imsg.av.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class LoopIncrementsTextView extends TextView {

    /**
     * Holds the view weakly; once it is collected, get() returns null and no further tick is
     * posted.
     */
    private static class LoopIncrementsHandler extends Handler {

        private int mIndex = 0;
        private WeakReference<LoopIncrementsTextView> textViewWeakReference;

        LoopIncrementsHandler(LoopIncrementsTextView textView) {
            textViewWeakReference = new WeakReference<>(textView);
        }

        @Override
        public void handleMessage(Message msg) {
            LoopIncrementsTextView thisView = textViewWeakReference.get();
            if(thisView != null) {
                // Ticks that see mIndex 0, 1 and 2 append a dot; the next one sees 3, clears the
                // text and resets, so the text cycles '.', '..', '...', ''. The first round
                // appends after any existing text.
                if(msg.what == SHOW_NEXT_CHAR && mIndex++ < 3) {
                    thisView.append(".");
                } else{
                    thisView.setText("");
                    mIndex =  0;
                }
                if(thisView.mHandler != null) {
                    thisView.mHandler.sendEmptyMessageDelayed(SHOW_NEXT_CHAR, mDuration);
                }
            }
            super.handleMessage(msg);
        }
    }


    public LoopIncrementsTextView(Context context) {
        super(context);
        init();
    }

    public LoopIncrementsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoopIncrementsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LoopIncrementsTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Field initializers run after the superclass constructor and before init(), so the first post
     * already finds a handler.
     */
    private Handler mHandler = new LoopIncrementsHandler(this);
    private static final int SHOW_NEXT_CHAR = 1;
    private static final long mDuration = 500;

    private void init() {
        mHandler.sendEmptyMessageDelayed(SHOW_NEXT_CHAR, mDuration);
    }

}
