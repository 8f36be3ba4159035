// Stand-in for the VR house-viewing chat SDK (com.dortefen.wvrchat), which is not in the tree: loads the
// avatars shown on the VR page through the app's image pipeline.
package com.dortefen.wvrchat.api;

import android.graphics.Bitmap;

public interface ImageLoaderProvider {
    void loadImage(String url, ImageListener listener);

    interface ImageListener {
        void onResponse(Bitmap bitmap);

        void onError();
    }
}
