package com.dortefen.ui.component.mediapicker.capture

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zenvelor.core.preview.CustomGLSurfaceView

/**
 * Every view is nullable, so callers must cope with a layout that lacks any of them.
 */
public interface IWubaCapturePickerView {

    public val hintTextView: TextView?

    public val previewContainerView: ViewGroup?

    public val previewGLSurfaceView: CustomGLSurfaceView?

    public val captureButton: View?

    public val doneButton: View?

    public val selectedCountTextView: TextView?

}
