/*
 * Shows an image fetched by URL through Fresco and animates it between a card rectangle described
 * by animateParam and the full view. setImageUrl fetches a decoded bitmap and either shows a copy
 * at once or posts animateEnter, which scales and translates the view from the card to full size
 * while onDraw shrinks or grows a clip rectangle frame by frame. animateExit runs the reverse move
 * toward the card and then calls its listener. The anim and clipRect fields are shared between
 * AnimBuilder.start, which sets them, and onDraw, which advances and reads them. The DraweeHolder
 * must be attached and detached along with the window.
 */
package com.dortefen.imsg.video.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.appcompat.widget.AppCompatImageView;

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
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore;
import com.dortefen.commons.picture.fresco.utils.UriUtil;

public class IMAnimatedImageView extends AppCompatImageView {
    /**
     * Reused by setImageUrl and loadImage; each call sets a new request and listener on it before
     * building. Stays null in edit mode.
     */
    private PipelineDraweeControllerBuilder mSimpleDraweeControllerBuilder;
    private DraweeHolder<GenericDraweeHierarchy> mDraweeHolder;


    /**
     * State of one clip animation: edge rectangles in view-local coordinates, with time as the
     * start in SystemClock.uptimeMillis.
     */
    private class Anim {
        RectF clipRectStart;
        RectF clipRectEnd;
        long duration;
        Interpolator interpolator;
        long time;
        ExitAnimationListener listener;
    }

    /**
     * Null when no clip animation runs; onDraw clears it once the duration has passed.
     */
    private Anim anim;
    /**
     * Last clip computed by onDraw; it is kept after the animation ends, so the final clip goes on
     * being applied on every draw.
     */
    private RectF clipRect;
    /**
     * When null, setImageUrl shows the bitmap without the enter animation and animateExit finishes
     * at once.
     */
    protected AnimateParam animateParam;
    private OnImageLoadListener imageLoadListener;

    public IMAnimatedImageView(Context context) {
        this(context, null);
    }

