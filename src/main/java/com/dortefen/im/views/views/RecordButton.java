package com.dortefen.im.views.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.dortefen.im.utils.utils.RecordBtnManager;

/**
 * Hold-to-record button. A press held past 100 ms starts recording, and dragging far enough up or
 * down switches between cancel and keep while still held.
 */
public class RecordButton extends RelativeLayout {

    private boolean mHasPerformedLongPress = false;
    private boolean mIsRecordBtnPressed = false;
    private boolean mIsShowDrawable = false;
    private RecordBtnManager mManager;
    private float mDownY;
    private boolean mCancel;
    private int mSlop;

    public RecordButton(Context context) {
        super(context);
        init(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mSlop = configuration.getScaledTouchSlop();
    }

    public void setRecordBtnManager(RecordBtnManager manager) {
        mManager = manager;
    }

    public void setShowDrawable(boolean showDrawable) {
        mIsShowDrawable = showDrawable;
    }

    public void setHasPerformedLongPress(boolean longPressPerformed) {
        mHasPerformedLongPress = longPressPerformed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mHasPerformedLongPress = false;
                mIsRecordBtnPressed = true;
                // The runnable only acts if the finger is still down when it runs, so a release
                // within 100 ms stays a plain tap and never reaches the manager.
                postDelayed(mCheckLongPressRunnable, 100);
                mDownY = event.getRawY();
                mCancel = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsRecordBtnPressed = false;
                if (!mHasPerformedLongPress) {
                    // This is a tap, so remove the longpress check
                    removeCallbacks(mCheckLongPressRunnable);
                } else {
                    if (null != mManager) {
                        mManager.recordBtnUp(mCancel);
                    }
                }
                mDownY = 0;
                mCancel = false;
                break;
            case MotionEvent.ACTION_MOVE:
                boolean cancel;
                // The cancel zone starts at four touch slops from the down point, measured in
                // screen coordinates. For example, a slop of 8 px gives 32 px.
                if (Math.abs(event.getRawY() - mDownY) > 4 * mSlop) {
                    cancel = true;
                } else {
                    cancel = false;
                }
                // Only changes are reported, and only after recording has started. mCancel is
                // reset on down and up, so each gesture starts out not cancelled.
                if (null != mManager && mHasPerformedLongPress && mCancel != cancel) {
                    mCancel = cancel;
                    mManager.recordBtnStateChange(mCancel);
                }
                break;
        }
        // Every event is consumed so that the move, up and cancel events of the gesture keep
        // arriving here.
        return true;
    }

    private Runnable mCheckLongPressRunnable = new Runnable() {
        public void run() {
            if (mIsRecordBtnPressed) {
                mHasPerformedLongPress = true;
                if (null != mManager) {
                    mManager.recordBtnDown();
                }
            }
        }
    };

}
