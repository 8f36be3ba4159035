/*
 * Extends the simple drawee view with loaders that turn a Uri, plus resize, cache or default-image
 * choices, into a Fresco ImageRequest. Each loader hands that request to one private method, which
 * rebuilds the controller. That method works on the builder the parent created in init, so
 * whatever one call leaves on the builder, such as a listener, carries into the next call. Default
 * images are written into the hierarchy before the request is built, so the placeholder is in
 * place while the image loads. The plain setImageURI overloads are redirected here, so any Uri set
 * through them gets the store resize type.
 */
package com.dortefen.commons.picture.fresco.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.utils.WubaResizeOptionsUtil;
import com.dortefen.share.api.ShareLogger;

/**
 * A null uri clears the request. The controller is still rebuilt from this view's builder.
 */
public class WubaDraweeView extends WubaSimpleDraweeView{

    private static final String TAG = "WubaDraweeView";

    public WubaDraweeView(Context context) {
        super(context);
    }

    public WubaDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WubaDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each setImageWithDefaultId overload sets the placeholder and failure images first and then
     * loads. A null or non-positive default leaves the hierarchy's existing images in place.
     */
    public void setImageWithDefaultId(Uri uri, Integer defaultImg) {
        setImageDefautId(defaultImg);
        setImageURI(uri);
    }

    public void setImageWithDefaultId(Uri uri, Integer defaultImg, int resizeOptionsType) {
        setImageDefautId(defaultImg);
        setResizeOptionsTypeImageURI(uri, resizeOptionsType);
    }

    public void setImageWithDefaultId(Uri uri, Integer defaultImg, int resizeWidth, int resizeHeight) {
        setImageDefautId(defaultImg);
        setResizeOptionsImageURI(uri, resizeWidth, resizeHeight);
    }

    public void setNoFrequentImageWithDefaultId(Uri uri, Integer defaultImg){
        setImageDefautId(defaultImg);
        setNoFrequentImageURI(uri);
    }

    public void setNoFrequentImageURI(Uri uri){
        setNoFrequentImageURI(uri, WubaResizeOptionsUtil.RESIZE_OPTIONS_TYPE_STORE);
    }

    /**
     * A type of zero or below skips the resize lookup and loads at full size. The request always
     * asks for the small image cache, while the other loaders here set no cache choice.
     */
    public void setNoFrequentImageURI(Uri uri, int resizeOptionsType){
        ImageRequest imageRequest = null;

        if(uri == null) {
            ShareLogger.error(TAG, "WubaDraweeView:setNoFrequentImageURI == uri is null");
        }else{
            ResizeOptions resizeOptions = null;
            if(resizeOptionsType > 0){
                resizeOptions = WubaResizeOptionsUtil.getResizeOptions(resizeOptionsType);
            }

            ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);

            if(resizeOptions != null) {
                imageRequestBuilder.setResizeOptions(resizeOptions);
            }

            imageRequest = imageRequestBuilder.setCacheChoice(ImageRequest.CacheChoice.SMALL).build();
        }

