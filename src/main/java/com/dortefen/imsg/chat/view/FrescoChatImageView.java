/*
 * Shows a chat image in a drawee view. The request is resized to the dimensions set through the
 * chained width and height setters, which must be called before setImageURL because they are read
 * when the request is built. While loading, a transparent controller overlay is shown. Once the
 * final image arrives, the overlay is swapped for the drawable from the civ_slide_line attribute.
 * On failure, an orientation-specific placeholder image is shown instead. Repeated calls with the
 * same non-empty URL are skipped.
 */
package com.dortefen.imsg.chat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.utils.WubaResizeOptionsUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.im.R;

/**
 * 自定义的Fresco图片控件，图片加载完成后显示遮罩
 */
public class FrescoChatImageView extends WubaDraweeView {
    private int mWidth;
    private int mHeight;
    private String mUrl;
    private Drawable mOverlay;
    /**
     * This transparent overlay is shown during loading so the previous image's overlay does not
     * sit over an image that is still loading.
     */
    private Drawable mTransOverlay;

    public FrescoChatImageView(Context context) {
        this(context, null);
    }

    public FrescoChatImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrescoChatImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FrescoChatImageView);
        mOverlay = typedArray.getDrawable(R.styleable.FrescoChatImageView_civ_slide_line);

        mTransOverlay = context.getResources().getDrawable(R.drawable.transparent);

        typedArray.recycle();
    }

    public FrescoChatImageView setViewWidth(int width) {
        mWidth = width;
        return this;
    }

    public FrescoChatImageView setViewHeight(int height) {
        mHeight = height;
        return this;
    }

    @Override
    public void setImageURL(String url) {
        try {
            // A null or empty URL is never treated as a duplicate. mUrl is stored before loading
            // starts, so calling again with the same URL after a failure is skipped and does not
            // retry.
            if (!TextUtils.isEmpty(mUrl) && mUrl.equals(url)) {
                return;
            }

            mUrl = url;
            getHierarchy().setControllerOverlay(mTransOverlay);
            setNoFrequentImageURI(UriUtil.parseUri(url), mWidth, mHeight);
        } catch (Exception e) {
            LOGGER.e("FrescoChatImageView", "setImageURL", e);
        }
    }

    @Override
    public void setNoFrequentImageURI(Uri uri, int maxWidth, int maxHeight) {
        ResizeOptions resizeOptions = null;
        // The explicit size is used only when both dimensions are positive. If either is zero or
        // negative, resize options come from the utility's preset instead.
        if (maxWidth > 0 && maxHeight > 0) {
            resizeOptions = new ResizeOptions(maxWidth, maxHeight);
        } else {
            resizeOptions = WubaResizeOptionsUtil.getResizeOptions(1);
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(resizeOptions).build();

        PipelineDraweeControllerBuilder builder = (PipelineDraweeControllerBuilder) getControllerBuilder()
                .setImageRequest(request).setOldController(getController()).setRetainImageOnFailure(true);
        BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                // The configured overlay is applied only after a final image is set, so it never
                // appears over a failed or still-loading image.
                getHierarchy().setControllerOverlay(mOverlay);
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
                super.onIntermediateImageFailed(id, throwable);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                // The orientation test uses the configured dimensions, not the image's size. For
                // example, 300x200 selects the horizontal placeholder stretched with FIT_XY. Equal
                // sizes, or both zero, select the vertical one with FIT_CENTER.
                setImageResource(mWidth > mHeight ? R.drawable.im_big_image_no_hor : R.drawable.im_big_image_no_ver);
                setScaleType(mWidth > mHeight ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
            }
        };

        setController(builder.setControllerListener(listener).build());
    }
}
