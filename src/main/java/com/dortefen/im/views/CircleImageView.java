/*
 * Draws the ImageView's content clipped to a circle, with an optional stroked ring whose width and
 * color come from XML attributes. onDraw renders the normal image into an off-screen layer. It
 * then composites a cached circle bitmap over that layer with DST_IN, so only pixels inside the
 * circle survive, and finally draws the border on the main canvas. The circle mask is rebuilt only
 * when the canvas size changes. If the drawable resolves to a recycled bitmap, the view swaps in a
 * fallback image resource instead of drawing.
 */
package com.dortefen.im.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.R;

/**
 * 圆形头像
 */
public class CircleImageView extends ImageView {

    /**
     * 画筆
     */
    private Paint mPaint;

    /**
     * Xfermode
     */
    private Xfermode mXfermode;

    /**
     * 边界宽度
     */
    private int mBorderWidth = DEFAULT_BORDER_WIDTH;

    /**
     * 边界颜色
     */
    private int mBorderColor = DEFAULT_BORDER_COLOR;

    /**
     * 边界画笔
     */
    private Paint mBorderPaint;

    private static final int DEFAULT_BORDER_WIDTH = 0;

    private static final int DEFAULT_BORDER_COLOR = Color.TRANSPARENT;

    /**
     * Cached circle mask and the width and height it was built for; makeCircle reuses it while
     * both still match.
     */
    Bitmap mBitmap = null;
    private Canvas mCanvas;
    private Paint mPaintDrawRund;
    int wight;
    int heigth;

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    private void init() {
        init(null);
    }

    /**
     * 初始化画笔
     */
    private void init(AttributeSet attrs) {
        // Border width is read as a pixel size and defaults to 0 with a transparent color, so no
        // ring shows unless the attributes are set.
        if (null != attrs) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                    R.styleable.CircleImageView);
            mBorderWidth = typedArray.getDimensionPixelSize(
                    R.styleable.CircleImageView_border_width,
                    DEFAULT_BORDER_WIDTH);
            mBorderColor = typedArray.getColor(
                    R.styleable.CircleImageView_border_color,
                    DEFAULT_BORDER_COLOR);
            typedArray.recycle();
        }
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mCanvas = new Canvas();
        mPaintDrawRund = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The mask color only needs to be opaque: DST_IN keeps destination pixels where the source
        // has alpha, so the red itself never appears.
        mPaintDrawRund.setColor(Color.RED);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (null != drawable) {
            // The separate layer confines the DST_IN mask to the image drawn inside it, leaving
            // whatever lies behind the view untouched.
            int layerId = canvas.saveLayer(0, 0, canvas.getWidth(),
                    canvas.getHeight(), null,
                    Canvas.ALL_SAVE_FLAG);

            Bitmap bSrc = getBitmap(drawable);
            // A recycled bitmap cannot be drawn, so the layer is restored unused and
            // setImageResource triggers a fresh draw with the fallback image.
            if (bSrc != null && bSrc.isRecycled()) {
                canvas.restoreToCount(layerId);
                setImageResource(R.drawable.im_publish_bg);
            } else {
                super.onDraw(canvas);// 吧ImageView内容绘制到canvas上
                mPaint.setXfermode(mXfermode);
                canvas.drawBitmap(makeCircle(canvas.getWidth(),
                        canvas.getHeight()), 0, 0, mPaint);// 将ImageView的绘制和canvas圆型背景合并
                mPaint.setXfermode(null);
                canvas.restoreToCount(layerId);// 回到原来图层
                // The ring's radius is inset by half the stroke width because the stroke is
                // centered on the path; a width of 100 with a border of 4 gives radius 48,
                // painting from 46 to 50.
                canvas.drawCircle(getWidth() / 2, getHeight() / 2,
                        getWidth() / 2 - mBorderWidth / 2,
                        mBorderPaint);
            }
        } else {
            super.onDraw(canvas);
        }

    }

    private Bitmap makeCircle(int w, int h) {
        LOGGER.k("CircleImage", "mBtitmap=" + mBitmap + ",w=" + w + ",wight="
                + wight + ",heght=" + heigth + ",h=" + h);
        if (w == wight && heigth == h && mBitmap != null) {
            return mBitmap;
        } else {
            Bitmap target = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas.setBitmap(target);
            // The radius is half the shorter side, using integer division; for 120 by 80 it is 40,
            // centered at (60, 40).
            float roundPx = (float) (w > h ? h / 2 : w / 2);
            mCanvas.drawCircle(w / 2, h / 2, roundPx, mPaintDrawRund);//将圆形画入目标图库位置  
            mBitmap = target;
            wight = w;
            heigth = h;
            return mBitmap;
        }
    }

    private Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof DrawableContainer) {
            // Containers such as state lists are unwrapped recursively to their current drawable;
            // any other type yields null, which onDraw treats as drawable and renders normally.
            return getBitmap(drawable.getCurrent());
        }
        return null;
    }
}
