package com.dortefen.imsg.picture;

import java.io.Serializable;

/**
 * One image of a chat, as handed to the image viewer: its network and local address, its size and
 * whether this user sent it.
 */
public class ImageInfoWrapper implements Serializable {
    public String mUrl;
    public String mLocUrl;
    public String mWidth;
    public String mHeight;
    public boolean was_me;
}
