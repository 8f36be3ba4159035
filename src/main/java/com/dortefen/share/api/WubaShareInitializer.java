/*
 * Holds the share module's pluggable services in one process-wide singleton. Hosts configure it
 * through chained setters that each return this. Every getter lazily creates a built-in default
 * when nothing was set, so an unset component still returns an object, and setting a service to
 * null makes the next getter create the default again. It also keeps the IShareStateChangeCallBack
 * listeners and the WeChat mini-program whitelist flag, and init passes the context to
 * StoragePathUtils.
 */
package com.dortefen.share.api;

import android.content.Context;

import com.dortefen.share.utils.StoragePathUtils;
import com.dortefen.wubacomponentapi.actionlog.IActionLog;
import com.dortefen.wubacomponentapi.net.INetWork;

import java.io.ObjectStreamException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 初始化类
 */

@SuppressWarnings("unused")
public final class WubaShareInitializer {

    /**
     * Each service field starts null and is filled by its setter or, on the first get, by the
     * matching default implementation.
     */
    private IShareSettings shareSettings;           // 分享设置
    private IUIAgent uiAgent;                       // ui元素
    private IShareJump jump;                        // 跳转
    private IActionLog actionLog;                   // 行为统计
    private INetWork netWork;                       // 网络请求
    private IShareCallback shareCallback;           // 分享结果回调
    private IShareStorage shareStorage;             // 分享数据存储
    private IActivityLifeCycleInstanceBuilder activityLifeCycleInstanceBuilder; // Activity 声明周期实例构建
    private ICrashHandler crashHandler;
    private IMDataLoader imDataLoader;

    /**
     * Copy-on-write, so callers iterating the list from getIShareStateChangeCallBackList see a
     * stable snapshot while callbacks are added or removed.
     */
    private List<IShareStateChangeCallBack> mShareStateChangeCallBackList = new CopyOnWriteArrayList<IShareStateChangeCallBack>();
    private String TAG = "WubaShareInitializer";
    /**
     * Defaults to true; only enableMiniProgramWhiteList changes it.
     */
    private boolean enableMiniProgramWhiteList = true;

    private WubaShareInitializer() {}

    public static WubaShareInitializer instance() {
        return Holder.instance;
    }

    private Object readResolve() throws ObjectStreamException {
        return instance();
    }

    /**
     * Lazy holder: the instance is built when instance() first touches this class, and class
     * initialisation makes that happen once.
     */
    private static class Holder {
        static WubaShareInitializer instance = new WubaShareInitializer();
    }

    /**
     * Only forwards the context to StoragePathUtils and returns this, so the call can start a
     * setter chain.
     */
    public WubaShareInitializer init(Context mContext) {
        StoragePathUtils.setApplicationContext(mContext);
        return this;
    }

    /**
     * 是否启用微信小程序白名单，默认是开启
     * @param isEnable  是否使用白名单，true 使用， false为不使用
     */
    public WubaShareInitializer enableMiniProgramWhiteList(boolean isEnable) {
        enableMiniProgramWhiteList = isEnable;
        return this;
    }

    public boolean isEnableMiniProgramWhiteList() {
        return enableMiniProgramWhiteList;
    }

    public IShareSettings getShareSettings() {
        // Lazy default: with no settings given, a SimpleShareSettingsImpl is created once and
        // reused; the same pattern repeats for every getter below.
        if (shareSettings == null) {
            shareSettings = new SimpleShareSettingsImpl();
        }
        return shareSettings;
    }

    public WubaShareInitializer setShareSettings(IShareSettings shareSettings) {
        // Passing null here restores the default on the next getShareSettings call; the other
        // setters behave the same way.
        this.shareSettings = shareSettings;
        return this;
    }

    public IUIAgent getUiAgent() {
        if (uiAgent == null) {
            // This default UI agent also backs the fallback jump's error toast.
            uiAgent = new SimpleUIAgentImpl();
        }
        return uiAgent;
    }

    public WubaShareInitializer setUiAgent(IUIAgent uiAgent) {
        this.uiAgent = uiAgent;
        return this;
    }

