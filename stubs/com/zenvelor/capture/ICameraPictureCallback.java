/*
 * Stand-in for the SDK's photo callback (com.zenvelor.capture, not served): the frame buffer id
 * and size of a taken photo, read with OpenGlUtils.fboToBitmap.
 */
package com.zenvelor.capture;

public interface ICameraPictureCallback {
    void onTakenPhoto(int fboId, int textureWidth, int textureHeight);
}
