package com.dortefen.newcar.base.widget.photodraweeview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.dortefen.newcar.base.widget.FrescoPhotoView;

/**
 * A zoomable photo loaded by Fresco, as the picture pagers use it.
 */
public class PhotoDraweeView extends FrescoPhotoView {

    public PhotoDraweeView(Context context) {
        super(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPhotoUri(Uri uri) {
        setImageUri(uri);
    }
}
