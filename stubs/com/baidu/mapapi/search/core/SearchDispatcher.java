// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served: delivers search
// answers on the main thread after the call returns, as the SDK's network answers arrive.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

public class SearchDispatcher {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable answer) {
        MAIN.post(answer);
    }
}
