/*
 * Holds the process-wide hybrid web configuration and gives the rest of the module access to it
 * through one shared instance. init stores the config once and pushes debug and user-agent
 * settings into the web layer. It then builds a reverse alias-to-action map, after rejecting
 * conflicting aliases, registers custom action controllers and records app info. Most getters
 * forward straight to the stored config, so they need init to have run first; only
 * requestPermissions checks for a missing config. Event receivers are kept per event as
 * weak-reference pairs: addEventReceiver fills the lists and dispatchEvent delivers to live
 * entries while pruning dead ones.
 */
package com.dortefen.android.hybrid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.dortefen.android.hybrid.external.IBackPressHandler;
import com.dortefen.android.hybrid.external.RegisterTitleBar;
import com.dortefen.android.hybrid.external.RegisterWebError;
import com.dortefen.android.hybrid.external.RegisterWebProgress;
import com.dortefen.android.hybrid.external.RegisterWhiteList;
import com.dortefen.android.hybrid.internal.AppInfo;
import com.dortefen.android.hybrid.internal.ContextHolder;
import com.dortefen.android.hybrid.internal.CpuUtils;
import com.dortefen.android.web.utils.WebLogger;
import com.dortefen.android.web.webview.IRequsetMonitor;
import com.dortefen.android.web.webview.WebCommonCallback;
import com.dortefen.android.web.webview.WubaWebSetting;
import com.dortefen.android.web.webview.external.RegisterFaceVerifyWhiteList;
import com.dortefen.wubacomponentapi.net.INetWork;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HybridManager {
    /**
     * Null until the first init call, and never replaced after that.
     */
    private Hybrid.Config config;
    /**
     * Inverse of the configured alias table: each key is an alias and each value is the real
     * action it stands for.
     */
    private Map<String, String> aliasActions = new HashMap<>();
    private static HybridManager instance = new HybridManager();
    /**
     * Holds two kinds of entry. One is a weak reference to the receiver itself with a null second.
     * The other is a weak reference to an activity with the receiver held strongly in second.
     */
    private HashMap<Hybrid.Event, ArrayList<Pair<WeakReference<?>, Hybrid.EventReceiver>>> eventReceivers;

    public static HybridManager getInstance() {
        return instance;
    }

    /**
     * Only the first config is kept; later calls return at once and their config is ignored.
     */
    void init(Context context, Hybrid.Config config) {
        if (this.config != null) {
            return;
        }
        this.config = config;

        WebLogger.INSTANCE.setDebugEnable(config.debugEnabled());
        // The global user agent is only overwritten when the config supplies a non-empty value.
        if (!TextUtils.isEmpty(config.ua())) {
            WubaWebSetting.UA = config.ua();
        }

        // 本地路由处理。
        Map<String, String[]> serialMap = this.config.aliasAction();
        if (serialMap != null) {
            // Conflicts are checked before anything is stored, so an invalid table throws without
            // leaving a half-filled alias map. For example, {"open": ["go", "jump"]} yields "go"
            // -> "open" and "jump" -> "open".
            checkAliasConflicts(serialMap);
            for (Map.Entry<String, String[]> entry : serialMap.entrySet()) {
                String[] aliasActions = entry.getValue();
                String action = entry.getKey();
                if (aliasActions != null) {
                    for (int i = 0; i < aliasActions.length; i++) {
                        String key = aliasActions[i];
                        this.aliasActions.put(key, action);
                    }
                }
            }
        }

        Map customActions = this.config.actions();
        if (customActions != null && customActions.size() > 0) {
            // The map is raw, so a key that is not a String or a value that is not a Class fails
            // with ClassCastException at this cast.
            for (Map.Entry action : (Set<Map.Entry>) customActions.entrySet()) {
                ActionCtrlRegistry.getInstance().register((String) action.getKey(), (Class) action.getValue());
            }
        }


        // OfflineCache builds its cache directory from AppInfo.dataDir when that class is first
        // loaded, so this must be set before OfflineCache is touched.
        AppInfo.dataDir = context.getApplicationInfo().dataDir;
        AppInfo.packageName = context.getPackageName();
        AppInfo.versionName = CpuUtils.getVersionName(context);
        ContextHolder.init(context.getApplicationContext());
    }

    /**
     * Builds a fresh single-entry map on each call, so callers may modify the result.
     */
    Map<String, String> getUaHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("58ua", "hybridapp");
        return headers;
    }

    public boolean isDebugEnabled() {
        return config.debugEnabled();
    }

    public boolean isBackUrlConfirmEnabled() {
        return config.enableBackUrlConfirm();
    }

    public boolean isOverrideInternalActionsEnabled() {
        return config.enableOverrideInternalActions();
    }

    public boolean isUnnecessaryInternalActionsEnabled() {
        return config.enableUseUnnecessaryInternalActions();
    }

    /**
     * Creates a new instance from the configured class on every call. A missing class or any
     * failure during construction yields null, after printing the stack trace; the other Register
     * getters below follow the same pattern.
     */
    public RegisterWebError getWebError() {
        try {
            return config.error() != null ? config.error().newInstance() : null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public RegisterFaceVerifyWhiteList getFaceVerifyWhiteList() {
        try {
            return config.faceVerifyWhiteList() != null ? config.faceVerifyWhiteList().newInstance() : null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public Class<? extends Activity> getFeedbackActivity() {
        return config.feedback();
    }

    /**
     * Returns the live map rather than a copy, so changes made by a caller also change what
     * resolveAlias returns.
     */
    public Map<String, String> getAliasActions() {
        return aliasActions;
    }

    public IBackPressHandler getBackPressHandler() {
        return config.getBackPressHander();
    }

    public String getCity() {
        return config.city();
    }

    public List<WebCommonCallback> getWebCommonCallbacks() {
        return config.addWebCommonCallback();
    }

    public IRequsetMonitor getRequestMonitor() {
        return config.getRequestMonitor();
    }

    public boolean isGuestPrivacy() {
        return config.isGuestPrivacy();
    }

    public boolean isReleasePackage() {
        return config.isReleasePackage();
    }


    public RegisterWebProgress getWebProgress() {
        try {
            return config.progress() != null ? config.progress().newInstance() : null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public RegisterTitleBar getTitleBar() {
        try {
            return config.titleBar() != null ? config.titleBar().newInstance() : null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public RegisterWhiteList getWhiteList() {
        try {
            return config.whitelist() != null ? config.whitelist().newInstance() : null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Failures in the two header-cookie steps are caught here, so updateCommonCookie still runs
     * after them.
     */
    public void syncLoginCookie(Context context, String url) {
        try {
            HeaderCookieManager.getInstance().setCookie(context, url);
            com.dortefen.android.hybrid.internal.CookieHelper.setCookies(context, "hybrid.example", getUaHeaders());
        } catch (Exception e) {
            e.printStackTrace();
        }

        config.updateCommonCookie(context);
    }

    public boolean isLogin(Context context) {
        return config.isLogin(context);
    }

    /**
     * Maps an alias to its real action, for example "go" -> "open". An action with no mapping, or
     * with an empty mapping, comes back unchanged.
     */
    public String resolveAlias(String action) {
        if (aliasActions == null) {
            return action;
        }

        String transform = aliasActions.get(action);
        if (!TextUtils.isEmpty(transform)) {
            HybridLog.log("MigrationCompact", "alias action= " + action + " transform action = " + transform);
            action = transform;
        }
        return action;
    }

    /**
     * Throws IllegalStateException if any alias equals a built-in action name, or if the same
     * alias appears twice anywhere in the table, even under two different actions.
     */
    private void checkAliasConflicts(Map<String, String[]> aliasActions) {
        Set<String> builtinActions = ActionCtrlRegistry.getInstance().getBuiltinActions();
        List<String> aliases = new ArrayList<>();
        for (Map.Entry<String, String[]> entry : aliasActions.entrySet()) {
            String[] serials = entry.getValue();
            if (serials != null) {
                for (int i = 0; i < serials.length; i++) {
                    String serial = serials[i];

                    //是否使用了原生的内建tag
                    if (builtinActions.contains(serial)) {
                        throw new IllegalStateException(serial + " has used in built-in action ! ! !");
                    }

                    //是否有重复使用的
                    if (aliases.contains(serial)) {
                        throw new IllegalStateException(serial + " has reuse! ! !");
                    }
                    aliases.add(serial);
                }
            }
        }
    }


    public void onBackUrlConfirm(Context context) {
        config.handleBackUrlConformEvent(context);
    }

    /**
     * Without an activity the receiver is held only weakly, so the caller must keep its own strong
     * reference or the entry may be dropped at a later dispatch.
     */
    void addEventReceiver(Hybrid.Event event, Hybrid.EventReceiver receiver) {
        addEventReceiver(null, event, receiver);
    }

    void addEventReceiver(Activity activity, Hybrid.Event event, Hybrid.EventReceiver receiver) {
        if (eventReceivers == null) {
            eventReceivers = new HashMap<>();
        }

        ArrayList<Pair<WeakReference<?>, Hybrid.EventReceiver>> list = eventReceivers.get(event);

        if (list == null) {
            list = new ArrayList<>();
            eventReceivers.put(event, list);
        }

        if (activity == null) {
            // The receiver itself is the weak referent here; second stays null, and dispatchEvent
            // relies on that to tell the two entry kinds apart.
            list.add(new Pair<WeakReference<?>, Hybrid.EventReceiver>(new WeakReference<Hybrid.EventReceiver>(receiver), null));
        } else {
            // The activity is held weakly and the receiver strongly; the lifecycle callback below
            // is what removes this pair.
            final Pair<WeakReference<?>, Hybrid.EventReceiver> pair = new Pair<WeakReference<?>, Hybrid.EventReceiver>(new WeakReference<Activity>(activity), receiver);
            final ArrayList<Pair<WeakReference<?>, Hybrid.EventReceiver>> target = list;
            list.add(pair);
            final Application application = activity.getApplication();
            // One callback is registered per pair, and it unregisters itself only once the
            // matching activity is destroyed.
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity a) {
                }

                @Override
                public void onActivityResumed(Activity a) {
                }

                @Override
                public void onActivityPaused(Activity a) {
                }

                @Override
                public void onActivityStopped(Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity a) {
                    // Compares by identity, so the destruction of any other activity leaves this
                    // pair in place.
                    if (pair.first.get() == a) {
                        target.remove(pair);
                        application.unregisterActivityLifecycleCallbacks(this);
                    }
                }
            });
        }
    }

    public INetWork getNetworkApi() {
        return config.networkApi();
    }

    public Map<String, String> getWebPageHeaders(Context context, String url) {
        return config.onWebPageReadCommonHeader(context, url);
    }

    public void logAction(Context context, String namespace, String key, String... args) {
        config.actionLog(context, namespace, key, args);
    }

    public void logActionWithMap(boolean useKey, Context context, String namespace, String version, String key, HashMap<String, Object> mapParam, String... args) {
        config.writeActionLogWithMap(useKey, context, namespace, version, key, mapParam, args);
    }

    public void notifyPageChanged(Context context, Hybrid.PageEvent state, String message) {
        config.onPageChanged(context, state, message);
    }

    public void dispatchEvent(Hybrid.Event event, Bundle data) {
        if (eventReceivers == null) {
            return;
        }
        ArrayList<Pair<WeakReference<?>, Hybrid.EventReceiver>> list = eventReceivers.get(event);
        if (list == null || list.isEmpty()) {
            return;
        }

        // An explicit iterator is used so that dead entries can be removed while the list is being
        // walked.
        Iterator<Pair<WeakReference<?>, Hybrid.EventReceiver>> iterator = list.iterator();
        while (iterator.hasNext()) {
            Pair<WeakReference<?>, Hybrid.EventReceiver> pair = iterator.next();
            // A cleared referent means either the receiver or its activity has been collected, so
            // the entry is dropped.
            if (pair.first == null || pair.first.get() == null) {
                iterator.remove();
                continue;
            }

            Object object = pair.first.get();
            Hybrid.EventReceiver receiver = null;
            // Tells the entry kinds apart: if the referent is itself a receiver, it is used
            // directly; otherwise the referent is an activity, and the strongly held second is
            // used.
            if (object instanceof Hybrid.EventReceiver) {
                receiver = (Hybrid.EventReceiver) object;
            } else {
                receiver = pair.second;
            }

            if (receiver == null) {
                iterator.remove();
                continue;
            }

            // An exception from one receiver is logged and does not stop delivery to the receivers
            // after it.
            try {
                receiver.onEvent(data);
            } catch (Throwable e) {
                WebLogger.INSTANCE.e("Hybrid", "消息监听处理异常，请修复", e);
            }
        }
    }

    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        if (config != null) {
            config.onPermissionRequest(activity, permissions, callback);
        }
    }

    public void writeLog(Class<?> cls, Object... args) {
        config.writeLog(cls, args);
    }

}
