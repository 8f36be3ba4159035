package com.dortefen.newcar.base.utils.picture.fresco.zoomable;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Contract for a controller that turns touch gestures into a transform matrix mapping image bounds
 * into view bounds, and reports each change to its listener.
 */
public interface ZoomableController {

    /** Listener interface for others to get notified about zoomable transformation changes. */
    interface Listener {
        /**
         * Receives the current transform after each change.
         */
        void onTransformChanged(Matrix transform);
    }

    /** Returns whether the zoomable controller is enabled. */
    boolean isEnabled();

    /** Sets whether the zoomable controller is enabled. */
    void setEnabled(boolean enabled);

    /** Sets the image bounds. */
    void setImageBounds(RectF imageBounds);

    /** Sets the view bounds. */
    void setViewBounds(RectF viewBounds);

    /** Gets the current transformation. */
    Matrix getTransform();

    /** Returns whether the transform is identity. */
    boolean isIdentity();

    /** Gets the current scale factor. */
    float getScaleFactor();

    /** Returns whether the gesture was corrected by the controller, e.g. scale back to max scale. */
    boolean wasTransformCorrected();

    /** Sets the listener for transformation changes. */
    void setListener(Listener listener);

    /** Zoomable controller needs to have access to the touch events. */
    boolean onTouchEvent(MotionEvent event);
}
