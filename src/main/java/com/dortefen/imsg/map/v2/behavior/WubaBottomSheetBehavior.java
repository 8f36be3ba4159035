package com.dortefen.imsg.map.v2.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The material bottom sheet, with a single callback of the app's own type.
 */
public class WubaBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    private BottomSheetBehavior.BottomSheetCallback mCallback;

    public WubaBottomSheetBehavior() {
        super();
    }

    public WubaBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the callback set before; null removes it. */
    public void setBottomSheetCallback(final BottomSheetCallback callback) {
        if (mCallback != null) {
            removeBottomSheetCallback(mCallback);
            mCallback = null;
        }
        if (callback == null) {
            return;
        }
        mCallback = new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                callback.onStateChanged(bottomSheet, newState);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                callback.onSlide(bottomSheet, slideOffset);
            }
        };
        addBottomSheetCallback(mCallback);
    }

    /**
     * Told about the sheet's states (3 expanded, 4 collapsed) and its slide between them.
     */
    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(View bottomSheet, int newState);

        public abstract void onSlide(View bottomSheet, float slideOffset);
    }
}
