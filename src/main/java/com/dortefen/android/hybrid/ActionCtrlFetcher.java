/*
 * Creates and caches one action controller per action name for a single CommonWebDelegate, and
 * forwards activity results, lifecycle calls and page-load events to every controller created so
 * far. getOrCreateCtrl builds controllers on demand from the class ActionCtrlRegistry holds for
 * the action. getCtrlByAlias only reads the cache, so an alias finds nothing until its action has
 * been created. The cache is the only shared state, and nothing here removes entries, not even
 * onDestroy.
 */
package com.dortefen.android.hybrid;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.android.hybrid.external.ActivityResultHandler;
import com.dortefen.android.hybrid.external.CtrlLifeCycle;
import com.dortefen.android.hybrid.external.IWebPageStateHandler;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description: The creator and fetcher of the ActionCtrl
 */
class ActionCtrlFetcher implements CtrlLifeCycle, ActivityResultHandler, IWebPageStateHandler {

    private CommonWebDelegate delegate;
    /**
     * Maps an action name to its controller; every controller created here receives the same
     * delegate.
     */
    private ConcurrentHashMap<String, RegisteredActionCtrl> ctrlCache;

    public ActionCtrlFetcher(CommonWebDelegate delegate) {
        this.delegate = delegate;
        this.ctrlCache = new ConcurrentHashMap<>();
    }

    /**
     * 根据别名获取注册的ctrl
     */
    public RegisteredActionCtrl getCtrlByAlias(String alias) {
        if (TextUtils.isEmpty(alias)) {
            return null;
        }
        // The alias is first turned into an action name, because the cache is keyed by action and
        // never by alias.
        String action = HybridManager.getInstance().resolveAlias(alias);
        if (ctrlCache.containsKey(action)) {
            HybridLog.d("HybridCtrlFetcher", "hit cache" + action);
            return ctrlCache.get(action);
        }
        return null;
    }

    /**
     * 根据Action获取注册的ctrl
     */
    public RegisteredActionCtrl getOrCreateCtrl(String action) {
        if (TextUtils.isEmpty(action)) {
            return null;
        }

        // A cached controller is reused rather than built again, so its state carries over between
        // calls for the same action.
        if (ctrlCache.containsKey(action)) {
            HybridLog.d("HybridCtrlFetcher", "hit cache" + action);
            return ctrlCache.get(action);
        }
        Class ctrlClass = ActionCtrlRegistry.getInstance().getCtrlClass(action);
        if (null == ctrlClass) {
            HybridManager.getInstance().writeLog(ActionCtrlFetcher.class, "fetch action ctrl from ctrlMap failed, ctrlClass is null, action=", action);
            return null;
        }
        try {
            HybridManager.getInstance().writeLog(ActionCtrlFetcher.class, "fetch action ctrl from ctrlMap succeed, action=",
                    action, "ctrlClass=", ctrlClass.getName());

            // The controller class needs a constructor that takes exactly a CommonWebDelegate; any
            // reflection failure, including a missing constructor, ends up in the catch below.
            RegisteredActionCtrl ctrlInstance = (RegisteredActionCtrl) ctrlClass.getDeclaredConstructor(CommonWebDelegate.class)
                    .newInstance(delegate);
            ctrlCache.put(action, ctrlInstance);

            HybridManager.getInstance().writeLog(ActionCtrlFetcher.class, "create action ctrl from ctrlMap succeed, action=",
                    action, ", ctrlClass=", ctrlClass.getName());
            return ctrlInstance;
        } catch (Exception e) {
            HybridManager.getInstance().writeLog(ActionCtrlFetcher.class, "create action ctrl catch exception: ", Log.getStackTraceString(e));
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将onActivityResult分发给cache中的所有ctrl，任一ctrl处理后即返回true
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView) {
        boolean res = false;
        // ConcurrentHashMap has no fixed iteration order, so which controller gets the first
        // chance to consume the result is not defined; once one returns true, the rest are
        // skipped.
        for (Map.Entry<String, RegisteredActionCtrl> ctrlInstance : ctrlCache.entrySet()) {
            boolean handlerOnActivityResult = ctrlInstance.getValue().onActivityResult(requestCode,
                    resultCode, data, webView);
            if (handlerOnActivityResult) {
                res = true;
                break;
            }
        }
        return res;
    }

    @Override
    public void onDestroy() {
        for (Map.Entry<String, RegisteredActionCtrl> ctrlInstance : ctrlCache.entrySet()) {
            ctrlInstance.getValue().onDestroy();
        }
    }

    @Override
    public void onPause() {
        for (Map.Entry<String, RegisteredActionCtrl> ctrlInstance : ctrlCache.entrySet()) {
            ctrlInstance.getValue().onPause();
        }
    }

    @Override
    public void onResume() {
        for (Map.Entry<String, RegisteredActionCtrl> ctrlInstance : ctrlCache.entrySet()) {
            ctrlInstance.getValue().onResume();
        }
    }

    @Override
    public void onShouldOverrideUrlLoading() {
        for (Map.Entry<String, RegisteredActionCtrl> ctrlInstance : ctrlCache.entrySet()) {
            ctrlInstance.getValue().onShouldOverrideUrlLoading();
        }
    }

    @Override
    public void onWebPageLoadFinish() {
        for (Map.Entry<String, RegisteredActionCtrl> ctrlInstance : ctrlCache.entrySet()) {
            ctrlInstance.getValue().onWebPageLoadFinish();
        }
    }

    @Override
    public void onWebPageLoadStart() {
        for (Map.Entry<String, RegisteredActionCtrl> ctrlInstance : ctrlCache.entrySet()) {
            ctrlInstance.getValue().onWebPageLoadStart();
        }
    }

    @Deprecated
    public void putCtrl(String action, RegisteredActionCtrl ctrlInstance) {
        if (ctrlCache != null && !TextUtils.isEmpty(action) && ctrlInstance != null) {
            // Replaces any controller already cached under the same action.
            ctrlCache.put(action, ctrlInstance);
        }
    }
}