    public IMAnimatedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMAnimatedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // In the layout editor the Fresco builder and holder are not created, so both fields stay
        // null.
        if (!isInEditMode()) {
            mSimpleDraweeControllerBuilder = FrescoWubaCore.newDraweeControllerBuilder(context.getApplicationContext());
            Preconditions.checkNotNull(mSimpleDraweeControllerBuilder, "FrescoPhotoView init mSimpleDraweeControllerBuilder is null");

            if (mDraweeHolder == null) {
                GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
                GenericDraweeHierarchy hierarchy = builder.build();
                mDraweeHolder = DraweeHolder.create(hierarchy, getContext());
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean finish = false;
        if (anim != null) {
            // Time since AnimBuilder.start stamped anim.time, on the same uptime clock.
            long elapse = SystemClock.uptimeMillis() - anim.time;

            // Finish only once elapsed time passes the duration, so the frame that reaches the end
            // rectangle is still drawn before the listener runs.
            if (elapse > anim.duration) {
                finish = true;
            }

            // Clamped so the interpolation input never exceeds 1; e.g. duration 300 and elapse 450
            // give input 1.0, which yields the end rectangle.
            elapse = Math.min(elapse, anim.duration);
            if ((anim.clipRectStart != null) && (anim.clipRectEnd != null)) {
                float ratio = anim.interpolator.getInterpolation(elapse * 1.0f / anim.duration);
                // Each edge moves linearly by the interpolated ratio; e.g. start left 135, end
                // left 0, ratio 0.5 gives l = 67.5.
                float l = anim.clipRectStart.left + (anim.clipRectEnd.left - anim.clipRectStart.left) * ratio;
                float r = anim.clipRectStart.right + (anim.clipRectEnd.right - anim.clipRectStart.right) * ratio;
                float t = anim.clipRectStart.top + (anim.clipRectEnd.top - anim.clipRectStart.top) * ratio;
                float b = anim.clipRectStart.bottom + (anim.clipRectEnd.bottom - anim.clipRectStart.bottom) * ratio;
                if (clipRect == null) {
                    clipRect = new RectF(l, t, r, b);
                } else {
                    clipRect.set(l, t, r, b);
                }

            }

            // The listener runs from inside the draw pass, and anim is nulled afterwards so later
            // frames stop advancing.
            if (finish) {
                if (anim.listener != null) {
                    anim.listener.onAnimationFinish();
                }
                anim = null;
            }

            // Requests the next frame, which keeps the clip animation running without a separate
            // animator; after finishing, one extra frame draws with the final clip.
            invalidate();
        }

        if (clipRect != null) {
            // The clip is in local coordinates, so the view's scale and translation properties
            // transform it together with the image.
            canvas.clipRect(clipRect);
        }

        super.onDraw(canvas);
    }


    /**
     * Collects the clip animation settings; start turns them into a new Anim, replacing any
     * running one without calling its listener.
     */
    private class AnimBuilder {
        private RectF targetClipRect;
        private RectF startClipRect;
        private long duration;
        private Interpolator interpolator;
        private ExitAnimationListener listener;

        AnimBuilder() {

        }

        /**
         * Sets only the end; start picks the starting rectangle.
         */
        AnimBuilder animateClip(RectF clipRect) {
            this.targetClipRect = clipRect;
            return this;
        }

        AnimBuilder animateClip(RectF startClipRect, RectF endClipRect) {
            this.startClipRect = startClipRect;
            this.targetClipRect = endClipRect;
            return this;
        }


        AnimBuilder withDuration(long duration) {
            this.duration = duration;
            return this;
        }

        AnimBuilder withInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        AnimBuilder withExitAnimationListener(ExitAnimationListener listener) {
            this.listener = listener;
            return this;
        }

        public void start() {
            anim = new Anim();
            // A given startClipRect is used as the start. Otherwise the animation begins from a
            // copy of the applied clip, or without any clip from the full view bounds.
            if (startClipRect != null) {
                anim.clipRectStart = startClipRect;
            } else if (clipRect == null) {
                anim.clipRectStart = new RectF(0, 0, getWidth(), getHeight());
            } else {
                anim.clipRectStart = new RectF(clipRect);
            }
            anim.clipRectEnd = targetClipRect;
            anim.duration = duration;
            anim.interpolator = interpolator;
            // Stamped at start so onDraw measures elapsed time from here.
            anim.time = SystemClock.uptimeMillis();
            anim.listener = listener;

            // Triggers the first onDraw, which then keeps invalidating itself until the animation
            // ends.
            invalidate();
        }
    }

    /**
     * Extra edge insets as fractions of the scaled image size, added by getRectF; e.g. left 0.1
     * with a width of 810 adds 81 to the left inset.
     */
    private RectF overClip;

    public void setOverClip(RectF rect) {
        overClip = rect;
    }

    public void setOnImageLoadListener(OnImageLoadListener listener) {
        this.imageLoadListener = listener;
    }

    public void setAnimateParam(AnimateParam animateParam) {
        this.animateParam = animateParam;
    }

    public void setImageUrl(String imageUrl) {
        // Null or empty URLs return without any request and without calling the load listener.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        // No resize options, so the image is decoded at full size; EXIF rotation is applied.
        final ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(UriUtil.parseUri(imageUrl))
                .setResizeOptions(null)
                .setAutoRotateEnabled(true)
                .build();
        // Passing the holder's current controller lets the builder reuse it for the new request.
        AbstractDraweeController draweeController = mSimpleDraweeControllerBuilder
                .setOldController(mDraweeHolder.getController())
                .setImageRequest(imageRequest).setControllerListener(
                        new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                super.onFinalImageSet(id, imageInfo, anim);
                                // Once the controller has its final image, the same request is
                                // fetched again through the pipeline to get a Bitmap, which the
                                // view shows with setImageBitmap.
                                DataSource<CloseableReference<CloseableImage>> dataSource =
                                        FrescoWubaCore.getImagePipeline()
                                                .fetchDecodedImage(imageRequest, this);
                                // The immediate UI-thread executor delivers results on the main
                                // thread, so setImageBitmap, post and listener calls happen there.
                                dataSource.subscribe(new BaseBitmapDataSubscriber() {

                                    @Override
                                    protected void onNewResultImpl(Bitmap bitmap) {
                                        if (null != bitmap) {
                                            // The pipeline bitmap belongs to a reference the
                                            // subscriber releases after onNewResultImpl returns,
                                            // so a private copy is kept for display.
                                            final Bitmap bitmapCopy = bitmap.copy(bitmap.getConfig(), false);
                                            if (null != animateParam && animateParam.needEnterAnimation) {
                                                // Posted so the enter animation runs after the
                                                // current callback, reading the view size and screen
                                                // location at that point.
                                                post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        animateEnter(bitmapCopy, imageUrl);
                                                    }
                                                });
                                            } else {
                                                setImageBitmap(bitmapCopy);
                                                // After a direct display the same URL is requested
                                                // again through loadImage, which sets the bitmap a
                                                // second time.
                                                loadImage(imageUrl);
                                                if (null != imageLoadListener) {
                                                    imageLoadListener.onLoadingSucceed();
                                                }
                                            }

                                        }
                                    }

                                    @Override
                                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                                        if (null != imageLoadListener) {
                                            imageLoadListener.onLoadingFailed();
                                        }
                                    }
                                }, UiThreadImmediateExecutorService.getInstance());
                            }

                            @Override
                            public void onFailure(String id,
                                                  Throwable throwable) {
                                super.onFailure(id, throwable);

                                if (null != imageLoadListener) {
                                    imageLoadListener.onLoadingFailed();
                                }
                            }
                        }

                ).build();
        mDraweeHolder.setController(draweeController);

    }

    /**
     * Runs the enter animation: a property animation of scale and translation from the card to
     * identity, paired with a clip animation of the same duration and interpolator.
     */
    protected void animateEnter(final Bitmap bitmap, final String imageUrl) {
        int cardWidth = animateParam.chatCardWidth;
        int cardHeight = animateParam.chatCardHeight;
        int cardLeft = animateParam.chatCardX;
        int cardTop = animateParam.chatCardY;
        ObjectAnimator scaleX, scaleY;
        int bWidth, bHeight;
        // Fit-centre size of the bitmap in the view, comparing aspect ratios by
        // cross-multiplication. E.g. view 1080x1920 and bitmap 1000x500: 500*1080 < 1000*1920, so
        // the image is full width, bWidth 1080 and bHeight 540.
        if (bitmap.getHeight() * getWidth() >= bitmap.getWidth() * getHeight()) {
            bHeight = getHeight();
            bWidth = Math.round(bitmap.getWidth() * 1.0f / bitmap.getHeight() * getHeight());
        } else {
            bWidth = getWidth();
            bHeight = Math.round(bitmap.getHeight() * 1.0f / bitmap.getWidth() * getWidth());
        }

        // Scale that would make each fitted dimension match the card; e.g. card 300x200 gives
        // scaleStartX 300/1080 ≈ 0.278 and scaleStartY 200/540 ≈ 0.370.
        final float scaleStartX = cardWidth * 1.0f / bWidth;
        final float scaleStartY = cardHeight * 1.0f / bHeight;
        // Both axes use the larger factor, so the scaled image covers the card; in the example
        // 0.370 is used, making the image about 400 wide against a card 300 wide, and the clip
        // trims the excess.
        if (scaleStartX < scaleStartY) {
            if (bHeight < bWidth) {
                scaleX = ObjectAnimator.ofFloat(IMAnimatedImageView.this, "scaleX", scaleStartY, 1.0f);
                scaleY = ObjectAnimator.ofFloat(IMAnimatedImageView.this, "scaleY", scaleStartY, 1.0f);
            } else {
                scaleX = ObjectAnimator.ofFloat(IMAnimatedImageView.this, "scaleX", scaleStartY, 1.0f);
                scaleY = ObjectAnimator.ofFloat(IMAnimatedImageView.this, "scaleY", scaleStartY, 1.0f);
            }
        } else {
            scaleX = ObjectAnimator.ofFloat(IMAnimatedImageView.this, "scaleX", scaleStartX, 1.0f);
            scaleY = ObjectAnimator.ofFloat(IMAnimatedImageView.this, "scaleY", scaleStartX, 1.0f);
        }

        int[] centerLocation = new int[2];
        getLocationOnScreen(centerLocation);
        // The start translation moves the view centre onto the card centre; centerLocation holds
        // the view's top-left corner on screen.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(
                IMAnimatedImageView.this,
                "translationX",
                cardLeft + cardWidth / 2.0f - getWidth() / 2.0f - centerLocation[0],
                0.0f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(
                IMAnimatedImageView.this,
                "translationY",
                cardTop + cardHeight / 2.0f - getHeight() / 2.0f - centerLocation[1],
                0.0f);

        final long duration = animateParam.animationDuration;
        final AnimatorSet anim = new AnimatorSet();
        final Interpolator interpolator = new DecelerateInterpolator();
        // All four property animators run together and share the set's duration and interpolator.
        anim.play(scaleX).with(scaleY).with(translationX).with(translationY);
        anim.setDuration(duration).addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The bitmap is set only when the animation starts, together with a clip equal to
                // the card area, so the full image is not shown before the first animated frame.
                setImageBitmap(bitmap);
                RectF rectf = getRectF(bWidth, bHeight, scaleStartX, scaleStartY, cardWidth, cardHeight);
                // The clip goes from the card-sized rectangle out to the full bounds in step with
                // the scale, because it uses the same duration and decelerate interpolator.
                new AnimBuilder()
                        .animateClip(rectf, new RectF(0, 0, getWidth(), getHeight()))
                        .withDuration(duration)
                        .withInterpolator(interpolator)
                        .start();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Success is reported only after the enter animation ends and the image has been
                // requested again.
                loadImage(imageUrl);
                if (null != imageLoadListener) {
                    imageLoadListener.onLoadingSucceed();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        anim.setInterpolator(interpolator);
        anim.start();

    }


    /**
     * Builds a clip in view-local coordinates that, under the starting scale, shows exactly the
     * card area of the centred image. left, top, right and bottom are insets from each edge; right
     * and bottom become coordinates in the returned RectF.
     */
    private RectF getRectF(int bWidth, int bHeight, float scaleStartX, float scaleStartY, int cardWidth, int cardHeight) {
        float w = bWidth;
        float h = bHeight;

        // Start from the letterbox insets of the fitted image; with the example, left and right
        // are 0 and top and bottom are (1920-540)/2 = 690.
        float left = (getWidth() - w) / 2;
        float top = (getHeight() - h) / 2;
        float right = (getWidth() - w) / 2;
        float bottom = (getHeight() - h) / 2;

        // When the factors are almost equal, the fitted image already matches the card shape, so
        // no trimming is done.
        if (Math.abs(scaleStartX - scaleStartY) > 0.001) {
            if (scaleStartX < scaleStartY) {
                // The larger Y factor scales the view, so only cardWidth/scaleStartY of the width
                // is visible; e.g. 300/0.370 ≈ 810, so 135 is trimmed from each side. The result
                // is a 810x540 rectangle, about 300x200 once scaled.
                w = cardWidth / scaleStartY;
                left += (bWidth - w) / 2;
                right += (bWidth - w) / 2;
            } else if (scaleStartY < scaleStartX) {
                h = cardHeight / scaleStartX;
                top += (bHeight - h) / 2;
                bottom += (bHeight - h) / 2;
            }
        }

        // overClip insets are applied after the card trimming and are relative to the trimmed
        // width and height.
        if (overClip != null) {
            left += w * overClip.left;
            top += h * overClip.top;
            right += w * overClip.right;
            bottom += h * overClip.bottom;
        }
        return new RectF(
                left,
                top,
                getWidth() - right,
                getHeight() - bottom);
    }


    /**
     * Requests the URL again and replaces the shown bitmap with a copy of the result. It never
     * reports success, but it reports failure through the same listener.
     */
    private void loadImage(String imageUrl) {
        final ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(UriUtil.parseUri(imageUrl))
                .setResizeOptions(null)
                .setAutoRotateEnabled(true)
                .build();
        AbstractDraweeController draweeController = mSimpleDraweeControllerBuilder
                .setOldController(mDraweeHolder.getController())
                .setImageRequest(imageRequest).setControllerListener(
                        new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                super.onFinalImageSet(id, imageInfo, anim);
                                DataSource<CloseableReference<CloseableImage>> dataSource =
                                        FrescoWubaCore.getImagePipeline()
                                                .fetchDecodedImage(imageRequest, this);
                                dataSource.subscribe(new BaseBitmapDataSubscriber() {

                                    @Override
                                    protected void onNewResultImpl(Bitmap bitmap) {
                                        if (null != bitmap) {
                                            setImageBitmap(bitmap.copy(bitmap.getConfig(), false));
                                        }
                                    }

                                    @Override
                                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                                        if (null != imageLoadListener) {
                                            imageLoadListener.onLoadingFailed();
                                        }
                                    }
                                }, UiThreadImmediateExecutorService.getInstance());
                            }

                            @Override
                            public void onFailure(String id,
                                                  Throwable throwable) {
                                super.onFailure(id, throwable);

                                if (null != imageLoadListener) {
                                    imageLoadListener.onLoadingFailed();
                                }
                            }
                        }

                ).build();
        mDraweeHolder.setController(draweeController);
    }


    /**
     * Animates the view back onto the card rectangle and calls listener when the property
     * animation ends.
     */
    public void animateExit(final ExitAnimationListener listener) {
        final Drawable drawable = getDrawable();
        // Without animation parameters or a current drawable there is nothing to animate, so the
        // listener is told at once.
        if (animateParam == null || drawable == null) {
            if (listener != null) {
                listener.onAnimationFinish();
            }
            return;
        }

        final int cardWidth = animateParam.chatCardWidth;
        final int cardHeight = animateParam.chatCardHeight;
        final int cardLeft = animateParam.chatCardX;
        final int cardTop = animateParam.chatCardY;
        ObjectAnimator scaleX, scaleY;
        final int bWidth, bHeight;
        // The same fit-centre sizing as animateEnter, here using the drawable's intrinsic size
        // because the source bitmap is not kept.
        if (drawable.getIntrinsicHeight() * getWidth() >= drawable.getIntrinsicWidth() * getHeight()) {
            bHeight = getHeight();
            bWidth = Math.round(drawable.getIntrinsicWidth() * 1.0f / drawable.getIntrinsicHeight() * getHeight());
        } else {
            bWidth = getWidth();
            bHeight = Math.round(drawable.getIntrinsicHeight() * 1.0f / drawable.getIntrinsicWidth() * getWidth());
        }

        final float scaleStartX = cardWidth * 1.0f / bWidth;
        final float scaleStartY = cardHeight * 1.0f / bHeight;
        if (scaleStartX < scaleStartY) {
            if (bHeight < bWidth) {
                // With a single value, ObjectAnimator animates from the property's current value
                // to the card scale.
                scaleX = ObjectAnimator.ofFloat(IMAnimatedImageView.this, "scaleX", scaleStartY);
                scaleY = ObjectAnimator.ofFloat(IMAnimatedImageView.this, "scaleY", scaleStartY);
            } else {
                scaleX = ObjectAnimator.ofFloat(IMAnimatedImageView.this, "scaleX", scaleStartY);
                scaleY = ObjectAnimator.ofFloat(IMAnimatedImageView.this, "scaleY", scaleStartY);
            }
        } else {
            scaleX = ObjectAnimator.ofFloat(IMAnimatedImageView.this, "scaleX", scaleStartX);
            scaleY = ObjectAnimator.ofFloat(IMAnimatedImageView.this, "scaleY", scaleStartX);
        }

        int[] centerLocation = new int[2];
        getLocationOnScreen(centerLocation);
        // End translations match the start translations used by animateEnter, so exit returns the
        // view to the same card position.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(IMAnimatedImageView.this,
                "translationX",
                (cardWidth - getWidth()) / 2.0f + cardLeft - centerLocation[0]);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(IMAnimatedImageView.this,
                "translationY",
                (cardHeight - getHeight()) / 2.0f + cardTop - centerLocation[1]);

        final long duration = animateParam.animationDuration;
        AnimatorSet anim = new AnimatorSet();
        anim.play(scaleX).with(scaleY).with(translationX).with(translationY);
        anim.setDuration(duration).addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                // animateClip with only an end rectangle starts from the current clip or from the
                // full bounds. The clip uses an accelerate curve while the transform uses a
                // decelerate curve.
                RectF rectf = getRectF(bWidth, bHeight, scaleStartX, scaleStartY, cardWidth, cardHeight);
                new AnimBuilder()
                        .animateClip(rectf)
                        .withDuration(duration)
                        .withInterpolator(new AccelerateInterpolator())
                        .start();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Called only from the property animation; the clip animation started above
                // carries no listener, and its clip stays applied afterwards.
                if (listener != null) {
                    listener.onAnimationFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();

    }

    /**
     * In animateExit this is called once, either immediately or when the exit animation ends.
     */
    public interface ExitAnimationListener {
        void onAnimationFinish();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Keeps the Fresco controller's attach state in step with the window so requests are
        // handled while the view is shown.
        mDraweeHolder.onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mDraweeHolder.onDetach();
    }

    /**
     * Success comes from setImageUrl, either after a direct display or after the enter animation.
     * Failure comes from controller or data source failures in setImageUrl and loadImage.
     */
    public interface OnImageLoadListener {
        void onLoadingSucceed();

        void onLoadingFailed();
    }
}
