/*
 * Keeps up to two IM configurations, each keyed by a source string, in one shared instance, and
 * answers app id and client type lookups from them with fallbacks. init registers source "2" from
 * the injected IM spring, hooks login, logout and foreground callbacks, and logs in a user who is
 * already signed in. The direct chat getters prefer the source "2" config and the group chat
 * getters use source "26". Some getters then fall back to the first registered config, and all of
 * them finally fall back to constants picked by a package check.
 */
package com.dortefen.imsg.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.dortefen.application.ForegroundHelper;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.CheckPackageUtil;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.im.IMClientManager;
import com.dortefen.imsg.im.IMConfig;
import com.dortefen.platformservice.PlatFormServiceRegistry;
import com.dortefen.platformservice.bean.LoginUserBean;
import com.dortefen.platformservice.listener.ILoginInfoListener;
import com.dortefen.spring.IIMSpring;
import com.dortefen.spring.SpringInjectInstance;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 主要用于IMSDK的初始化
 */

public class IMInitializer {


    /**
     * Caps registrations; register logs and drops any config past the second.
     */
    private final int MAX_COUNT = 2;
    /**
     * Registration order matters: index 0 is the fallback that getWubSource, getAppId and
     * getClientType use when source "2" is absent.
     */
    private List<IMConfig> mConfigList = new ArrayList<>(MAX_COUNT);
    /**
     * Copy handed out by getConfigList, rebuilt only when its contents stop equalling mConfigList,
     * so callers between changes share one list object.
     */
    private List<IMConfig> tempList;

    public IMInitializer() {

    }

