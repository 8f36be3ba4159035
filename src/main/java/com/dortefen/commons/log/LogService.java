/*
 * IntentService that handles log file work on its worker thread. It reads the "action" extra:
 * "delete" removes old logs, and any other value writes the "logcontent" extra as a line. Both go
 * through LogActionUtils.
 */
package com.dortefen.commons.log;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

public class LogService extends IntentService {
    public LogService() {
        super("LogService");
    }

    protected void onHandleIntent(Intent intent) {
        final String content = intent.getStringExtra("action");
        CommonSDKLog.d("LOGSERVICE", "动作内容 = " + content);
        final String info;
        // Any action other than "delete", including a missing one, is treated as a write request.
        if ("delete".equals(content)) {
            CommonSDKLog.d("LOGSERVICE", "删除服务调用");
            LogActionUtils.deleteExpiredLog();
        } else {
            info = intent.getStringExtra("logcontent");
            CommonSDKLog.d("LogService", "firstcontent = " + info);
            // Empty or missing content is skipped, so no blank timestamped line is written.
            if (!TextUtils.isEmpty(info)) {
                try {
                    LogActionUtils.writeLogToFile(info);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public void onCreate() {
        Log.d("LogService", "进入LogService onCreate");
        super.onCreate();
    }

    /**
     * Static path getters that pass through to the routed ILogAction and return null when none is
     * registered.
     */
    public static String getFilePath() {
        return LogActionUtils.getFilePath();
    }

    public static String getFileDir() {
        return LogActionUtils.getFileDir();
    }

    public static String getZipPath() {
        return LogActionUtils.getZipPath();
    }

    public void onDestroy() {
        super.onDestroy();
    }
}
