/*
 * Queues jobs as intents to an IntentService, which handles them one at a time on its worker
 * thread. Callers register an ActionHandler per action name in a process-wide map, then call
 * execute with the action and an optional bundle. On the worker, onHandleIntent looks up the
 * handler for the action and passes it the application context and the bundle.
 */
package com.dortefen.commons.thread;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dortefen.commons.log.LOGGER;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs small jobs off the main thread, one after another: each job is an action name with a
 * bundle, done by the handler registered for that action.
 */
public class BatchIntentService extends IntentService {
    private static final String TAG = "BatchIntentService";
    private static final String EXTRA_ACTION = "batch_action";
    private static final String EXTRA_DATA = "batch_data";

    /**
     * A concurrent map because handlers can be registered from any thread while the worker thread
     * reads.
     */
    private static final Map<String, ActionHandler> sHandlers = new ConcurrentHashMap<>();

    /**
     * Does the job of one action.
     */
    public interface ActionHandler {
        void handle(Context context, Bundle data);
    }

    public BatchIntentService() {
        super(TAG);
    }

    public static void registerHandler(String action, ActionHandler handler) {
        // Null actions or handlers are ignored; registering an action again replaces its handler.
        if (action != null && handler != null) {
            sHandlers.put(action, handler);
        }
    }

    public static void execute(Context context, String action, Bundle data) {
        // The bundle may be null; the handler then receives null.
        if (context == null || action == null) {
            return;
        }
        Intent intent = new Intent(context, BatchIntentService.class);
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_DATA, data);
        try {
            // startService can throw, for example when the system refuses to start a service, so
            // the job is logged and dropped instead.
            context.startService(intent);
        } catch (Exception e) {
            LOGGER.e(TAG, "start batch job " + action + " failed", e);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getStringExtra(EXTRA_ACTION);
        ActionHandler handler = action == null ? null : sHandlers.get(action);
        // A job whose action has no handler registered when it runs is logged and dropped.
        if (handler == null) {
            LOGGER.w(TAG, "no handler for batch job " + action);
            return;
        }
        handler.handle(getApplicationContext(), intent.getBundleExtra(EXTRA_DATA));
    }
}
