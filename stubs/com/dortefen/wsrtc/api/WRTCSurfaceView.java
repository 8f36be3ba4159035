// Stand-in for the WRTC audio/video SDK (com.dortefen.wsrtc), which is not in the tree: the view a
// video stream is rendered into. There is no camera or media server here, so it shows a dark area
// with the size and mirroring the call screens give it.
package com.dortefen.wsrtc.api;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class WRTCSurfaceView extends SurfaceView {

    public enum RENDERMODE {
        /** The whole frame is shown, with bars where the ratio differs. */
        FIT,
        /** The view is filled, cropping the frame. */
        FILL
    }

    private RENDERMODE mRenderMode = RENDERMODE.FILL;
    private boolean mMirror;
    private boolean mReleased;

    public WRTCSurfaceView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }

    public WRTCSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setRenderMode(RENDERMODE renderMode) {
        mRenderMode = renderMode;
    }

    public RENDERMODE getRenderMode() {
        return mRenderMode;
    }

    public void setMirror(boolean mirror) {
        mMirror = mirror;
        setScaleX(mirror ? -1f : 1f);
    }

    public boolean isMirror() {
        return mMirror;
    }

    public void release() {
        mReleased = true;
    }

    public boolean isReleased() {
        return mReleased;
    }
}
