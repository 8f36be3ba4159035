package com.dortefen.actionlog.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * The log service the client binds to (or starts): each "actionlog_write_bundle" intent carries
 * one log, which is stored and reported by ActionLogStore off the main thread.
 */
public class ActionLogService extends Service {
    public static final String ACTION_WRITE_BUNDLE = "actionlog_write_bundle";

    private final com.dortefen.actionlog.ipc.ActionLogService.Stub mBinder = new com.dortefen.actionlog.ipc.ActionLogService.Stub() {
        @Override
        public void handleIntent(Intent intent) {
            ActionLogService.this.handleIntent(intent);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        return START_NOT_STICKY;
    }

    void handleIntent(Intent intent) {
        if (intent == null || !ACTION_WRITE_BUNDLE.equals(intent.getStringExtra("action_name"))) {
            return;
        }
        Bundle bundle = intent.getBundleExtra("bundle_content");
        if (bundle != null && !bundle.isEmpty()) {
            ActionLogStore.getInstance(this).write(bundle);
        }
    }
}
