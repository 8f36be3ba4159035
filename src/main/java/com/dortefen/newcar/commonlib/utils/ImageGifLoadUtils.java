/*
 * Loads an image from a URI into a Fresco drawee view with animation autoplay turned on, so an
 * animated GIF starts playing as soon as it has been decoded.
 */
package com.dortefen.newcar.commonlib.utils;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView;

public class ImageGifLoadUtils {

    public static void loadGifImage(final Uri uri, WubaDraweeView wubaDraweeView) {
        final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
        // Passing the view's current controller as the old controller lets Fresco reuse it rather
        // than build a fresh controller for every load.
        DraweeController controller = ((PipelineDraweeControllerBuilder) wubaDraweeView.getControllerBuilder()
                .setOldController(wubaDraweeView.getController()))
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .build();
        wubaDraweeView.setController(controller);
    }
}
