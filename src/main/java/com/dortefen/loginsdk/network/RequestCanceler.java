/*
 * Cancels a pending OkHttp call, and does nothing for null or for a call that is already
 * cancelled.
 */
package com.dortefen.loginsdk.network;

import okhttp3.Call;

public final class RequestCanceler {

    private RequestCanceler() {
    }

    public static void cancel(Call call) {
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }
}
