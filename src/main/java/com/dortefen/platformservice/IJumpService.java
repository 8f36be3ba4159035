/*
 * Jumps to a uri from a context, and reads a parameter string from an intent.
 */
package com.dortefen.platformservice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens pages from jump protocols.
 */
public interface IJumpService extends IService {
    void jump(Context context, Uri uri);

    String getParamsFromIntent(Intent intent);
}
