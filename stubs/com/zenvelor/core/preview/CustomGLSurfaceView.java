/*
 * Stand-in for the camera preview view of the recorder/pusher SDK (com.zenvelor.core), which is
 * not served. Instead of rendering camera frames with OpenGL it paints a plain preview frame (a
 * dark fill with a centred label) on its surface, and hands the same frame out as a bitmap when a
 * photo is taken.
 */
package com.zenvelor.core.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CustomGLSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private static final int PREVIEW_COLOR = Color.rgb(0x30, 0x33, 0x38);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mLabel = "camera";

    public CustomGLSurfaceView(Context context) {
        this(context, null);
    }

    public CustomGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
        getHolder().addCallback(this);
    }

    /** Sets the text shown in the middle of the preview, e.g. which camera is open. */
    public void setPreviewLabel(String label) {
        mLabel = label;
        redraw();
    }

    /** Paints the current preview frame onto a canvas of the given size. */
    public void drawFrame(Canvas canvas, int width, int height) {
        canvas.drawColor(PREVIEW_COLOR);
        if (mLabel != null) {
            canvas.drawText(mLabel, width / 2f, height / 2f, mTextPaint);
        }
    }

    /** The current preview frame as a bitmap of the given size. */
    public Bitmap captureFrame(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        drawFrame(new Canvas(bitmap), bitmap.getWidth(), bitmap.getHeight());
        return bitmap;
    }

    private void redraw() {
        SurfaceHolder holder = getHolder();
        if (holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            try {
                drawFrame(canvas, getWidth(), getHeight());
            } finally {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        redraw();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        redraw();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
