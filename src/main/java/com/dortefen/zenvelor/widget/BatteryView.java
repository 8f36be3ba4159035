/*
 * Draws a battery icon with its cap on the left and a fill bar anchored at the right inner edge,
 * whose width follows the power level. onSizeChanged derives the body, cap and fill rectangles
 * from the view size and current level, and onDraw only paints them. setPower clamps the level to
 * 0–100 and moves just the fill's left edge before requesting a redraw.
 */
package com.dortefen.zenvelor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dortefen.zenvelor.utils.ScreenUtils;

public class BatteryView extends View {

    private Paint mBatteryPaint;
    private Paint mPowerPaint;
    private Paint mCapPaint;

    private float mPower;

    private float mBatteryWidth;
    private float mBatteryHeight;
    private float mBatteryStoke;

    private float mCapWidth;
    private float mCapHeight;

    /**
     * Gap in px between the outline stroke and the fill on each side.
     */
    private float mPowerPadding = 1;
    private float mPowerWidth;
    private float mPowerHeight;

    private RectF mBatteryReactF = new RectF();
    private RectF mCapReactF = new RectF();
    private RectF mPowerReactF = new RectF();

    public BatteryView(Context context) {
        super(context);
        init();
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mBatteryStoke = ScreenUtils.dip2px(getContext(), 1);

        mBatteryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBatteryPaint.setColor(Color.WHITE);
        mBatteryPaint.setStyle(Paint.Style.STROKE);
        mBatteryPaint.setStrokeWidth(mBatteryStoke);

        mCapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCapPaint.setColor(Color.WHITE);
        mCapPaint.setStyle(Paint.Style.FILL);
        mCapPaint.setStrokeWidth(mBatteryStoke);

        mPowerPaint = new Paint(mCapPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // These are integer divisions: a 48×24 view gives a 4 px wide, 12 px tall cap and a body
        // from x 4 to 44.
        mCapWidth = w / 12;
        mCapHeight = h / 2;

        mBatteryWidth = w - mCapWidth;
        mBatteryHeight = h;

        // With stroke 2 and padding 1, that 48×24 view gives a fill 18 px high and at most 36 px
        // wide.
        mPowerHeight = mBatteryHeight - mBatteryStoke * 2 - mPowerPadding * 2;
        mPowerWidth = mBatteryWidth - mCapWidth - mBatteryStoke - mPowerPadding * 2;


        mBatteryReactF = new RectF(mCapWidth, 0, mBatteryWidth, mBatteryHeight);
        mCapReactF = new RectF(0, (mBatteryHeight - mCapHeight) / 2, mCapWidth, (mBatteryHeight + mCapHeight) / 2);
        // The fill's right edge is fixed, and its left edge moves right as power drops: at 50 the
        // left is 4 + 1 + 1 + 36 × 0.5 = 24 against a right of 42.
        float left = mCapWidth + mBatteryStoke / 2 + mPowerPadding + mPowerWidth * ((100 - mPower) / 100);
        float top = mBatteryStoke + mPowerPadding;
        float right = w - mCapWidth - mPowerPadding - mBatteryStoke / 2;
        float bottom = top + mPowerHeight;
        mPowerReactF = new RectF(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawRoundRect(mBatteryReactF, 2, 2, mBatteryPaint);
        canvas.drawRoundRect(mCapReactF, 2, 2, mCapPaint);
        canvas.drawRect(mPowerReactF, mPowerPaint);
    }

    /**
     * Clamps to 0–100 and recomputes only the left edge, keeping top, right and bottom from the
     * last onSizeChanged; calls made before layout are applied when onSizeChanged runs.
     */
    public void setPower(float power) {
        mPower = power;
        if (power > 100) {
            mPower = 100;
        }
        if (power < 0) {
            mPower = 0;
        }
        if (mPowerReactF != null) {
            mPowerReactF.left = mCapWidth + mBatteryStoke / 2 + mPowerPadding + mPowerWidth * ((100 - mPower) / 100);
        }
        invalidate();
    }

}