    /**
     * Returns the lazily created shared instance; init registers into this one, not into objects
     * made with the public constructor.
     */
    public static IMInitializer getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final IMInitializer INSTANCE = new IMInitializer();
    }

    /** Logs the IM in and out with the app's user; registered once a process. */
    private static ILoginInfoListener sLoginListener;

    /** Keeps the app's foreground state, which the IM notifications read; registered once a process. */
    private static ForegroundHelper.AppStatusListener sAppStatusListener;

    /**
     * Joins the IM to the app: registers the main source with the app's IM app id and client type
     * (the IM spring), builds the clients, and logs the IM in and out with the app's user.
     */
    public static void init(Context context) {
        // The application context outlives any Activity passed in, and the lifecycle step below
        // casts it to Application.
        final Context appContext = context.getApplicationContext();
        IIMSpring spring = SpringInjectInstance.Companion.getIMSpring();
        // Calling init again re-registers source "2", which verifyConfig rejects as a duplicate
        // and only logs.
        getInstance().register(new IMConfig.Builder()
                .setSource(String.valueOf(DefaultConfig.SOURCE))
                .setAppId(spring.getAppId())
                .setClientType(spring.getClientType())
                .setAbility(1L)
                .build());
        // The result is discarded; the call only makes sure the client manager instance exists
        // before any login below.
        IMClientManager.getInstance();
        // Static guard: a second init reuses the listener instead of registering another one with
        // the login service.
        if (sLoginListener == null) {
            sLoginListener = new ILoginInfoListener() {
                @Override
                public void onLoginFinished(boolean isSuccess, LoginUserBean loginUserBean, int requestCode) {
                    if (isSuccess) {
                        // Logs the IM in on each successful app login, passing true, whereas the
                        // startup path at the end of init passes false.
                        IMClient.getIMUserHandle().login(AppEnv.mAppContext, true);
                    }
                }

                @Override
                public void onBindPhoneFinished(boolean isSuccess) {
                }

                @Override
                public void onLogoutFinished(boolean isSuccess) {
                    // Runs on every logout result, whether or not it succeeded.
                    IMClient.getIMUserHandle().Logout(AppEnv.mAppContext);
                }
            };
            PlatFormServiceRegistry.getAppLoginInfoService().register(appContext, sLoginListener);
        }
        // A message that arrives in the background raises a status-bar notification, else a banner.
        ((Application) appContext).registerActivityLifecycleCallbacks(ForegroundHelper.getInstance());
        // Same once-per-process guard as the login listener.
        if (sAppStatusListener == null) {
            sAppStatusListener = new ForegroundHelper.AppStatusListener() {
                @Override
                public void onForeground(boolean isAppStart, Activity launcherActivity) {
                    // Persists the foreground state through PublicPreferencesUtils so code outside
                    // this listener can check it.
                    PublicPreferencesUtils.saveIsBackGround(false);
                }

                @Override
                public void onBackground() {
                    PublicPreferencesUtils.saveIsBackGround(true);
                }
            };
            ForegroundHelper.getInstance().addAppStatusListener(sAppStatusListener);
        }
        // Logs a user who is already signed in into the IM right away, without waiting for a login
        // callback.
        if (LoginPreferenceUtils.isLogin()) {
            IMClient.getIMUserHandle().login(appContext, false);
        }
    }

    /**
     * Never returns an empty list: with nothing registered it logs a warning and returns a
     * one-element, immutable fallback config with source "2".
     */
    public synchronized List<IMConfig> getConfigList() {

        if (mConfigList == null || mConfigList.size() == 0) {
            LOGGER.w("im_new_wuba", "mConfigList is null,have you register a IMConfig?");
            return Collections.singletonList(new IMConfig.Builder()
                    .setSource("2")
                    .setAppId("YOUR_APP_ID")
                    .setClientType("app")
                    .setAbility(1L)
                    .build());
        }

        // equals compares element by element, so the same configs in the same order keep the old
        // copy; after a second register the sizes 1 and 2 differ and a fresh copy is made.
        if (tempList == null || !tempList.equals(mConfigList)) {
            tempList = new ArrayList<>(MAX_COUNT);
            tempList.addAll(mConfigList);
        }

        return tempList;

    }

    /**
     * 注册config
     *
     * @param config 配置信息
     */
    public void register(IMConfig config) {
        // verifyConfig rejects null, an empty source or app id, and a source that is already
        // registered.
        if (!verifyConfig(config)) {
            LOGGER.e("IMInitializer >> register()", "config 未通过验证");
            return;
        }

        // Existing entries are never replaced; with two configs held, a new one is dropped after
        // the log.
        if (mConfigList.size() < MAX_COUNT) {
            mConfigList.add(config);
        } else {
            LOGGER.e("IMInitializer >> register()", "最多支持2个source");
        }

    }


    /**
     * 获取WUBA_SOURCE
     * @return WUBA_SOURCE
     */
    public String getWubSource() {
        // Default if the lookup below throws, since the catch swallows every exception.
        String source = "2";

        try {
            // Direct lookup in mConfigList; source "2" wins whatever its position.
            if(getConfig("2") != null){
                return "2";
            }

            LOGGER.e("IMInitializer >> getWubSource()", "WUBA_SOURCE 未注册，默认返回第一个source");
            // getConfigList never returns empty, so with no configs this yields the fallback's
            // "2"; with only source "26" registered it yields "26".
            source = getConfigList().get(0).getSource();
        } catch (Exception ignore) {
        }

        return source;
    }

    /**
     * 获取appId
     *
     * @return appId
     */
    public String getAppId() {
        String appId;

        if (getConfig("2") != null) {
            return getConfig("2").getAppId();
        }

        // Unlike getWubSource, this reads mConfigList directly, so an empty list gives null and
        // drops to the constants below.
        appId = mConfigList.size() > 0 ? mConfigList.get(0).getAppId() : null;

        if (TextUtils.isEmpty(appId)) {
            appId = CheckPackageUtil.isGanjiPackage() ? "YOUR_ALT_APP_ID" : "YOUR_APP_ID";
        }

        return appId;
    }

    /**
     * 获取群聊的appId
     *
     * @return 群聊的appId
     */
    public String getTribeId() {
        String tribeId;

        // Group chat looks only at source "26"; unlike getAppId there is no first-config fallback,
        // so a missing or empty app id goes straight to the constants.
        tribeId = getConfig("26") != null ? getConfig("26").getAppId() : null;

        if (TextUtils.isEmpty(tribeId)) {
            tribeId = CheckPackageUtil.isGanjiPackage() ? "YOUR_ALT_TRIBE_APP_ID" : "YOUR_TRIBE_APP_ID";
        }

        return tribeId;
    }

    /**
     * 获取连接所使用的clientType
     *
     * @return clientType
     */
    public String getClientType() {
        String clientType;

        // Three tiers: the source "2" config, then the first registered config, then a constant
        // chosen by the package check; configs holding only source "26" with client type "x" yield
        // "x".
        clientType = getConfig("2") != null ?
                getConfig("2").getClientType() : null;

        if(TextUtils.isEmpty(clientType) && mConfigList.size() > 0){
            clientType = mConfigList.get(0).getClientType();
        }

        if (TextUtils.isEmpty(clientType)) {
            clientType = CheckPackageUtil.isGanjiPackage() ? "app_ngj" : "app";
        }

        return clientType;
    }

    /**
     * 获取群聊所使用的clientType
     *
     * @return 群聊所使用的clientType
     */
    public String getTribeClientType() {
        String clientType;

        clientType = getConfig("26") != null ?
                getConfig("26").getClientType() : null;

        if (TextUtils.isEmpty(clientType)) {
            clientType = CheckPackageUtil.isGanjiPackage() ? "app_blgj" : "app";
        }

        return clientType;
    }

    // 检查config是否合法
    private boolean verifyConfig(IMConfig config) {
        // The null check runs first so getSource is never called on null; the duplicate check then
        // reuses getConfig on the current list.
        return config != null && !TextUtils.isEmpty(config.getSource()) && getConfig(config.getSource()) == null
                && !TextUtils.isEmpty(config.getAppId());
    }

    // 获取config
    private IMConfig getConfig(String source) {
        // Linear scan; getSource on a stored config cannot return null here, because register only
        // stores configs whose source passed the empty check.
        for (int i = 0; i < mConfigList.size(); i++) {
            IMConfig config = mConfigList.get(i);
            if (config.getSource().equals(source)) {
                return config;
            }
        }

        return null;
    }
}
