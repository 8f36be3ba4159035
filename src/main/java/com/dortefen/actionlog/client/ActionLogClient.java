/*
 * Records page and action log events off the calling thread and hands them to a bound log service
 * as Intents. Public log methods fill a pooled PageLogEvent (or accept a LogEvent), and
 * dispatchEvent posts it as message 99 to ClientHandler on a private HandlerThread. There, before
 * the SDK is initialised, events are parked in EventQueue. After that, a PageLogEvent flushes into
 * a string map, which LocalWriteHandler on the main looper turns into a Bundle and sends through
 * sendBundleToService. On API 26 and later that goes through sendIntent, which binds the service
 * and buffers Intents until the connection arrives.
 */
package com.dortefen.actionlog.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.dortefen.actionlog.ActionLogSDK;
import com.dortefen.actionlog.IWriteLogListener;
import com.dortefen.actionlog.ipc.ActionLogService;
import com.dortefen.actionlog.utils.ActionLogSetting;
import com.dortefen.actionlog.utils.ActionLogger;
import com.dortefen.actionlog.utils.JsonUtils2;
import com.dortefen.actionlog.utils.TagUtils;
import com.dortefen.event.client.EventTracking;
import com.dortefen.event.model.EventBase;
import com.dortefen.event.model.LogEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionLogClient {

    private static final String TAG_THREAD_NAME = "a";
    private static final String CLASS_TAG = TagUtils.getTag(ActionLogClient.class);

    /**
     * Connection state used by sendIntent: 0 never bound, 1 bind requested, 2 connected, 3
     * disconnected, 4 bindService returned false. States 0, 3 and 4 start a new bind, 1 queues the
     * Intent, and any other value calls the service directly.
     */
    public int connectionState = 0;

    private final Looper looper;
    private final ClientHandler handler;
    private ActionLogService actionLogService;
    /**
     * Intents waiting for the binder. sendIntent fills it while the state is 0, 1, 3 or 4, and
     * onServiceConnected drains it in order. It has no lock; on the sendBundleToService path, both
     * sides run on the main thread.
     */
    private final List<Intent> pendingIntents = new ArrayList<>();

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The proxy is stored and state 2 is set before draining, so sendIntent calls made
            // after this point go straight to the service instead of into the list. An Intent that
            // fails is logged and skipped, the rest are still sent, and then the list is emptied.
            actionLogService = ActionLogService.Stub.asInterface(iBinder);
            connectionState = 2;
            for (Intent intent : pendingIntents) {
                try {
                    actionLogService.handleIntent(intent);
                } catch (Exception e) {
                    ActionLogger.debug(TAG_THREAD_NAME, "", e);
                }
            }
            pendingIntents.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // State 3 makes the next sendIntent bind again. actionLogService keeps the old proxy
            // until a new connection replaces it.
            connectionState = 3;
        }
    };

    /**
     * Runs on the client's HandlerThread and consumes only message 99 from dispatchEvent. It
     * handles PageLogEvent and LogEvent objects and ignores any other obj.
     */
    private static class ClientHandler extends Handler {

        public ClientHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null || msg.what != 99 || msg.obj == null) {
                return;
            }

            if (msg.obj instanceof PageLogEvent) {
                PageLogEvent event = (PageLogEvent) msg.obj;
                // Until the SDK reports that it is initialised, the event is kept unflushed in
                // EventQueue, which stamps its enqueue time; it is written when that queue is
                // flushed.
                if (!ActionLogSDK.isHasInit()) {
                    // 事件写入缓存
                    EventQueue.getInstance().addEvent(event);
                    return;
                }
                // These values are read before flush because flush ends by recycling the event.
                // Recycling nulls its fields and may hand the object to another obtain() caller,
                // so the listener must get the values the event was logged with.
                String pageType = event.getPageType();
                String actionType = event.getActionType();
                HashMap<String, Object> extraMap = event.getExtraMap();
                String[] params = event.getParams();
                // 落盘事件
                event.flush();
                try {
                    IWriteLogListener writeLogListener = ActionLogSetting.getWriteLogListener();
                    if (writeLogListener != null) {
                        writeLogListener.onWriteLog(pageType, actionType, extraMap, params);
                    }
                } catch (Exception e) {
                    ActionLogger.error(TAG_THREAD_NAME, "", e);
                }
            } else if (msg.obj instanceof LogEvent) {
                try {
                    LogEvent event = (LogEvent) msg.obj;
                    if (ActionLogSDK.isHasInit()) {
                        event.send();
                    } else {
                        EventQueue.getInstance().addListener(event);
                    }
                } catch (Exception e) {
                    ActionLogger.error(TAG_THREAD_NAME, "", e);
                }
            }

        }
    }

    /**
     * Pooled, reusable page event with two fill modes. setBasicParams supplies ready-made params
     * JSON and location, while setParamsWithArray supplies an action type and raw params, so flush
     * derives the location and JSON itself. flush turns the fields into a string map, posts it to
     * a main-thread LocalWriteHandler and returns the object to the pool.
     */
    public static class PageLogEvent extends EventBase {

        private Context context;

        private String category;
        private String locationInfo;
        private String pageType;
        private String address;
        private String paramsJson;

        private String actionType;
        private String[] extraParams;
        private HashMap<String, Object> extraMap;
        /**
         * True after setBasicParams, false after setParamsWithArray or recycle; it picks the
         * branch flush takes.
         */
        private boolean useSimpleMode;
        /**
         * Milliseconds since the epoch as text, set only by stampTime. It stays empty for events
         * that were never queued, and it is written under the key actionlog_.
         */
        private String timestamp = "";

        private static final Object POOL_LOCK = new Object();
        /**
         * Holds up to three recycled events shared across threads under POOL_LOCK; obtain takes
         * from the head and recycle appends.
         */
        private static List<PageLogEvent> pagePool = new LinkedList<PageLogEvent>();

        private String getLocationInfo(Context context) {
            String locationCityId = ActionLogSetting.getHeaderInfo().getLocationCityId(context);
            String locationRegionId = ActionLogSetting.getHeaderInfo().getLocationRegionId(context);
            String locationBusinessareaId = ActionLogSetting.getHeaderInfo().getLocationBusinessareaId(context);
            // Returns "-" only when all three ids are empty. Otherwise it joins them with commas
            // and keeps empty slots, e.g. city "12", region "34" and area "" give "12,34,".
            if (TextUtils.isEmpty(locationCityId) && TextUtils.isEmpty(locationRegionId) && TextUtils.isEmpty(locationBusinessareaId)) {
                return "-";
            } else {
                StringBuffer locationInfo = new StringBuffer();
                locationInfo.append(locationCityId).append(",").append(locationRegionId).append(",").append(locationBusinessareaId);
                return locationInfo.toString();
            }
        }

        private String buildActionJson(Context context, String actionType, String pageType, String category, String locationInfo, String... params) {
            JSONObject resultJson = new JSONObject();
            try {
                resultJson.put("actiontype", actionType);
                resultJson.put("pagetype", pageType);
                // A null params array yields params "" instead of an array, while {"a","b"} gives
                // ["a","b"]. A JSON error is logged, and the keys already put are still returned.
                JSONArray jsonArray = params == null ? null : new JSONArray(Arrays.asList(params));
                resultJson.put("params", (jsonArray == null) ? "" : jsonArray);
                resultJson.put("cate", category);
                resultJson.put("area", locationInfo);
            } catch (Exception e) {
                ActionLogger.error(TAG_THREAD_NAME, "", e);
            }
            return resultJson.toString();
        }

        private static String valueOrDash(String value) {
            return TextUtils.isEmpty(value) ? "-" : value;
        }

        /**
         * Builds the map that LocalWriteHandler later turns into a Bundle. By the argument
         * positions passed to packLogMap, locationInfo lands under actionlog_address, address
         * under actionlog_request, paramsJson under actionlog_trackurl and the IM temp id JSON
         * under actionlog_backup.
         */
        private HashMap<String, String> buildLogMap(Context context, String category, String locationInfo, String pageType, String address, String paramsJson, HashMap<String, Object> extraMap, String tag) {
            String imAnomyUid = ActionLogSetting.getHeaderInfo().getAnonymousUid(context);
            String imAnomyFlag = ActionLogSetting.getHeaderInfo().getIMAnomyLoginFlag(context);
            String imTmpIdExtra = null;
            // The backup value is {"im_tmpid": uid} only when an anonymous uid exists and its
            // login flag equals "1"; otherwise it becomes "-".
            if (!TextUtils.isEmpty(imAnomyUid) && "1".equals(imAnomyFlag)) {
                JSONObject imJson = new JSONObject();
                try {
                    imJson.put("im_tmpid", imAnomyUid);
                } catch (JSONException ignore) {
                }
                imTmpIdExtra = imJson.toString();
            }
            // extraMap is serialised with JsonUtils2 and its keys are merged into the operate
            // object, so an extra key overwrites an operate key of the same name. If parsing or
            // merging throws, the error is logged and operateJson keeps the unmerged string.
            String operateJson = ActionLogServiceUtils.getOperateJson(context);
            try {
                JSONObject operateObj;
                if (TextUtils.isEmpty(operateJson)) {
                    operateObj = new JSONObject();
                } else {
                    operateObj = new JSONObject(operateJson);
                }
                if (extraMap != null && extraMap.size() > 0) {
                    String extraJson = JsonUtils2.toJson(extraMap, Map.class);
                    JSONObject extraJsonObj = new JSONObject(extraJson);
                    Iterator<String> keys = extraJsonObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        operateObj.put(key, extraJsonObj.get(key));
                    }
                }
                operateJson = operateObj.toString();
            } catch (Exception e) {
                ActionLogger.error("ActionLogServiceUtils Error", "parse to json error:" + operateJson);
            }
            // Empty values become "-", except operateJson and tag, which pass through unchanged
            // and can be empty or null.
            return packLogMap(
                    valueOrDash(category),
                    valueOrDash(locationInfo),
                    valueOrDash(pageType),
                    valueOrDash(address),
                    valueOrDash(paramsJson),
                    valueOrDash(imTmpIdExtra),
                    operateJson,
                    tag);
        }

        private HashMap<String, String> packLogMap(String cate, String address, String pageType, String request, String trackUrl, String backup, String operate, String tag) {
            HashMap<String, String> logInfoMap = new HashMap<>();
            logInfoMap.put("actionlog_cate", cate);
            logInfoMap.put("actionlog_address", address);
            logInfoMap.put("actionlog_pagetype", pageType);
            logInfoMap.put("actionlog_request", request);
            logInfoMap.put("actionlog_trackurl", trackUrl);
            logInfoMap.put("actionlog_operate", operate);
            logInfoMap.put("actionlog_backup", backup);
            logInfoMap.put("actionlog_tag", tag);
            // The timestamp goes under the bare prefix actionlog_, and LocalWriteHandler reads the
            // same key back.
            logInfoMap.put("actionlog_", timestamp);
            return logInfoMap;
        }

        /**
         * Wraps the bundle in an Intent that names the service class inside the app's own package
         * and carries action_name actionlog_write_bundle. A null context or a null or empty bundle
         * is dropped, and any exception from delivery is swallowed.
         */
        public static void sendBundleToService(Context context, Bundle bundle) {
            if (context == null || bundle == null || bundle.isEmpty()) {
                return;
            }
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), "com.dortefen.actionlog.service.ActionLogService");
            intent.putExtra("bundle_content", bundle);
            intent.putExtra("action_name", "actionlog_write_bundle");
            try {
                // From API 26 the Intent goes through the bound connection in sendIntent instead
                // of startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ActionLogClient.getInstance().sendIntent(context, intent);
                } else {
                    context.startService(intent);
                }
            } catch (Exception ignore) {
            }
        }

        /**
         * Bound to the main looper, so Bundle building and service delivery run on the main thread
         * whichever thread flushed the event. It accepts only message 199 carrying a map.
         */
        public static class LocalWriteHandler extends Handler {

            private Context context;

            public LocalWriteHandler(Context context) {
                super(Looper.getMainLooper());
                this.context = context;
            }

            @Override
            public void handleMessage(Message msg) {
                if (msg == null || msg.what != 199 || msg.obj == null) {
                    return;
                }
                HashMap<String, String> hashMap = null;
                try {
                    // If obj is not a HashMap, the cast throws and the message is dropped. The
                    // generic key and value types are not checked at runtime.
                    hashMap = (HashMap<String, String>) msg.obj;
                } catch (Exception ignore) {
                }
                if (hashMap == null) {
                    return;
                }
                Bundle bundle;
                String json = hashMap.get("action_log_json_bundle_json");
                // A map with a non-empty action_log_json_bundle_json entry is sent as a two-key
                // Bundle (the JSON plus the tag). Otherwise every field written by packLogMap is
                // copied under the same keys.
                if (!TextUtils.isEmpty(json)) {
                    bundle = toBundle(json, hashMap.get("actionlog_tag"));
                } else {
                    bundle = toBundleFull(
                            hashMap.get("actionlog_cate"),
                            hashMap.get("actionlog_address"),
                            hashMap.get("actionlog_pagetype"),
                            hashMap.get("actionlog_request"),
                            hashMap.get("actionlog_trackurl"),
                            hashMap.get("actionlog_backup"),
                            hashMap.get("actionlog_operate"),
                            hashMap.get("actionlog_tag"),
                            hashMap.get("actionlog_"));
                }
                ActionLogger.debug(CLASS_TAG, "LogSendCounting" + "页面埋点并写入本地文件");
                PageLogEvent.sendBundleToService(context, bundle);
            }
        }

        /**
         * sendLog creates this lazily and recycle nulls it, so each flush of a pooled event builds
         * a new handler.
         */
        protected LocalWriteHandler localWriteHandler;

        public static void postToHandler(LocalWriteHandler localWriteHandler, HashMap<String, String> logInfoMap) {
            if (logInfoMap != null) {
                Message.obtain(localWriteHandler, 199, logInfoMap).sendToTarget();
            }
        }

        private static Bundle toBundle(String json, String tag) {
            Bundle bundle = new Bundle();
            bundle.putString("action_log_json_bundle_json", json);
            bundle.putString("actionlog_tag", tag);
            return bundle;
        }

        private static Bundle toBundleFull(String cate, String address, String pageType, String request, String trackUrl, String backup, String operate, String tag, String origional) {

            Bundle bundle = new Bundle();
            bundle.putString("actionlog_cate", cate);
            bundle.putString("actionlog_address", address);
            bundle.putString("actionlog_pagetype", pageType);
            bundle.putString("actionlog_request", request);
            bundle.putString("actionlog_trackurl", trackUrl);
            bundle.putString("actionlog_operate", operate);
            bundle.putString("actionlog_backup", backup);
            bundle.putString("actionlog_tag", tag);
            bundle.putString("actionlog_", origional);
            return bundle;
        }


        private void sendLog(Context context, String category, String locationInfo, String pageType, String address, String paramsJson, HashMap<String, Object> extraMap, String tag) {
            HashMap<String, String> logInfoMap = buildLogMap(context, category, locationInfo, pageType, address, paramsJson, extraMap, tag);
            if (localWriteHandler == null) {
                localWriteHandler = new LocalWriteHandler(context);
            }
            postToHandler(localWriteHandler, logInfoMap);
        }

        /**
         * Clears this event's fields, including the inherited actionLogTag and the timestamp. It
         * then pools the passed event (flush passes this) if fewer than three are held; extra
         * instances are left to the garbage collector. The object must not be used afterwards,
         * since obtain may hand it out again.
         */
        private void recycle(PageLogEvent pageLogEvent) {
            context = null;
            category = null;
            pageType = null;
            address = null;
            actionType = null;
            extraParams = null;
            extraMap = null;
            locationInfo = null;
            paramsJson = null;
            useSimpleMode = false;
            actionLogTag = null;
            timestamp = "";
            localWriteHandler = null;
            synchronized (POOL_LOCK) {
                if (pagePool.size() < 3) {
                    pagePool.add(pageLogEvent);
                }
            }
        }

        /**
         * Reuses a pooled event when one is available, otherwise allocates one. A pooled event
         * arrives with every field cleared by recycle.
         */
        public static PageLogEvent obtain() {
            synchronized (POOL_LOCK) {
                if (pagePool.size() > 0) {
                    return pagePool.remove(0);
                }
            }
            return new PageLogEvent();
        }

        public Context getContext() {
            return context;
        }

        /**
         * Simple mode: flush uses locationInfo and paramsJson exactly as given. actionType and
         * extraParams are not touched here.
         */
        public void setBasicParams(Context context, String category, String locationInfo, String pageType, String address, String paramsJson, HashMap<String, Object> extraMap) {
            this.context = context;
            this.category = category;
            this.locationInfo = locationInfo;
            this.pageType = pageType;
            this.address = address;
            this.paramsJson = paramsJson;
            this.extraMap = extraMap;
            useSimpleMode = true;
        }

        /**
         * Array mode: flush computes the location from the header info and builds the params JSON
         * from actionType, pageType, category and params. locationInfo and paramsJson are not set
         * here.
         */
        public void setParamsWithArray(Context context, String pageType, String actionType, String category, String address, HashMap<String, Object> extraMap, String... params) {
            this.context = context;
            this.pageType = pageType;
            this.actionType = actionType;
            this.category = category;
            this.address = address;
            this.extraMap = extraMap;
            this.extraParams = params;
            useSimpleMode = false;
        }

        public String getPageType() {
            return pageType;
        }

        public String getActionType() {
            return actionType;
        }

        public String[] getParams() {
            return extraParams;
        }

        public HashMap<String, Object> getExtraMap() {
            return extraMap;
        }

        /**
         * EventQueue.addEvent calls this, so a queued event keeps the time it was logged instead
         * of the time it is flushed.
         */
        public void stampTime() {
            timestamp = System.currentTimeMillis() + "";
        }

        /**
         * Derives the values for the chosen mode, builds and posts the log map, then recycles this
         * event. After it returns, the fields are cleared and the object may be back in the pool.
         */
        public void flush() {
            String newCate = this.category;
            String newPagetype = this.pageType;
            String newAddress = this.address;
            String paramJson;
            HashMap<String, Object> extraMap;
            String locationInfo;
            if (useSimpleMode) {
                paramJson = this.paramsJson;
                extraMap = this.extraMap;
                locationInfo = this.locationInfo;
            } else {
                locationInfo = getLocationInfo(context);
                paramJson = buildActionJson(context, actionType, pageType, category, locationInfo, extraParams);
                extraMap = this.extraMap;
            }
            sendLog(context, newCate, locationInfo, newPagetype, newAddress, paramJson, extraMap, this.actionLogTag);
            recycle(this);
        }

        /**
         * Builds the same map as an array-mode flush but neither posts it nor recycles. It always
         * uses array mode, so paramsJson and locationInfo set by setBasicParams are ignored.
         */
        public HashMap<String, String> toLogMap() {
            String locationInfo = getLocationInfo(context);
            String actionLogJson = buildActionJson(context, actionType, pageType, category, locationInfo, extraParams);
            return buildLogMap(context, category, locationInfo, pageType, address, actionLogJson, extraMap, actionLogTag);
        }
    }

    /**
     * Finds the frame right after a run of ActionLogUtils or EventTracking frames, i.e. the code
     * that called the logging API, and returns -1 when neither class appears. For example, frames
     * [..., ActionLogUtils.logPage, Main.onCreate] give the index of Main.onCreate.
     */
    private int findCallerIndex(StackTraceElement[] stacks) {
        if (null == stacks || stacks.length <= 0) {
            return -1;
        }
        for (int i = 0; i < stacks.length - 1; i++) {
            StackTraceElement current = stacks[i];
            StackTraceElement next = stacks[i + 1];
            if (current != null && next != null) {
                String currentName = current.getClassName();
                String nextName = next.getClassName();
                if (currentName.equals(ActionLogUtils.class.getName())
                        && !nextName.equals(ActionLogUtils.class.getName())) {
                    return i + 1;
                }
                if (currentName.equals(EventTracking.class.getName())
                        && !nextName.equals(EventTracking.class.getName())) {
                    return i + 1;
                }
            }
        }
        return -1;
    }

    /**
     * Holder idiom: the client and its HandlerThread are created on the first getInstance call.
     */
    private static class ActionLogClientHolder {
        static ActionLogClient INSTANCE = new ActionLogClient();
    }

    /**
     * Starts a dedicated HandlerThread whose looper drives ClientHandler; getLooper waits until
     * that looper exists.
     */
    private ActionLogClient() {
        HandlerThread handlerThread = new HandlerThread("IntentService[" + TAG_THREAD_NAME + "]");
        handlerThread.start();
        looper = handlerThread.getLooper();
        handler = new ClientHandler(looper);
    }

    public static ActionLogClient getInstance() {
        return ActionLogClientHolder.INSTANCE;
    }

    /**
     * In non-release builds, the caller's file and line are attached as actionLogTag before
     * queueing. The message is then posted to the background thread, so event processing never
     * runs on the caller's thread.
     */
    private void dispatchEvent(EventBase event) {
        if (!ActionLogConstant.IS_RELEASE_PACKGAGE) {
            String location = getCallerLocation();
            if (!TextUtils.isEmpty(location)) {
                event.actionLogTag = location;
            }
        }
        Message.obtain(handler, 99, event).sendToTarget();
    }

    private String getCallerLocation() {
        StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
        int callerIndex = findCallerIndex(stacks);
        if (callerIndex == -1) {
            return "";
        }
        StackTraceElement caller = stacks[callerIndex];
        String callerText = caller.toString();
        // Keeps the text from the last '(' onwards, e.g. "com.a.Main.onCreate(Main.java:42)" gives
        // "(Main.java:42)".
        int parenIndex = callerText.lastIndexOf('(');
        return callerText.substring(parenIndex, callerText.length());
    }

    /**
     * A null context is ignored. The same Intent is used to bind the service and, once connected,
     * as the payload of handleIntent.
     */
    public void sendIntent(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        Context applicationContext = context.getApplicationContext();
        // A bind is started only from states 0, 3 or 4. The Intent is queued even when bindService
        // fails, so it waits for a later successful bind started by a following call.
        if (connectionState == 0 || connectionState == 4 || connectionState == 3) {
            connectionState = 1;
            boolean isSuccess = applicationContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            if (!isSuccess) {
                connectionState = 4;
            }
            pendingIntents.add(intent);
        } else if (connectionState == 1) {
            pendingIntents.add(intent);
        } else {
            // State 2, or any other value, delivers the Intent directly. A RemoteException drops
            // this Intent, and nothing is sent while the proxy is null.
            try {
                if (actionLogService != null) {
                    actionLogService.handleIntent(intent);
                }
            } catch (RemoteException ignore) {
            }
        }
    }

    /**
     * Simple-mode page log: the extra map starts empty and passes only through
     * SourceID.actionLogMap, without CommonDataAppender. It returns silently on a null context or
     * application context.
     */
    public void logPage(Context context, String category, String locationInfo, String pageType, String address, String paramsJson) {
        if (context == null) {
            return;
        }
        HashMap<String, Object> emptyMap = new HashMap<>();
        SourceID.actionLogMap(context, emptyMap);
        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) {
            return;
        }
        PageLogEvent event = PageLogEvent.obtain();
        event.setBasicParams(applicationContext, category, locationInfo, pageType, address, paramsJson, emptyMap);
        dispatchEvent(event);
    }

    public void logPageWithParams(Context context, String pageType, String actionType, String category, String address, HashMap<String, Object> extraMap, String... params) {
        if (context == null) {
            return;
        }
        // A null map is replaced. A non-null one is changed in place by SourceID and
        // CommonDataAppender, so the caller sees the added keys.
        if (extraMap == null) {
            extraMap = new HashMap<>();
        }
        SourceID.actionLogMap(context, extraMap);

        CommonDataAppender.appendCommonData(context, extraMap);

        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) {
            return;
        }
        // The application context is stored because the event may sit in EventQueue or be
        // processed after this call returns.
        PageLogEvent event = PageLogEvent.obtain();
        event.setParamsWithArray(applicationContext, pageType, actionType, category, address, extraMap, params);
        dispatchEvent(event);
    }

    /**
     * Queues a PageLogEvent the caller filled itself; it is processed on the background thread
     * like the ones built here.
     */
    public void enqueuePageLog(PageLogEvent logEvent) {
        dispatchEvent(logEvent);
    }

    public void enqueueEvent(LogEvent event) {
        dispatchEvent(event);
    }
}
