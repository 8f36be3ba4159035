/*
 * Draws a two-state slide switch from three bitmaps and turns touches into on/off changes.
 * setImageResource loads the off background, the on background and the knob, and derives the
 * knob's end positions. onDraw paints the off background, fades in the on background by how far
 * the knob sits along its track, then draws the knob. onTouch keeps the drag state in isSlipping
 * and mCurrentX and settles the state on UP or CANCEL. It calls the listener only when the state
 * changed and a listener was set; setSwitchState changes the state without notifying.
 */
package com.dortefen.imsg.keyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dortefen.im.R;

/**
 * 开关控件
 */
public class SlipSwitchButton extends View implements View.OnTouchListener {
    private boolean isSlipping = false;// 是否正在拖动
    private boolean isSwitchOn = false;// 开关状态

    private boolean isDown = false;
    private float mDownx;
    /**
     * Latest touch x, used to place the knob while dragging and to pick the state on CANCEL.
     */
    private float mCurrentX;

    private boolean isSwitchListenerOn = false;

    private OnSwitchListener onSwitchListener;

    private Bitmap switchOnBkg, switchOffBkg, slipBtn;
    private Rect onRect, offRect;

    /**
     * Track length, on background width minus knob width; dividing the knob position by it gives
     * the fade alpha.
     */
    private float slipWidth;

    /**
     * Knob's left edge, recomputed on every onDraw and clamped to between 0 and the track end.
     */
    private float leftSlipBtn;

    /**
     * Horizontal movement in pixels a touch must exceed before it counts as a drag rather than a
     * tap.
     */
    private float mCanMoveDisMin = 10.0f;

    /**
     * State before the current UP or CANCEL, compared with the new state to decide whether to
     * notify.
     */
    private boolean mPreviousSwitchState;

    public SlipSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlipSwitchButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOnTouchListener(this);
        setImageResource(R.drawable.im_bkg_switch_on, R.drawable.im_bkg_switch_off, R.drawable.im_btn_slip);
    }

    Paint paint = new Paint();

    /**
     * Each resource must be a BitmapDrawable or the cast throws. onRect puts the knob flush right
     * on the off background and offRect flush left; with a 100px background and a 40px knob,
     * onRect.left is 60 and slipWidth is 60.
     */
    protected void setImageResource(int switchOnBkg, int switchOffBkg, int switchSlipBtn) {
        this.switchOnBkg = ((BitmapDrawable) getResources().getDrawable(switchOnBkg)).getBitmap();
        this.switchOffBkg = ((BitmapDrawable) getResources().getDrawable(switchOffBkg)).getBitmap();
        this.slipBtn = ((BitmapDrawable) getResources().getDrawable(switchSlipBtn)).getBitmap();

        onRect = new Rect(this.switchOffBkg.getWidth() - this.slipBtn.getWidth(), 0, this.switchOffBkg.getWidth(), this.slipBtn.getHeight());
        offRect = new Rect(0, 0, this.slipBtn.getWidth(), this.slipBtn.getHeight());
        slipWidth = this.switchOnBkg.getWidth() - this.slipBtn.getWidth();
    }

    public void setSwitchState(boolean on) {
        this.isSwitchOn = on;
        postInvalidate();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAlpha(255);
        canvas.drawBitmap(switchOffBkg, 0, 0, paint);

        // While dragging, the knob is centred under the finger: x=50 with a 40px knob gives left
        // 30. Past the background's right edge it snaps to the end.
        if (isSlipping) {
            if (mCurrentX > this.switchOnBkg.getWidth()) {
                leftSlipBtn = this.switchOnBkg.getWidth() - slipBtn.getWidth();
            } else {
                leftSlipBtn = mCurrentX - slipBtn.getWidth() / 2;
            }
        } else {
            if (isSwitchOn) {
                leftSlipBtn = onRect.left;
            } else {
                leftSlipBtn = offRect.left;
            }
        }

        // Clamp the knob into 0 to background width minus knob width, so dragging past either edge
        // keeps it on the track.
        if (leftSlipBtn < 0) {
            leftSlipBtn = 0;
        } else if (!(leftSlipBtn <= this.switchOnBkg.getWidth() - slipBtn.getWidth()) && leftSlipBtn > this.switchOnBkg.getWidth() - slipBtn.getWidth()) {
            leftSlipBtn = this.switchOnBkg.getWidth() - slipBtn.getWidth();
        }

        // Fade the on background by knob position: left 30 over slipWidth 60 gives 0.5, painted as
        // alpha 127. At the off end the ratio is 0 and the on image is skipped.
        float maskAlpha = leftSlipBtn / slipWidth;
        if (maskAlpha > 0) {
            paint.setAlpha((int) (255 * maskAlpha));
            canvas.drawBitmap(switchOnBkg, 0, 0, paint);
        }
        paint.setAlpha(255);
        canvas.drawBitmap(slipBtn, leftSlipBtn, 0, paint);
    }

    /**
     * Ignores the parent's measure specs and always sizes the view to the on background bitmap.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.setMeasuredDimension(switchOnBkg.getWidth(), switchOnBkg.getHeight());
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // isSlipping is never cleared here, so once the finger has moved more than
                // mCanMoveDisMin the gesture stays a drag even if it comes back.
                if (Math.abs(event.getX() - mDownx) > mCanMoveDisMin) {
                    isSlipping = true;
                    isDown = false;
                    mCurrentX = event.getX();
                } else {
                    isDown = true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Returning false for a press outside the bitmap leaves the gesture unconsumed.
                if (event.getX() > switchOnBkg.getWidth() || event.getY() > switchOnBkg.getHeight()) {
                    return false;
                }
                isDown = true;

                mCurrentX = event.getX();
                mDownx = mCurrentX;
                break;
            case MotionEvent.ACTION_UP:
                mPreviousSwitchState = isSwitchOn;
                isDown = false;
                mCurrentX = event.getX();
                // A drag settles by comparing the release point with half the width (integer
                // division, 50 for a 100px background); a tap simply toggles.
                if (isSlipping) {
                    if (event.getX() >= (switchOnBkg.getWidth() / 2)) {
                        isSwitchOn = true;
                    } else {
                        isSwitchOn = false;
                    }
                } else {
                    isSwitchOn = !isSwitchOn;
                }

                isSlipping = false;

                if (isSwitchListenerOn) {
                    if (mPreviousSwitchState != isSwitchOn) {
                        onSwitchListener.onSwitched(isSwitchOn);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isDown = false;
                isSlipping = false;
                mPreviousSwitchState = isSwitchOn;
                // A cancelled gesture has no release point, so the last tracked x decides the
                // state the same way as a drag, even for a cancelled tap.
                if (mCurrentX >= (switchOnBkg.getWidth() / 2)) {
                    isSwitchOn = true;
                } else {
                    isSwitchOn = false;
                }

                if (isSwitchListenerOn) {
                    if (mPreviousSwitchState != isSwitchOn) {
                        onSwitchListener.onSwitched(isSwitchOn);
                    }
                }
                break;
            default:
                break;
        }

        // Redraw after every handled event so the knob follows the finger; returning true claims
        // the rest of the gesture.
        invalidate();
        return true;
    }

    /**
     * isSwitchListenerOn becomes true here even for a null listener, and callbacks only come from
     * touches.
     */
    public void setOnSwitchListener(OnSwitchListener listener) {
        this.onSwitchListener = listener;
        isSwitchListenerOn = true;
    }

    public interface OnSwitchListener {
        void onSwitched(boolean isSwitchOn);
    }
}
