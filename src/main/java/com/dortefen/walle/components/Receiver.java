package com.dortefen.walle.components;

import android.content.Context;

import com.dortefen.walle.Response;

/**
 * Receives what a component notifies on a path it was registered for.
 */
public interface Receiver {
    void onReceive(Context context, Response response);
}
