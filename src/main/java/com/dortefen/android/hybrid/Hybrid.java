/*
 * Page launches put a JSON "protocol" string into the intent extras, and CommonWebActivity passes
 * it on as its fragment's arguments. When only a URL is given, that string is filled in from one
 * of two templates. Config is the contract the host app hands to with, and SimpleConfig supplies
 * defaults for every Config method except city, networkApi and onPermissionRequest. Event values
 * and EventReceiver instances pair up in observe, and receivers get the event data as a Bundle.
 */
package com.dortefen.android.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dortefen.android.hybrid.utils.WebEnvInitializer;
import com.dortefen.android.hybrid.external.IBackPressHandler;
import com.dortefen.android.hybrid.external.RegisterTitleBar;
import com.dortefen.android.hybrid.external.RegisterWebError;
import com.dortefen.android.hybrid.external.RegisterWebProgress;
import com.dortefen.android.hybrid.external.RegisterWhiteList;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.IRequsetMonitor;
import com.dortefen.android.web.webview.WebCommonCallback;
import com.dortefen.android.web.webview.external.RegisterFaceVerifyWhiteList;
import com.dortefen.wubacomponentapi.net.INetWork;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static entry point that forwards setup, registration and page launching to HybridManager, the
 * registries and CommonWebActivity.
 */
public class Hybrid {

    /**
     * Template used by openUrl; String.replace swaps the "$url" and "$title" placeholders for the
     * given URL and an empty title, and the title panel stays visible.
     */
    private static final String DEFAULT_PROTOCOL =
            "{\n" +
                    "    \"url\": \"$url\",\n" +
                    "    \"title\": \"$title\",\n" +
                    "    \"list_name\": \"\",\n" +
                    "    \"pagetype\": \"common\",\n" +
                    "    \"categoryid\": \"\",\n" +
                    "    \"loadingtype\": \"0\",\n" +
                    "    \"backtoroot\": \"false\",\n" +
                    "    \"domainTips\": \"\",\n" +
                    "    \"backprotocal\": \"\",\n" +
                    "    \"webType\": \"\",\n" +
                    "    \"save_step\": false,\n" +
                    "    \"pullRefresh\": false,\n" +
                    "    \"settings\": {\n" +
                    "        \"hide_title_panel\": false,\n" +
                    "        \"contain_status_bar\": true,\n" +
                    "        \"status_bar_mode\": \"\",\n" +
                    "        \"status_bar_color\": \"\"\n" +
                    "    }\n" +
                    "}";

    /**
     * Identical to DEFAULT_PROTOCOL except that hide_title_panel is true, which is the only
     * difference between openUrlFullScreen and openUrl.
     */
    private static final String DEFAULT_PROTOCOL_FULLSCREEN =
            "{\n" +
                    "    \"url\": \"$url\",\n" +
                    "    \"title\": \"$title\",\n" +
                    "    \"list_name\": \"\",\n" +
                    "    \"pagetype\": \"common\",\n" +
                    "    \"categoryid\": \"\",\n" +
                    "    \"loadingtype\": \"0\",\n" +
                    "    \"backtoroot\": \"false\",\n" +
                    "    \"domainTips\": \"\",\n" +
                    "    \"backprotocal\": \"\",\n" +
                    "    \"webType\": \"\",\n" +
                    "    \"save_step\": false,\n" +
                    "    \"pullRefresh\": false,\n" +
                    "    \"settings\": {\n" +
                    "        \"hide_title_panel\": true,\n" +
                    "        \"contain_status_bar\": true,\n" +
                    "        \"status_bar_mode\": \"\",\n" +
                    "        \"status_bar_color\": \"\"\n" +
                    "    }\n" +
                    "}";

    /**
     * HybridManager receives the config before the web environment is initialised, and both use the
     * same context.
     */
    public static void with(Context context, Config config) {
        HybridManager.getInstance().init(context, config);
        WebEnvInitializer.init(context);
    }