        setControllerWithParams(imageRequest, null);

    }

    /**
     * 自己控制缩放大小
     */
    public void setNoFrequentImageURI(Uri uri, int resizeWidth, int resizeHeight) {

        ImageRequest imageRequest = null;

        if(uri == null) {
            ShareLogger.error(TAG, "WubaDraweeView:setNoFrequentImageURI == uri is null");
        }else{
            ResizeOptions resizeOptions = null;
            // Resizing needs both sides to be positive. For example, 200 by 0 builds no
            // ResizeOptions, so the image loads at full size and the case is only logged.
            if(resizeHeight > 0 && resizeWidth > 0){
                resizeOptions = new ResizeOptions(resizeWidth, resizeHeight);
            }else{
                ShareLogger.info(TAG,"WubaDraweeView:setNoFrequentImageURI == resizeHeight < 0 or resizeWidth < 0");
            }

            ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);

            if(resizeOptions != null) {
                imageRequestBuilder.setResizeOptions(resizeOptions);
            }

            imageRequest = imageRequestBuilder.setCacheChoice(ImageRequest.CacheChoice.SMALL).build();
        }

        setControllerWithParams(imageRequest, null);
    }

    /**
     * 使用默认ID
     */
    public void setNoFrequentImageURI(Uri uri, Integer defaultDrawableId, int resizeWidth, int resizeHeight) {
        setImageDefautId(defaultDrawableId);
        setNoFrequentImageURI(uri, resizeWidth, resizeHeight);
    }

    /**
     * 图片尺寸压缩 单位：px
     */
    public void setResizeOptionsImageURI(Uri uri, int resizeWidth, int resizeHeight) {
        // Logged before the null check, so a null uri still records the sizes it came with.
        ShareLogger.info(TAG, "WubaDraweeView:setResizeOptionsImageURI == resizeWidth="
                + resizeWidth + ",resizeHeight=" + resizeHeight);
        ImageRequest imageRequest = null;

        if(uri == null) {
           ShareLogger.error(TAG, "WubaDraweeView:setResizeOptionsImageURI == uri is null");
        }else{
            ResizeOptions resizeOptions;

            if(resizeHeight > 0 && resizeWidth > 0){
               resizeOptions = new ResizeOptions(resizeWidth, resizeHeight);
            }else{
                resizeOptions = null;
                ShareLogger.info(TAG,"WubaDraweeView:setResizeOptionsImageURI == resizeHeight < 0 or resizeWidth < 0");
            }

            imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(resizeOptions)
                    .build();
        }

        setControllerWithParams(imageRequest, null);
    }

    /**
     * 图片尺寸压缩 单位：px
     * @param uri 图片路径
     * @param resizeOptionsType  请参考 WubaResizeOptionsUtil 定义常量
     */
    public void setResizeOptionsTypeImageURI(Uri uri, int resizeOptionsType) {
        // Unlike setNoFrequentImageURI and setAutoScaleImageURI, this passes the type to
        // getResizeOptions without first checking that it is positive.
        setResizeOptionsImageURI(uri, WubaResizeOptionsUtil.getResizeOptions(resizeOptionsType));
    }

    /**
     * 图片尺寸压缩  ResizeOptions( 单位：px )
     * @param uri 图片路径
     */
    public void setResizeOptionsImageURI(Uri uri, ResizeOptions resizeOptions) {

        ImageRequest imageRequest = null;

        if(uri == null) {
            ShareLogger.error(TAG, "WubaDraweeView:setResizeOptionsImageURI == uri is null");
        }else{
            imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(resizeOptions).build();
        }

        setControllerWithParams(imageRequest, null);

    }

    /**
     * The scale type is not fixed up front: the listener below picks it once the final image has
     * arrived, from that image's real size.
     */
    public void setAutoScaleImageURI(Uri uri, int resizeOptionsType) {
        ImageRequest imageRequest = null;

        if(uri == null) {
            ShareLogger.error(TAG, "WubaDraweeView:setAutoScaleImageURI == uri is null");
        }else{
            ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);

            if(resizeOptionsType > 0) {
                imageRequestBuilder = imageRequestBuilder.setResizeOptions(WubaResizeOptionsUtil.getResizeOptions(resizeOptionsType));
            }

            imageRequest = imageRequestBuilder.build();
        }

        BaseControllerListener<ImageInfo> baseControllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);

                int width = 0;
                int height = 0;
                float ratio = 0F;

                if(imageInfo != null) {
                    try {
                        width = imageInfo.getWidth();
                        height = imageInfo.getHeight();
                    }catch (Exception e){
                        ShareLogger.error(TAG, "setAutoScaleImageURI:onFinalImageSet", e);
                    }
                }

                // With no size, as when imageInfo is null or reading it throws, width and height
                // stay 0. Ratio then stays 0 and FIT_CENTER is chosen.
                if(height != 0){
                    ratio = (float) width / (float) height;
                }

                // 宽图（宽高比大于 4:3）裁剪居中，否则完整居中显示
                if(width > height && ratio > 4/3f){
                    // For example, 800 by 400 gives a ratio of 2.0 and is cropped. 400 by 300
                    // gives exactly 4/3f, which is not greater, so it is fitted. The scale type
                    // stays on the hierarchy for later images on this view.
                    getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                }else {
                    getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                }

            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);

            }
        };

        // The listener stays on the builder after this call. Later loads through
        // setControllerWithParams that pass no listener therefore still run this scale-type
        // choice.
        setControllerWithParams(imageRequest, baseControllerListener);

    }

    public void setAutoScaleImageURI(Uri uri) {
        setAutoScaleImageURI(uri, WubaResizeOptionsUtil.RESIZE_OPTIONS_TYPE_STORE);
    }


    public void setImageURL(String urlAsString){
        // An empty string is logged but still parsed and loaded, through the store-type path of
        // setImageURI.
        if(TextUtils.isEmpty(urlAsString)){
            ShareLogger.error(TAG, "WubaDraweeView : setImageURL url is null or \"\"");
        }
        // A null string goes through parseUri, which gives a null uri. That clears the request
        // and is logged.
        setImageURI(UriUtil.parseUri(urlAsString));
    }

    /**
     * 使用给定的请求和监听器构建并设置 controller，为空的监听器不设置
     */
    private void setControllerWithParams(ImageRequest imageRequest, BaseControllerListener controllerListener) {
        // A null listener is not reset on the builder. That part stays as the previous call on
        // this view left it. A null request clears the previous one.
        final PipelineDraweeControllerBuilder builder = getControllerBuilder();

        builder.setImageRequest(imageRequest);

        if(controllerListener != null) {
            builder.setControllerListener(controllerListener);
        }

        // Passing the current controller lets the builder reuse it instead of creating a new one
        // for every load.
        final DraweeController controller = builder
                .setOldController(getController())
                .build();

        setController(controller);
    }

    /**
     * 设置默认ID，作为占位图和失败图
     */
    private void setImageDefautId(Integer drawableId){
        try {
            // Ids of zero or below leave the hierarchy's current placeholder and failure images
            // untouched.
            if (drawableId != null && drawableId > 0) {
                GenericDraweeHierarchy mDraweeHierarchy = getHierarchy();
                mDraweeHierarchy.setPlaceholderImage(drawableId);
                // The placeholder is set by id, and the failure image by a Drawable loaded from
                // resources. A missing resource throws here and is caught, so the caller's load
                // still goes ahead without defaults.
                mDraweeHierarchy.setFailureImage(getContext().getResources().getDrawable(drawableId));
            }
        }catch (Exception e){
            ShareLogger.error(TAG, "WubaDraweeView:setImageDefautId", e);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        setImageURI(uri, null);

    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        // The callerContext is ignored. Every Uri set through either setImageURI overload,
        // including calls the parent class makes, loads through the store resize type.
        setResizeOptionsTypeImageURI(uri, WubaResizeOptionsUtil.RESIZE_OPTIONS_TYPE_STORE);

    }

    /**
     * 确保顶层 drawable 可见
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getTopLevelDrawable();
        // setVisible(true, true) also asks an animating drawable to restart. It runs only when the
        // drawable was hidden, so ordinary draws never restart it.
        if(drawable != null && !drawable.isVisible()){
            drawable.setVisible(true, true);
        }
    }

}
