/*
 * Declares nullable accessors for a capture picker's views: hint text, preview container, GL
 * preview surface, capture and done buttons, and the selected-count label.
 */
package com.dortefen.ui.component.mediapicker.capture

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zenvelor.core.preview.CustomGLSurfaceView

public interface IWubaCapturePickerView {

    public fun getHintTextView(): TextView?

    public fun getPreviewContainerView(): ViewGroup?

    public fun getPreviewGLSurfaceView(): CustomGLSurfaceView?

    public fun getCaptureButton(): View?

    public fun getDoneButton(): View?

    public fun getSelectedCountTextView(): TextView?

}