    /**
     * Handed to Config.onPageChanged; JUMP is its only value.
     */
    public enum PageEvent {
        JUMP
    }

    /**
     * Receivers added here are not tied to any activity; the overload below also passes an
     * activity to HybridManager.
     */
    public static void observe(Event event, EventReceiver receiver) {
        HybridManager.getInstance().addEventReceiver(event, receiver);
    }

    public static void observe(Activity activity, Event event, EventReceiver receiver) {
        HybridManager.getInstance().addEventReceiver(activity, event, receiver);
    }

    /**
     * A null or empty map is ignored; otherwise each key is registered as an action name with its
     * controller class, which ActionCtrlFetcher later instantiates on demand.
     */
    public static void add(Map<String, Class<? extends RegisteredActionCtrl>> map) {
        if (null != map && map.size() > 0) {
            for (Map.Entry<String, Class<? extends RegisteredActionCtrl>> entry : map.entrySet()) {
                ActionCtrlRegistry.getInstance().register(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * 给某个url注入header与添加cookie
     */
    public static void injectHeaderAndCookie(String host, HeaderCookieInject inject) {
        HeaderCookieManager.getInstance().inject(host, inject);
    }

    /**
     * Builds a JavaScript array literal of the registered action names. For names share and login,
     * the loop yields "['share','login'," and deleteCharAt drops the trailing comma before "]" is
     * appended, giving "['share','login']". Names appear in the order the returned set iterates
     * in.
     */
    public static String getInjectJsActionNames() {
        Set<String> actionCtrlCtrlKeys = ActionCtrlRegistry.getInstance().getActionNames();
        StringBuilder actionBuilder = new StringBuilder("[");
        for (String actionCtrlCtrlKey : actionCtrlCtrlKeys) {
            actionBuilder.append("'").append(actionCtrlCtrlKey).append("',");
        }
        actionBuilder.deleteCharAt(actionBuilder.length() - 1).append("]");
        return actionBuilder.toString();
    }

    /**
     * Proxy method to launch the internal web browser.
     *
     * @param context  A context.
     * @return always {@code true}.
     */
    public static boolean open(Context context, String protocol) {
        // The protocol string goes under the "protocol" extra as is; nothing here parses or checks
        // it.
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("protocol", protocol);
        context.startActivity(intent);
        return true;
    }

    public static boolean openUrl(Context context, String url) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        // The title slot is always filled with an empty string, so only the URL varies between
        // calls.
        intent.putExtra("protocol",
                Hybrid.DEFAULT_PROTOCOL.replace("$url", url).replace("$title", "")
        );
        context.startActivity(intent);
        return true;
    }

    public static boolean openUrlFullScreen(Context context, String url) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("protocol",
                Hybrid.DEFAULT_PROTOCOL_FULLSCREEN.replace("$url", url).replace("$title", "")
        );
        context.startActivity(intent);
        return true;
    }

    /**
     * Event types that observe can subscribe a receiver to.
     */
    public enum Event {
        WEB_VIEW_SCROLL_CHANGE,
        WEB_ACTION_CALL,
        WEB_ACTION_CALLBACK,
        WEB_PAGE_FINISH,
        WEB_PAGE_ERROR
    }

    /**
     * Gets the event data as a Bundle, whose keys are chosen by whoever raises the event.
     */
    public interface EventReceiver {
        void onEvent(Bundle event);
    }

    /**
     * Defaults: debugging off, release package on, guest privacy off, not logged in and back-URL
     * confirmation on; every other method it implements returns false or null or does nothing.
     */
    public abstract static class SimpleConfig implements Config {

        @Override
        public boolean debugEnabled() {
            return false;
        }

        @Override
        public boolean isReleasePackage() {
            return true;
        }

        @Override
        public boolean isGuestPrivacy() {
            return false;
        }

        @Override
        public boolean isLogin(Context context) {
            return false;
        }

        @Override
        public boolean enableBackUrlConfirm() {
            return true;
        }

        @Override
        public void handleBackUrlConformEvent(Context context) {
        }

        @Override
        public IRequsetMonitor getRequestMonitor() {
            return null;
        }

        @Override
        public String ua() {
            return null;
        }

        @Override
        public boolean enableUseUnnecessaryInternalActions() {
            return false;
        }

        @Override
        public boolean enableOverrideInternalActions() {
            return false;
        }

        @Override
        public Map<String, Class<? extends RegisteredActionCtrl>> actions() {
            return null;
        }

        @Override
        public Map<String, String[]> aliasAction() {
            return null;
        }

        @Override
        public Class<? extends Activity> feedback() {
            return null;
        }

        @Override
        public Class<? extends RegisterFaceVerifyWhiteList> faceVerifyWhiteList() {
            return null;
        }

        @Override
        public Class<? extends RegisterWhiteList> whitelist() {
            return null;
        }

        @Override
        public Class<? extends RegisterTitleBar> titleBar() {
            return null;
        }

        @Override
        public Class<? extends RegisterWebError> error() {
            return null;
        }

        @Override
        public Class<? extends RegisterWebProgress> progress() {
            return null;
        }

        @Override
        public List<WebCommonCallback> addWebCommonCallback() {
            return null;
        }

        @Override
        public IBackPressHandler getBackPressHander() {
            return null;
        }

        @Override
        public void writeLog(Class<?> clazz, Object... params) {

        }

        @Override
        public void writeActionLogWithMap(boolean pass, Context context, String target, String source,
                                          String action, HashMap<String, Object> hashMap, String... params) {

        }

        @Override
        public void actionLog(Context context, String target, String source, String... params) {
        }

        @Override
        public Map<String, String> onWebPageReadCommonHeader(Context context, String url) {
            return null;
        }

        @Override
        public void updateCommonCookie(Context context) {
        }

        @Override
        public void onPageChanged(Context context, PageEvent event, String scheme) {
        }
    }

    /**
     * The contract that with passes to HybridManager.init along with the context.
     */
    public interface Config {

        String city();

        boolean debugEnabled();

        boolean isReleasePackage();

        boolean isGuestPrivacy();

        boolean isLogin(Context context);

        INetWork networkApi();

        boolean enableBackUrlConfirm();

        /**
         * Handle the confirm event after tapping back url UI.
         *
         */
        void handleBackUrlConformEvent(Context context);

        IRequsetMonitor getRequestMonitor();

        String ua();

        boolean enableUseUnnecessaryInternalActions();

        boolean enableOverrideInternalActions();

        /**
         * Same map shape that Hybrid.add accepts: action name to controller class.
         */
        Map<String, Class<? extends RegisteredActionCtrl>> actions();

        Map<String, String[]> aliasAction();

        Class<? extends Activity> feedback();

        Class<? extends RegisterFaceVerifyWhiteList> faceVerifyWhiteList();

        Class<? extends RegisterWhiteList> whitelist();

        Class<? extends RegisterTitleBar> titleBar();

        Class<? extends RegisterWebError> error();

        Class<? extends RegisterWebProgress> progress();

        List<WebCommonCallback> addWebCommonCallback();

        IBackPressHandler getBackPressHander();

        /**
         * Takes a class plus any values; ActionCtrlFetcher logs through HybridManager.writeLog in
         * this same class-then-values shape.
         */
        void writeLog(Class<?> clazz, Object... params);

        void writeActionLogWithMap(boolean pass, Context context, String target, String source,
                                   String action, HashMap<String, Object> hashMap, String... params);

        void actionLog(Context context, String target, String source, String... params);

        Map<String, String> onWebPageReadCommonHeader(Context context, String url);

        void updateCommonCookie(Context context);

        void onPageChanged(Context context, PageEvent event, String scheme);

        /**
         * Has no default in SimpleConfig, so every Config implementation must decide how
         * permission requests are answered through the callback.
         */
        void onPermissionRequest(Activity activity, String[] permissions, PermissionCallback callback);
    }
}
