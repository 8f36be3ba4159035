package com.dortefen.newcar.base.utils.picture;

import com.facebook.imagepipeline.core.ImagePipeline;

/**
 * Access to Fresco's image pipeline for the new-car pages; hands on to the shared Fresco core.
 */
public class FrescoWubaCore {

    public static ImagePipeline getImagePipeline() {
        return com.dortefen.commons.picture.fresco.core.FrescoWubaCore.getImagePipeline();
    }
}
