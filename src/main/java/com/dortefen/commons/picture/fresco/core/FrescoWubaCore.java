package com.dortefen.commons.picture.fresco.core;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.imagepipeline.core.ImagePipeline;

/**
 * Access to the Fresco image pipeline the app initialised.
 */
public class FrescoWubaCore {

    public static ImagePipeline getImagePipeline() {
        return Fresco.getImagePipeline();
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return Fresco.newDraweeControllerBuilder();
    }

    /**
     * The context is not needed: Fresco was initialised with the application's.
     */
    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder(Context context) {
        return newDraweeControllerBuilder();
    }
}
