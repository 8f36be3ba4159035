/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk); the only version served (11.11.1) lacks
 * SdkConfig and the 4-argument registerApp that the code uses. One image, as bytes or as a file path.
 */
package com.sina.weibo.sdk.api;

import java.io.Serializable;

public class ImageObject implements Serializable {
    public byte[] imageData;
    public String imagePath;
}
