/*
 * Draws a progress indicator as a solid shape (circle, rectangle or rounded rectangle) in the
 * progress colour, then erases a band whose size is progress/max of the view, starting from one
 * edge. The visible area therefore shrinks as progress grows. Shape, corner radius, progress, max,
 * colour and direction come from XML attributes at construction. Each setter stores its value and
 * calls invalidate, so onDraw repaints from the fields alone. onSizeChanged must have run before
 * drawing, because every geometry calculation reads the cached width and height.
 */
package com.dortefen.imsg.chat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import com.dortefen.im.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BrushProgressBar extends View {
    private static final int CIRCLE = 1;
    private static final int RECT = 0;
    private static final int ROUNDRECT = 2;
    private int mShape = RECT;
    /**
     * 圆角
     */
    private int mCorner;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Shape {
    }

    private static final int BOTTOM_TOP = 1;
    private static final int TOP_BOTTOM = 0;
    private static final int LEFT_RIGHT = 2;
    private static final int RIGHT_LEFT = 3;
    /**
     * The constructor always overwrites this initial value; when the direction attribute is absent
     * it falls back to TOP_BOTTOM.
     */
    private int mDirection = BOTTOM_TOP;
    private int mMax = 100;
    private int mProgress = 0;
    private Xfermode mXfermode;
    private int mWidth;
    private int mHeight;
    private int mProgressColor;
    private RectF mCornerRectF;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Direction {
    }

    private Paint mPaint;
    private Path mPath;

    public BrushProgressBar(Context context) {
        this(context, null);
    }

    public BrushProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrushProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BrushProgressBar);
        mShape = typedArray.getInt(R.styleable.BrushProgressBar_bpb_shape, 0);
        mCorner = typedArray.getInt(R.styleable.BrushProgressBar_bpb_corner, 0);
        mProgress = typedArray.getInt(R.styleable.BrushProgressBar_bpb_progress, 0);
        mMax = typedArray.getInt(R.styleable.BrushProgressBar_bpb_max, 100);
        mProgressColor = typedArray.getColor(R.styleable.BrushProgressBar_bpb_progressColor, Color.parseColor("#99999999"));
        // The default here is TOP_BOTTOM, not the field initializer's BOTTOM_TOP, so an XML view
        // without the attribute clears from the top.
        mDirection = typedArray.getInt(R.styleable.BrushProgressBar_bpb_direction, TOP_BOTTOM);
        typedArray.recycle();
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mProgressColor);
        mPath = new Path();
        // CLEAR turns the pixels under the drawn path fully transparent, which is how drawPath
        // erases progress from the background shape.
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        mCornerRectF = new RectF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing into an offscreen layer confines the CLEAR erase to this view's own pixels.
        // Without the layer, the cleared band would punch through to whatever lies beneath the
        // view.
        int save = canvas.saveLayer(0, 0, mWidth, mHeight, null, Canvas.ALL_SAVE_FLAG);
        drawBg(canvas);
        mPaint.setXfermode(mXfermode);
        drawPath(canvas);
        // The paint is shared, so the xfermode is reset before the next frame; otherwise drawBg
        // would also clear instead of fill.
        mPaint.setXfermode(null);
        canvas.restoreToCount(save);
    }

    /**
     * 绘制Bg
     *
     * @param canvas
     */
    private void drawBg(Canvas canvas) {
        if (mShape == CIRCLE) {
            // The circle is centred in the view with radius width/2. In a view taller than it is
            // wide, it leaves empty space above and below.
            int r1 = mWidth / 2;
            int r2 = mHeight / 2;
            canvas.drawCircle(r1, r2, r1, mPaint);
        } else if (mShape == RECT) {
            canvas.drawRect(0, 0, mWidth, mHeight, mPaint);
        } else if (mShape == ROUNDRECT) {
            // The reused RectF is refilled on every draw so it always matches the current size
            // without allocating during onDraw.
            mCornerRectF.left = 0;
            mCornerRectF.top = 0;
            mCornerRectF.right = mWidth;
            mCornerRectF.bottom = mHeight;
            canvas.drawRoundRect(mCornerRectF, mCorner, mCorner, mPaint);
        }
    }

    /**
     * 绘制透明Rect
     *
     * @param canvas
     */
    private void drawPath(Canvas canvas) {
        mPath.reset();
        // Both extents are computed in float so integer division does not truncate to zero, and
        // mMax must be nonzero. For example, progress 30, max 100 and height 200 give h = 60. With
        // BOTTOM_TOP, y from 140 to 200 is cleared.
        float h = mProgress * 1.0f / mMax * mHeight;
        float w = mProgress * 1.0f / mMax * mWidth;

        // Each branch traces a rectangle spanning the full cross-axis and h or w along the
        // progress axis. A direction value matching no constant leaves the path empty, so nothing
        // is cleared.
        if (mDirection == TOP_BOTTOM) {
            mPath.moveTo(0, 0);
            mPath.lineTo(0, h);
            mPath.lineTo(mWidth, h);
            mPath.lineTo(mWidth, 0);
        } else if (mDirection == BOTTOM_TOP) {
            mPath.moveTo(0, mHeight);
            mPath.lineTo(0, mHeight - h);
            mPath.lineTo(mWidth, mHeight - h);
            mPath.lineTo(mWidth, mHeight);
        } else if (mDirection == LEFT_RIGHT) {
            mPath.moveTo(0, 0);
            mPath.lineTo(w, 0);
            mPath.lineTo(w, mHeight);
            mPath.lineTo(0, mHeight);
        } else if (mDirection == RIGHT_LEFT) {
            mPath.moveTo(mWidth, 0);
            mPath.lineTo(mWidth - w, 0);
            mPath.lineTo(mWidth - w, mHeight);
            mPath.lineTo(mWidth, mHeight);
        }
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * The value is not clamped. A progress above max gives a band larger than the view, which
     * simply clears everything.
     */
    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgressColor(int color) {
        mProgressColor = color;
        // The paint colour must be updated too, because init copied the colour into the paint only
        // once.
        mPaint.setColor(mProgressColor);
        invalidate();
    }

    public void setDirection(int direction) {
        mDirection = direction;
        invalidate();
    }

    public void setShape(int shape) {
        mShape = shape;
        invalidate();
    }

    public void setCorner(int corner) {
        this.mCorner = corner;
        invalidate();
    }
}
