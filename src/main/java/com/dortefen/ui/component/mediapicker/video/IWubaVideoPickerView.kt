/*
 * Declares the views a video picker screen supplies, such as its GL preview surface, hint and
 * countdown text and buttons, each nullable so an implementation may omit it.
 */
package com.dortefen.ui.component.mediapicker.video

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenvelor.core.preview.CustomGLSurfaceView

interface IWubaVideoPickerView {

     fun getPreviewGLSurfaceView() : CustomGLSurfaceView?

     fun getHintTextView() : TextView?

     fun getDoneButton() : View?

     fun getPreviewContainerView() : ViewGroup?

     fun getCountdownTextView() : TextView?

     fun getVideoButton() : TextView?

}
