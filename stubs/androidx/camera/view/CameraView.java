/*
 * Stand-in for androidx.camera.view.CameraView, which only camera-view 1.0.0-alpha had (not
 * served; the served 1.5.x lacks it). A camera is a device that this build has none of: the
 * view keeps its settings, and takePicture writes the frame the view shows (blank without a
 * camera) as a JPEG to the output file once bound to a lifecycle, or reports
 * ERROR_CAMERA_CLOSED when not bound.
 */
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.lifecycle.LifecycleOwner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;

public class CameraView extends FrameLayout {

    public enum CaptureMode {
        IMAGE, VIDEO, MIXED
    }

    private CaptureMode captureMode = CaptureMode.IMAGE;
    private Integer cameraLensFacing;
    private boolean torch;
    private LifecycleOwner lifecycleOwner;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableTorch(boolean torch) {
        this.torch = torch;
    }

    public boolean isTorchOn() {
        return torch;
    }

    public CaptureMode getCaptureMode() {
        return captureMode;
    }

    public void setCaptureMode(CaptureMode captureMode) {
        this.captureMode = captureMode;
    }

    public Integer getCameraLensFacing() {
        return cameraLensFacing;
    }

    public void setCameraLensFacing(Integer cameraLensFacing) {
        this.cameraLensFacing = cameraLensFacing;
    }

    public void bindToLifecycle(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public void takePicture(final ImageCapture.OutputFileOptions options, Executor executor,
                            final ImageCapture.OnImageSavedCallback callback) {
        if (lifecycleOwner == null) {
            executor.execute(() -> callback.onError(new ImageCaptureException(ImageCapture.ERROR_CAMERA_CLOSED,
                    "camera is not bound to a lifecycle", null)));
            return;
        }
        int width = Math.max(getWidth(), 1);
        int height = Math.max(getHeight(), 1);
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        draw(new Canvas(frame));
        File file = options.getFile();
        try {
            OutputStream out = file != null ? new FileOutputStream(file) : options.getOutputStream();
            try {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            final Uri uri = file != null ? Uri.fromFile(file) : null;
            executor.execute(() -> callback.onImageSaved(new ImageCapture.OutputFileResults(uri)));
        } catch (final Exception e) {
            executor.execute(() -> callback.onError(new ImageCaptureException(ImageCapture.ERROR_FILE_IO, e.getMessage(), e)));
        }
    }
}
