package com.dortefen.imsg.map.v2.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * The bottom sheet under the map of the location picker, declared on the sheet in its layout.
 */
public class MapViewBottomSheetBehavior<V extends View> extends WubaBottomSheetBehavior<V> {

    public MapViewBottomSheetBehavior() {
        super();
    }

    public MapViewBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The behavior of the sheet view, or null when the view has none of this type.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> MapViewBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            return null;
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof MapViewBottomSheetBehavior)) {
            return null;
        }
        return (MapViewBottomSheetBehavior<V>) behavior;
    }
}
