/*
 * Background worker that, for each start intent, runs a device-ID task for the uid and app key
 * carried as extras. onCreate initialises the context holders and the SDK before any intent is
 * handled. Each intent then sets file logging to external storage at error level, runs
 * DeviceIdTask on the IntentService worker thread and flushes the log.
 */
package com.dortefen.xxzl.deviceid;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;

import com.dortefen.xxzl.deviceid.utils.AppContextHolder;
import com.dortefen.xxzl.deviceid.utils.ContextStore;
import com.dortefen.xxzl.deviceid.utils.DeviceIdTask;
import com.dortefen.xxzl.deviceid.utils.FileLog;
import com.dortefen.xxzl.deviceid.utils.LogUtil;
import com.dortefen.xxzl.deviceid.utils.SdkInitializer;

public class HttpService extends IntentService {
    /**
     * Extra keys that callers must use when building the start intent.
     */
    public static String uidExtra = "uid";
    public static String appKeyExtra = "appKey";

    private DeviceIdTask deviceTask;

    public HttpService() {
        super("deviceid");
    }

    private static void initLogger() {
        FileLog.setDirectory(Environment.getExternalStorageDirectory().getAbsolutePath());
        FileLog.setLevel(FileLog.Level.ERROR);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.init(this);
        ContextStore.init(this);
        SdkInitializer.init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // Uncaught errors on this worker thread are written to the file log.
        Thread.currentThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable ex) {
                FileLog.error("httpSvc", "get global exception", ex);
            }
        });
        LogUtil.d("Device", "start device");
        // A null intent ends the call before logging is configured or any task runs.
        if (intent == null) {
            return;
        }
        String uid = intent.getStringExtra(uidExtra);
        String appKey = intent.getStringExtra(appKeyExtra);

        // A missing uid becomes an empty string, but appKey is passed on as null when absent.
        if (uid == null) {
            uid = "";
        }
        initLogger();


        deviceTask = new DeviceIdTask(this, uid, appKey);
        // run() is called directly, so the task executes on this worker thread and the flush only
        // happens after it returns.
        deviceTask.run();
        FileLog.flush();
    }

}
