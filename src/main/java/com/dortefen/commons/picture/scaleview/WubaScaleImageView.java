/*
 * Chooses how to load a picture from its uri kind: null clears the picture, non-network uris go to
 * ImageView's own setImageURI, and network uris are fetched decoded through the shared image
 * pipeline with the result delivered on the UI thread. Every new picture passes through
 * PhotoView's setImageDrawable, so each load resets the zoom and refits.
 */
package com.dortefen.commons.picture.scaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import com.dortefen.commons.picture.fresco.core.FrescoWubaCore;
import com.dortefen.commons.picture.photoview.PhotoView;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * A zoomable picture loaded from a uri: local files and content directly, network pictures
 * through the image pipeline.
 */
public class WubaScaleImageView extends PhotoView {

    public WubaScaleImageView(Context context) {
        super(context);
    }

    public WubaScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WubaScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUri(Uri uri) {
        if (uri == null) {
            setImageDrawable(null);
            return;
        }
        // Files, content and resources are decoded by ImageView itself.
        if (!UriUtil.isNetworkUri(uri)) {
            setImageURI(uri);
            return;
        }
        // The view is passed as caller context for the request.
        FrescoWubaCore.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(uri), this)
                .subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onNewResultImpl(Bitmap bitmap) {
                        // A missing or recycled bitmap is skipped and the current picture stays.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            // The pipeline's bitmap belongs to a reference that is closed after
                            // this callback returns, so a copy is shown; a null config falls back
                            // to ARGB_8888, and false makes the copy immutable.
                            setImageBitmap(bitmap.copy(bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig(), false));
                        }
                    }

                    // A failed fetch leaves the current picture as it is.
                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    }
                }, UiThreadImmediateExecutorService.getInstance());
    }
}