    public IShareJump getJump() {
        if (jump == null) {
            // The default jump only toasts on the error page; other navigation does nothing until
            // the host sets its own jump.
            jump = new SimpleJumpImpl();
        }
        return jump;
    }

    public WubaShareInitializer setJump(IShareJump jump) {
        this.jump = jump;
        return this;
    }

    public IActionLog getActionLog() {
        if (actionLog == null) {
            actionLog = new SimpleActionLogImpl();
        }
        return actionLog;
    }

    public WubaShareInitializer setActionLog(IActionLog actionLog) {
        this.actionLog = actionLog;
        return this;
    }

    /**
     * IShareStateChangeCallBack 接口扩展
     */
    public WubaShareInitializer addIShareStateChangeCallBack (IShareStateChangeCallBack mShareStateChangeCallBack){
        try {
            // contains uses equals, so an equal callback is not added twice; a null callback can
            // be added once because the list accepts null.
            if (!mShareStateChangeCallBackList.contains(mShareStateChangeCallBack)) {
                mShareStateChangeCallBackList.add(mShareStateChangeCallBack);
            }
        } catch (Throwable throwable) {
            ShareLogger.error(TAG, "addIShareStateChangeCallBack", throwable);
        }
        return this;
    }

    /**
     * 移除 IShareStateChangeCallBack 接口实现的扩展
     */
    public WubaShareInitializer removeIShareStateChangeCallBack(IShareStateChangeCallBack iShareStateChangeCallBack) {
        try {
            // Removes the first equal entry; removing a callback that was never added does
            // nothing.
            mShareStateChangeCallBackList.remove(iShareStateChangeCallBack);
        } catch (Throwable throwable) {
            ShareLogger.error(TAG, "removeIShareStateChangeCallBack", throwable);
        }
        return this;
    }

    public List<IShareStateChangeCallBack> getIShareStateChangeCallBackList() {
        // Returns the live list, not a copy, so changes made through it affect later
        // notifications.
        return mShareStateChangeCallBackList;
    }

    public INetWork getNetWork(){
        if(netWork == null){
            // The default network returns null from every call, so hosts that need real requests
            // must set their own.
            netWork = new SimpleNetworkImpl();
        }
        return netWork;
    }

    public WubaShareInitializer setNetWork(INetWork netWork){
        this.netWork = netWork;
        return this;
    }

    public IShareCallback getShareCallback() {
        if (shareCallback == null) {
            shareCallback = new SimpleShareCallbackmpl();
        }
        return shareCallback;
    }

    public WubaShareInitializer setShareCallback(IShareCallback shareCallback) {
        this.shareCallback = shareCallback;
        return this;
    }

    public IShareStorage getShareStorage() {
        if (null == shareStorage) {
            shareStorage = new SimpleShareStorageImpl();
        }
        return shareStorage;
    }

    public WubaShareInitializer setShareStorage(IShareStorage shareStorage) {
        this.shareStorage = shareStorage;
        return this;
    }

    public IActivityLifeCycleInstanceBuilder getActivityLifeCycleInstanceBuilder() {
        if (null == activityLifeCycleInstanceBuilder) {
            activityLifeCycleInstanceBuilder = new SimpleActivityLifeCycleInstanceBuilderImpl();
        }
        return activityLifeCycleInstanceBuilder;
    }

    public WubaShareInitializer setActivityLifeCycleInstanceBuilder(IActivityLifeCycleInstanceBuilder activityLifeCycleInstanceBuilder) {
        this.activityLifeCycleInstanceBuilder = activityLifeCycleInstanceBuilder;
        return this;
    }

    public ICrashHandler getCrashHandler() {
        if (null == crashHandler) {
            crashHandler = new SimpleCrashHandlerImpl();
        }
        return crashHandler;
    }

    public WubaShareInitializer setCrashHandler(ICrashHandler crashHandler) {
        this.crashHandler = crashHandler;
        return this;
    }

    public IMDataLoader getImDataLoader() {
        if (null == imDataLoader) {
            imDataLoader = new SimpleIMDataLoaderImpl();
        }
        return imDataLoader;
    }

    public WubaShareInitializer setImDataLoader(IMDataLoader imDataLoader) {
        this.imDataLoader = imDataLoader;
        return this;
    }
}
