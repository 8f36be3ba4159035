/*
 * Shows a drawable through an image matrix built from two parts. mBaseMatrix fits the picture into
 * the padded view area and is rebuilt when the size, the drawable or the fit type changes;
 * mSuppMatrix holds the user's zoom and pan on top of it. Touches go to a pinch detector and,
 * while no pinch is running, to a scroll and double-tap detector, and each of them changes only
 * mSuppMatrix. applyMatrix then writes base followed by supp into the view. A new drawable clears
 * the user's zoom.
 */
package com.dortefen.commons.picture.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView the user can zoom with two fingers or a double tap and pan when zoomed. The picture
 * starts fitted inside the view, or fitted to the width from the top.
 */
public class PhotoView extends AppCompatImageView {
    /**
     * Values for mFitType; any value other than FIT_WIDTH_TOP is handled as FIT_INSIDE by
     * updateBaseMatrix.
     */
    public static final int FIT_INSIDE = 1;
    public static final int FIT_WIDTH_TOP = 4;

    /**
     * The fit of the picture to the view, with no user zoom.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * The user's zoom and pan, applied after the base fit; identity means the plain fitted
     * picture.
     */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Refilled by applyMatrix on every change instead of being allocated each time.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    /**
     * The largest user zoom, as a multiple of the fitted size; zoomBy keeps the zoom between 1 and
     * this.
     */
    private float mMaxScale = 3f;
    private float mDoubleTapScale = 2f;
    private int mFitType = FIT_INSIDE;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // ImageView uses the image matrix only in MATRIX scale type, so every later setImageMatrix
        // depends on this.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The scroll distance is how far the finger moved back since the last event, so it
                // is negated to make the picture follow the finger; checkBounds then pulls it back
                // so no gap opens at an edge.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                checkBounds();
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1.01 margin absorbs float drift: any real zoom is undone back to the fitted
                // picture, otherwise the picture zooms by mDoubleTapScale around the tap point.
                if (getScale() > 1.01f) {
                    mSuppMatrix.reset();
                    applyMatrix();
                } else {
                    zoomBy(mDoubleTapScale, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    public void setMaxScale(float maxScale) {
        mMaxScale = maxScale;
    }

    public void setDoubleTapZoomScale(float scale) {
        mDoubleTapScale = scale;
    }

    /**
     * FIT_INSIDE or FIT_WIDTH_TOP.
     */
    public void setMinimumScaleType(int type) {
        // Only the base fit is rebuilt; the user's zoom in mSuppMatrix is kept.
        mFitType = type;
        updateBaseMatrix();
    }

    /**
     * The zoom the user added on top of the fitted picture.
     */
    public float getScale() {
        // Only the X scale is read; mSuppMatrix is changed only by reset, translations and
        // postScale with the same factor on both axes, so its X and Y scales match.
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The superclass constructor can call setImageDrawable (for a src attribute) before this
        // class's field initializers run, so the matrices may still be null here.
        if (mSuppMatrix == null) {
            return;
        }
        mSuppMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The base fit depends on the view size; before layout the width is 0 and the base stays
        // identity.
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no drawable there is nothing to zoom, so the default touch handling applies.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        // While a pinch runs, the other detector gets no events, so two-finger movement does not
        // also pan.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Example with the default max of 3: at scale 2.5 a factor of 1.5 would give 3.75, so the
        // factor becomes 3 / 2.5 = 1.2; at scale 1.2 a factor of 0.5 would give 0.6, so it becomes
        // 1 / 1.2, about 0.83, landing on 1.
        float target = getScale() * factor;
        if (target > mMaxScale) {
            factor = mMaxScale / getScale();
        } else if (target < 1f) {
            factor = 1f / getScale();
        }
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        mBaseMatrix.reset();
        // A missing drawable, an unmeasured view or a drawable with no intrinsic size leaves the
        // base as identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float width = drawable.getIntrinsicWidth();
            float height = drawable.getIntrinsicHeight();
            if (mFitType == FIT_WIDTH_TOP) {
                // Scales to the content width from the top-left corner; a tall picture runs past
                // the bottom and can be panned. Example: 540x2000 in a view 1080 wide gives scale
                // 2, drawn 1080x4000.
                float scale = viewWidth / width;
                mBaseMatrix.postScale(scale, scale);
            } else {
                // CENTER scales uniformly so the whole picture fits, then centres it. Example:
                // 2000x1000 into 1000x1000 gives scale 0.5, drawn 1000x500 with 250 above and
                // below.
                mBaseMatrix.setRectToRect(new RectF(0, 0, width, height), new RectF(0, 0, viewWidth, viewHeight),
                        Matrix.ScaleToFit.CENTER);
            }
        }
        // Applied even when the base was only reset, so the view always shows the current base and
        // supp.
        applyMatrix();
    }

    private void checkBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Maps the picture's bounds through base and supp to find where it lies in content
        // coordinates now.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Matrix matrix = new Matrix(mBaseMatrix);
        matrix.postConcat(mSuppMatrix);
        matrix.mapRect(rect);
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0;
        float dy = 0;
        // A picture no wider than the view is centred; a wider one is moved so no gap shows at
        // either side. Example: view 1000, picture from 100 to 1600 gives dx = -100.
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        // The same vertically, except that FIT_WIDTH_TOP pins a shorter picture to the top instead
        // of centring it.
        if (rect.height() <= viewHeight) {
            dy = (mFitType == FIT_WIDTH_TOP ? 0 : (viewHeight - rect.height()) / 2) - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        // The correction goes into mSuppMatrix so the base fit stays unchanged.
        mSuppMatrix.postTranslate(dx, dy);
    }

    private void applyMatrix() {
        // Base first, then supp: the picture is fitted, and the user's zoom and pan act in view
        // coordinates on the fitted result.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }
}
