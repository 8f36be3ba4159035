/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk); the only version served (11.11.1) lacks
 * SdkConfig and the 4-argument registerApp that the code uses. Several images as content uris.
 */
package com.sina.weibo.sdk.api;

import android.net.Uri;

import java.io.Serializable;
import java.util.ArrayList;

public class MultiImageObject implements Serializable {
    public ArrayList<Uri> imageList;
}
