/*
 * Button that counts down after it starts: it is disabled and shows the seconds left, then goes
 * back to its normal text and colour. Setters store texts, colours and the length, and those that
 * apply to the idle state take effect at once only when no countdown is running. startTimer,
 * clearTimer and the timer's onFinish all return through reset.
 */
package com.dortefen.imsg.chat.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

/**
 * 获取验证码按钮：点击后倒计时，计时中不可点，显示剩余秒数
 */
public class CountDownButton extends AppCompatButton {

    private String mTextBefore = "";
    private String mTextAfter = "";
    /**
     * Colour resource ids; 0 means not set, and the current colour is then left alone.
     */
    private int mColorBefore;
    private int mColorAfter;
    /**
     * The default length is 60 seconds, in milliseconds.
     */
    private long mTimeLength = 60 * 1000;
    private CountDownTimer mTimer;
    /**
     * Whether a countdown is running; the setters check it so they do not overwrite the countdown
     * text.
     */
    private boolean mTiming;

    public CountDownButton(Context context) {
        super(context);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CountDownButton setTextBefore(String text) {
        mTextBefore = text;
        // While counting, the new text is only stored, and reset shows it at the end.
        if (!mTiming) {
            setText(text);
        }
        return this;
    }

    /**
     * 计时中显示在秒数之后的文字
     */
    public CountDownButton setTextAfter(String text) {
        mTextAfter = text;
        return this;
    }

    public CountDownButton setTextColorBefore(int colorRes) {
        mColorBefore = colorRes;
        if (!mTiming) {
            setTextColor(ContextCompat.getColor(getContext(), colorRes));
        }
        return this;
    }

    public CountDownButton setTextColorAfter(int colorRes) {
        mColorAfter = colorRes;
        return this;
    }

    public CountDownButton setTimeLength(long millis) {
        mTimeLength = millis;
        return this;
    }

    public boolean isTiming() {
        return mTiming;
    }

    public void startTimer() {
        // Cancels any running countdown first, so a second start does not leave two timers
        // ticking.
        clearTimer();
        mTiming = true;
        // Disabled so it cannot be pressed again during the countdown.
        setEnabled(false);
        if (mColorAfter != 0) {
            setTextColor(ContextCompat.getColor(getContext(), mColorAfter));
        }
        // Ticks once a second for mTimeLength milliseconds.
        mTimer = new CountDownTimer(mTimeLength, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: at 59,400 ms left, (59400 + 999) / 1000 = 60, so the count does not
                // drop a second early.
                setText((millisUntilFinished + 999) / 1000 + mTextAfter);
            }

            @Override
            public void onFinish() {
                // At the end of the countdown the button returns to its normal state.
                reset();
            }
        };
        // Shows the full count at once; 60,000 ms shows "60" followed by mTextAfter.
        setText(mTimeLength / 1000 + mTextAfter);
        mTimer.start();
    }

    /**
     * Cancels the timer, and resets the view only if a countdown was running.
     */
    public void clearTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTiming) {
            reset();
        }
    }

    /**
     * Puts back the normal state: enabled, mTextBefore as the text, and mColorBefore if set.
     */
    private void reset() {
        mTiming = false;
        // Drops the timer reference so that clearTimer does not cancel a finished timer.
        mTimer = null;
        setEnabled(true);
        setText(mTextBefore);
        if (mColorBefore != 0) {
            setTextColor(ContextCompat.getColor(getContext(), mColorBefore));
        }
    }
}
