/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk); the only version served (11.11.1) lacks
 * SdkConfig and the 4-argument registerApp that the code uses. Base of the media a message carries.
 */
package com.sina.weibo.sdk.api;

import java.io.Serializable;

public abstract class BaseMediaObject implements Serializable {
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
    public String actionUrl;
}
