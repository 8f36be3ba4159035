/*
 * Loads images through the Fresco pipeline into a zoomable PhotoView, using a DraweeHolder in
 * place of a DraweeView. The holder is created once in init and kept in step with the view by the
 * attach, detach, temporary-detach and touch overrides. setImageUri builds a new controller for
 * each request. Once that controller reports its final image, the same request is fetched again as
 * a decoded bitmap and either handed to an OnFinalImage callback or set on the view. onDraw swaps
 * a recycled bitmap for a white drawable before drawing.
 */
package com.dortefen.newcar.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.internal.Preconditions;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore;
import com.dortefen.commons.picture.photoview.PhotoView;

/**
 * 封装Fresco加载大图框架的PhotoView
 */
public class FrescoPhotoView extends PhotoView {
    private PipelineDraweeControllerBuilder mSimpleDraweeControllerBuilder;
    private DraweeHolder<GenericDraweeHierarchy> mDraweeHolder;

    public FrescoPhotoView(Context context) {
        this(context, null);
    }

    public FrescoPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrescoPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Skipped in the layout editor, so both fields stay null there. Outside the editor,
     * checkNotNull throws if FrescoWubaCore returns no builder. The holder is only created when
     * none exists and uses a default hierarchy.
     */
    private void init(Context context) {
        if (!isInEditMode()) {
            mSimpleDraweeControllerBuilder = FrescoWubaCore.newDraweeControllerBuilder();
            Preconditions.checkNotNull(mSimpleDraweeControllerBuilder, "FrescoPhotoView init mSimpleDraweeControllerBuilder is null");
            if (mDraweeHolder == null) {
                mDraweeHolder = DraweeHolder.create(new GenericDraweeHierarchyBuilder(getResources()).build(), getContext());
            }
        }
    }

    public DraweeHolder<GenericDraweeHierarchy> getDraweeHolder() {
        return mDraweeHolder;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mDraweeHolder != null) {
            mDraweeHolder.onDetach();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mDraweeHolder != null) {
            mDraweeHolder.onAttach();
        }
    }

    /**
     * The base result is computed but discarded. Only the holder's top-level drawable counts as
     * this view's drawable, so its invalidation requests redraw the view.
     */
    @Override
    protected boolean verifyDrawable(Drawable who) {
        super.verifyDrawable(who);
        return mDraweeHolder != null && who == mDraweeHolder.getHierarchy().getTopLevelDrawable();
    }

    /**
     * Mirrors onDetachedFromWindow so the holder releases its controller while the view is briefly
     * detached; onFinishTemporaryDetach attaches it again.
     */
    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        if (mDraweeHolder != null) {
            mDraweeHolder.onDetach();
        }
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        if (mDraweeHolder != null) {
            mDraweeHolder.onAttach();
        }
    }

    /**
     * The holder gets the event first. If it consumes it, the || short-circuits and PhotoView's
     * own zoom and drag handling never sees that event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return (mDraweeHolder != null && mDraweeHolder.onTouchEvent(event)) || super.onTouchEvent(event);
    }

    public PipelineDraweeControllerBuilder getControllerBuilder() {
        return mSimpleDraweeControllerBuilder;
    }

    public interface OnFinalImage {
        void onFinalImage(Bitmap bitmap);

        void onFailure();
    }

    public void setImageUri(Uri uri) {
        setImageUri(uri, null);
    }

    public void setImageUri(Uri uri, ResizeOptions resize) {
        setImageUri(uri, resize, null);
    }

    /**
     * Needs init to have run outside edit mode, or the builder and holder are null here. The
     * builder is shared and mutable, so each call overwrites the request and listener left by the
     * previous call. Passing the old controller lets the builder reuse it. With no callback,
     * failures are silent and a good bitmap goes straight into the view.
     */
    public void setImageUri(Uri uri, ResizeOptions resize, final OnFinalImage onFinalImage) {
        final ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(resize)
                .setAutoRotateEnabled(true)
                .build();
        AbstractDraweeController controller = mSimpleDraweeControllerBuilder
                .setOldController(mDraweeHolder.getController())
                .setImageRequest(imageRequest)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(s, imageInfo, animatable);
                        // The controller's image lives in the holder's hierarchy, not in
                        // PhotoView's drawable. The request is therefore decoded again here so the
                        // view gets a plain Bitmap. Delivery on the UI-thread executor keeps
                        // setImageBitmap and the callback on the main thread.
                        FrescoWubaCore.getImagePipeline().fetchDecodedImage(imageRequest, this)
                                .subscribe(new BaseBitmapDataSubscriber() {
                                    @Override
                                    protected void onNewResultImpl(Bitmap bitmap) {
                                        // A null or already recycled bitmap is reported as a
                                        // failure instead of being shown, because drawing a
                                        // recycled bitmap throws.
                                        if (bitmap == null || bitmap.isRecycled()) {
                                            if (onFinalImage != null) {
                                                onFinalImage.onFailure();
                                            }
                                            return;
                                        }

                                        // A callback replaces the default behaviour: when one is
                                        // given, the view is not updated and showing the bitmap is
                                        // the caller's job.
                                        if (onFinalImage != null) {
                                            onFinalImage.onFinalImage(bitmap);
                                        } else {
                                            FrescoPhotoView.this.setImageBitmap(bitmap);
                                        }

                                    }

                                    @Override
                                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                                        if (onFinalImage != null) {
                                            onFinalImage.onFailure();
                                        }
                                    }
                                }, UiThreadImmediateExecutorService.getInstance());
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        if(onFinalImage != null) {
                            onFinalImage.onFailure();
                        }
                    }
                })
                .build();
        mDraweeHolder.setController(controller);
    }

    /**
     * If the shown bitmap was recycled elsewhere, super.onDraw would throw when drawing it.
     * Swapping in white first avoids that, and the setImageDrawable call also requests another
     * draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = getBitmap(getDrawable());
        if (bitmap != null && bitmap.isRecycled()) {
            setImageDrawable(new ColorDrawable(getResources().getColor(android.R.color.white)));
        }
        super.onDraw(canvas);
    }

    /**
     * Walks nested DrawableContainers through their current child. For example, a state-list
     * drawable whose current state is a BitmapDrawable yields that bitmap. Any other drawable type
     * gives null, so onDraw skips the recycled check.
     */
    private Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if(drawable instanceof DrawableContainer) {
            return getBitmap(drawable.getCurrent());
        }

        return null;
    }
}
