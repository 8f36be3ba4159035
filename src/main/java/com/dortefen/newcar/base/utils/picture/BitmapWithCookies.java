package com.dortefen.newcar.base.utils.picture;

import android.graphics.Bitmap;

/**
 * A downloaded picture together with the cookies its response set.
 */
public class BitmapWithCookies {

    private Bitmap bitmap;
    private String cookies;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getCookies() {
        return cookies;
    }

    public void setCookies(String cookies) {
        this.cookies = cookies;
    }
}
