package com.dortefen.im.model;

import com.dortefen.commons.entity.BaseType;

/**
 * The first picture of a car post.
 */
public class GetCarFirstPicBean implements BaseType {
    public int code;
    public String msg;
    public String picUrl;
}
