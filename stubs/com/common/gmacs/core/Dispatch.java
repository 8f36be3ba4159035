// Stand-in for the IM client SDK (com.common.gmacs), which is not served: hands results to callers on the main thread, as the SDK's worker threads did.
package com.common.gmacs.core;

import android.os.Handler;
import android.os.Looper;

final class Dispatch {
    private static Handler sHandler;

    private Dispatch() {
    }

    static void post(Runnable r) {
        Looper main = Looper.getMainLooper();
        if (main == null) {
            r.run();
            return;
        }
        synchronized (Dispatch.class) {
            if (sHandler == null) {
                sHandler = new Handler(main);
            }
        }
        sHandler.post(r);
    }
}
