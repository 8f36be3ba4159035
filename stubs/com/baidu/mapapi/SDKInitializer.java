// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served: the SDK's
// start-up. There is no native engine or key check to start here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }
}
