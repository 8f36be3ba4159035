/*
 * Adds to the Fresco photo view a URI setter and an optional single-tap callback:
 * setOnPhotoTapListener builds a GestureDetector, and onTouchEvent feeds it each event before the
 * parent class handles the same event for zooming.
 */
package com.dortefen.newcar.base.widget.photodraweeview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dortefen.newcar.base.widget.FrescoPhotoView;

/**
 * A zoomable photo loaded by Fresco, as the picture pagers use it; a single tap is reported with
 * its position relative to the view (0 to 1).
 */
public class PhotoDraweeView extends FrescoPhotoView {

    private GestureDetector mTapDetector;

    public PhotoDraweeView(Context context) {
        super(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPhotoUri(Uri uri) {
        setImageUri(uri);
    }

    public void setOnPhotoTapListener(final OnPhotoTapListener listener) {
        if (listener == null) {
            // A null listener drops the detector, so taps stop being reported.
            mTapDetector = null;
            return;
        }
        mTapDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Coordinates become fractions of the view size: a tap at x 270 in a 540 px wide
                // view gives 0.5; a zero size yields 0 instead of dividing by zero.
                float x = getWidth() > 0 ? e.getX() / getWidth() : 0f;
                float y = getHeight() > 0 ? e.getY() / getHeight() : 0f;
                listener.onPhotoTap(PhotoDraweeView.this, x, y);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTapDetector != null) {
            mTapDetector.onTouchEvent(event);
        }
        // The detector's result is not used; the return value comes from the parent class.
        return super.onTouchEvent(event);
    }

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}
