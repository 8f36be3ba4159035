// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served: the SDK's
// start-up. There is no native engine or key check to start here; it keeps the context that the
// searches hand on to the device's services with.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
