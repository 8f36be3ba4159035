/*
 * Sets up the app process at startup. The constructor stores the Application in a static field,
 * and onCreate then runs a fixed sequence of init steps. They cover preferences and environment
 * flags, privacy access, two OkHttp clients, routing, the hybrid web layer, sharing, action
 * logging, platform services, login, IM cards, crash reporting and the client handler. Both
 * network paths stamp requests with the same header set: once through NewCarHeaderInterceptor and
 * once through the RxHttp common-header lambda. The network and config steps catch their own
 * exceptions, so a failure there leaves that library unconfigured while the later steps still run.
 */
package com.dortefen.newcar;

import android.app.Application;
import android.os.Build;

import com.dortefen.actionlog.ActionLogSDK;
import com.dortefen.android.hybrid.Hybrid;
import com.dortefen.android.web.webview.WubaWebSetting;
import com.dortefen.carclient.privacy.PrivacyAccessApiImpl;
import com.dortefen.carclient.privacy.PrivacyAccessHelper;
import com.dortefen.commoncode.network.WBRetrofit;
import com.dortefen.commoncode.network.WBRetrofitManager;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commoncode.network.rx.RxHttpManager;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.encryption.PrivacyEncryptApi;
import com.dortefen.loginsdk.external.ILoginAction;
import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.model.ProtocolBean;
import com.dortefen.newcar.base.BaseConfig;
import com.dortefen.newcar.base.CarInitializer;
import com.dortefen.newcar.base.client.NewCarClientHandler;
import com.dortefen.newcar.base.client.NewCarClientManager;
import com.dortefen.newcar.base.http.CarRetrofitExceptionHandler;
import com.dortefen.newcar.base.http.CommonInterceptor;
import com.dortefen.newcar.base.http.CommonNetworkInterceptor;
import com.dortefen.newcar.base.http.NewCarNetInterceptor;
import com.dortefen.newcar.base.hybrid.HeaderCookieInjectImpl;
import com.dortefen.newcar.base.hybrid.HeaderCookieInjectImplCompat58;
import com.dortefen.newcar.base.hybrid.INetWorkImpl;
import com.dortefen.newcar.base.hybrid.NewCarHybridConfig;
import com.dortefen.newcar.base.logger.LOGGER;
import com.dortefen.newcar.base.login.LoginPreferenceUtils;
import com.dortefen.commons.utils.AppVersionUtil;
import com.dortefen.newcar.base.utils.DeviceInfoUtils;
import com.dortefen.newcar.base.utils.LocationPreferenceUtils;
import com.dortefen.newcar.base.utils.SSLUtil;
import com.dortefen.newcar.commonlib.Config;
import com.dortefen.newcar.commonlib.hybrid.HybridActions;
import com.dortefen.newcar.commonlib.hybrid.action.CommonTransferCtrl;
import com.dortefen.imsg.chatbase.component.listcomponent.msgs.IMMsgWrappersManager;
import com.dortefen.newcar.embedder.ActionLogServiceImpl;
import com.dortefen.newcar.im.card.INewCarContentCardWrapper;
import com.dortefen.newcar.im.card.INewCarListCardWrapper;
import com.dortefen.newcar.im.card.INewCarSimpleCardWrapper;
import com.dortefen.newcar.embedder.AppInfoServiceImpl;
import com.dortefen.newcar.embedder.CityInfoServiceImpl;
import com.dortefen.newcar.embedder.IHeaderInfoImpl;
import com.dortefen.newcar.embedder.ISharedPreferencesImpl;
import com.dortefen.newcar.embedder.JumpServiceImpl;
import com.dortefen.newcar.embedder.LoggerServiceImpl;
import com.dortefen.newcar.embedder.LoginInfoServiceImpl;
import com.dortefen.newcar.login.CommonLoginCtrl;
import com.dortefen.newcar.login.GetPositionCtrl;
import com.dortefen.newcar.share.CommonShareCtrl;
import com.dortefen.newcar.share.NewCarShareSettings;
import com.dortefen.newcar.share.NewCarShareStorage;
import com.dortefen.newcar.utils.BuglyInit;
import com.dortefen.newcar.utils.ChannelTool;
import com.dortefen.newcar.utils.ProcessUtil;
import com.dortefen.newcar.web.image.NewCarSaveImageCtrl;
import com.dortefen.platformservice.PlatFormServiceRegistry;
import com.dortefen.rx.RxDataManager;
import com.dortefen.sdk.privacy.PrivacyAccessApi;
import com.dortefen.sdk.privacy.PrivateAccessApiManager;
import com.dortefen.share.api.WubaShareInitializer;
import com.dortefen.share.utils.StoragePathUtils;
import com.dortefen.walle.components.ComManager;
import com.dortefen.wbrouter.core.RouterConfig;
import com.dortefen.wbrouter.core.WBRouter;
import com.dortefen.wplayer.statistics.StatisticsManager;

import java.io.IOException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CarClientApplication extends Application {
    /**
     * Passed as the business tag to StatisticsManager.init, which is the last step of onCreate.
     */
    public static final String STATISTICS_BIZ = "helpbuy";
    /**
     * Assigned in the constructor, so getInstance returns this object even before onCreate runs;
     * it is null only before the framework constructs the Application.
     */
    static CarClientApplication instance;

    public CarClientApplication() {
        instance = this;
    }

    public static Application getInstance() {
        return instance;
    }

    public void onCreate() {
        super.onCreate();

        ChannelTool.init(this);

        PublicPreferencesUtils.setApplicationContext(this);
        com.dortefen.newcar.base.utils.PublicPreferencesUtils.setApplicationContext(this);

        // True only when the package name equals "com.dortefen.newcar" exactly. The value is
        // copied into BaseConfig so both config classes agree before the remaining steps run.
        Config.isIndependent = "com.dortefen.newcar".equals(this.getPackageName());
        BaseConfig.isIndependent = Config.isIndependent;
        AppEnv.initialize(this);
        com.dortefen.spring.SpringProvider.getInstance().init(new com.dortefen.spring.SpringConfig());
        // The same BaseConfig.getSPM() value is reused as the productorid header and as the action
        // log product id.
        com.dortefen.newcar.base.utils.PublicPreferencesUtils.saveDspSpm(BaseConfig.getSPM());

        //初始化隐私api
        initPrivacy();
        // Privacy setup has already run by this point, ahead of every step that builds request
        // headers from PrivacyAccessApi.
        initConfig();
        // Two separate clients are built. initNetLibs feeds the RxHttp engine, and initNetNew
        // feeds WBRetrofit with extra header interceptors.
        initNetLibs();
        initNetNew();
        initJumSDK();
        initHybridSdk();
        initShareSDK();
        initActionLog();
        registryService();
        // initLogin returns early outside the main process, whereas the IM init on the next line
        // runs in every process.
        initLogin();
        com.dortefen.imsg.core.IMInitializer.init(this);
        initIMCards();
        initBugly();
        initClientHandler();
        StatisticsManager.init(getBaseContext(), STATISTICS_BIZ);
    }

    /** The new-car cards of the IM chat: parsed, shown and previewed in the talk list. */
    private void initIMCards() {
        IMMsgWrappersManager.getInstance().registerMsgWrapper(new INewCarSimpleCardWrapper());
        IMMsgWrappersManager.getInstance().registerMsgWrapper(new INewCarListCardWrapper());
        IMMsgWrappersManager.getInstance().registerMsgWrapper(new INewCarContentCardWrapper());
    }

    private void initBugly() {
        BuglyInit.INSTANCE.initBuglyDefaultDelay(this);
    }

    /**
     * Registers an anonymous handler whose two methods delegate straight to
     * PrivacyAccessHelper.Companion. Callers of NewCarClientManager reach the privacy logic
     * through it.
     */
    private void initClientHandler() {
        NewCarClientManager.Companion.registerHandler(new NewCarClientHandler() {
            @Override
            public boolean isAgreePrivacyAccess() {
                return PrivacyAccessHelper.Companion.isAgreePrivacyAccess();
            }

            @Override
            public void handlePrivacyAccess(boolean componentInit) {
                PrivacyAccessHelper.Companion.handlePrivacyAccess(componentInit);
            }
        });
    }

    /**
     * Builds a client with 30-second connect, write and read timeouts, no automatic retry, a
     * single NewCarNetInterceptor and a TLS socket factory built from a default-type KeyStore. It
     * then passes that client to initNetWorkLib. Any exception here is logged by message, and the
     * RxHttp engine is then never prepared.
     */
    private void initNetLibs() {
        try {
            OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            SSLSocketFactoryImp sslSocketFactory = new SSLSocketFactoryImp(keyStore);
            OkHttpClient okHttpClient = okHttpBuilder
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(false)
                    .addInterceptor(new NewCarNetInterceptor())
                    .sslSocketFactory(sslSocketFactory.getSSLContext().getSocketFactory(), sslSocketFactory.getTrustManager())
                    .hostnameVerifier(SSLUtil.getHostnameVerifier())
                    .build();
            initNetWorkLib(okHttpClient);
        } catch (Exception e) {
            LOGGER.e(e.getMessage());
        }
    }

    /**
     * Uses the same client settings as initNetLibs plus four more application interceptors. OkHttp
     * runs application interceptors in the order they are added, so the headers from
     * NewCarHeaderInterceptor are already on the request when the WBRetrofit Common, Dispatch and
     * Restore interceptors see it.
     */
    private void initNetNew() {
        try {
            OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            SSLSocketFactoryImp sslSocketFactory = new SSLSocketFactoryImp(keyStore);
            OkHttpClient okHttpClient = okHttpBuilder
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(false)
                    .addInterceptor(new NewCarNetInterceptor())
                    .addInterceptor(new NewCarHeaderInterceptor())
                    .addInterceptor(new WBRetrofit.CommonHeaderInterceptor())
                    .addInterceptor(new WBRetrofit.DispatchInterceptor())
                    .addInterceptor(new WBRetrofit.RestoreHeaderInterceptor())
                    .sslSocketFactory(sslSocketFactory.getSSLContext().getSocketFactory(), sslSocketFactory.getTrustManager())
                    .hostnameVerifier(SSLUtil.getHostnameVerifier())
                    .build();
            initWBRetrofit(okHttpClient);
        } catch (Exception e) {
            LOGGER.e(e.getMessage());
        }
    }

    /**
     * An inner, non-static class so that it can call getBaseContext on the enclosing Application.
     */
    public class NewCarHeaderInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            // addHeader appends rather than replaces. A header name already present on the
            // incoming request therefore ends up in the rebuilt request twice.
            builder.addHeader("58ua", "58app");
            builder.addHeader("osv", Build.VERSION.RELEASE);
            builder.addHeader("bundle", "com.dortefen");
            try {
                // In guest mode, clientid and uniqueid go out empty and accessmode is set to
                // guest. Otherwise the real ids are sent and no accessmode header is added. If a
                // lookup throws, the trace is printed and the remaining headers are still added;
                // for example, 58clientid may be present while uniqueid is missing when
                // getUniqueId throws.
                if (PrivacyAccessApi.isGuest()) {
                    builder.addHeader("58clientid", "");
                    builder.addHeader("accessmode", "guest");
                    builder.addHeader("uniqueid", "");
                } else {
                    builder.addHeader("58clientid", new PrivacyAccessApiImpl(getBaseContext()).get58clientid(getBaseContext()));
                    builder.addHeader("uniqueid", DeviceInfoUtils.getUniqueId(getBaseContext()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            builder.addHeader("uuid", "0123456789");
            builder.addHeader("os", "android");
            // OkHttp rejects a null header value, so getCityId, getSPM, getUserId and getPpu must
            // return non-null strings for intercept to reach chain.proceed.
            builder.addHeader("cid", com.dortefen.newcar.base.utils.PublicPreferencesUtils.getCityId());
            builder.addHeader("productorid", BaseConfig.getSPM());
            builder.addHeader("uid", LoginPreferenceUtils.INSTANCE.getUserId());
            builder.addHeader("ppu", LoginPreferenceUtils.INSTANCE.getPpu());
            try {
                // A failed version lookup drops only the version header; the request is still
                // sent.
                builder.addHeader("version", AppVersionUtil.getVersionName(getBaseContext()));
            } catch (AppVersionUtil.VersionException e) {
                e.printStackTrace();
            }
            Request newRequest = builder.build();
            return chain.proceed(newRequest);
        }
    }

    private void initNetWorkLib(OkHttpClient okHttpClient) {
        RxHttpEngineBuilder builder = new RxHttpEngineBuilder(this);
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);

            HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    return true;
                }
            };

            // Runs before the engine is built and is passed the static instance, which by now is
            // this object.
            PrivacyEncryptApi.getInstance().updateEncryptData(instance);
            builder
                    .setCommonHeader(headers -> {
                        HashMap<String, String> globalHeaderMap = new HashMap<String, String>();
                        globalHeaderMap.put("58ua", "58app");
                        globalHeaderMap.put("osv", Build.VERSION.RELEASE);
                        globalHeaderMap.put("bundle", "com.dortefen");
                        try {
                            if (PrivacyAccessApi.isGuest()) {
                                globalHeaderMap.put("58clientid", "");
                                globalHeaderMap.put("accessmode", "guest");
                                globalHeaderMap.put("uniqueid", "");
                            } else {
                                globalHeaderMap.put("58clientid", new PrivacyAccessApiImpl(getBaseContext()).get58clientid(getBaseContext()));
                                globalHeaderMap.put("uniqueid", DeviceInfoUtils.getUniqueId(getBaseContext()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        globalHeaderMap.put("uuid", "0123456789");
                        globalHeaderMap.put("os", "android");
                        globalHeaderMap.put("cid", com.dortefen.newcar.base.utils.PublicPreferencesUtils.getCityId());
                        globalHeaderMap.put("productorid", BaseConfig.getSPM());
                        globalHeaderMap.put("uid", LoginPreferenceUtils.INSTANCE.getUserId());
                        globalHeaderMap.put("ppu", LoginPreferenceUtils.INSTANCE.getPpu());
                        try {
                            globalHeaderMap.put("version", AppVersionUtil.getVersionName(getBaseContext()));
                        } catch (AppVersionUtil.VersionException e) {
                            e.printStackTrace();
                        }
                        return globalHeaderMap;
                    })
                    .setOkHttpClient(okHttpClient);
            RxHttpManager.prepareNet(builder.build());
            RxDataManager.prepareNet(RxHttpManager.getHttpEngine());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The client passed in already carries the header interceptors from initNetNew. The builder
     * adds CommonInterceptor, CommonNetworkInterceptor, the base URL, the timeouts and an
     * exception handler on top, and init hands the whole builder to the WBRetrofitManager
     * singleton.
     */
    private void initWBRetrofit(OkHttpClient okHttpClient) {
        WBRetrofitManager.Builder builder = new WBRetrofitManager.Builder();
        builder.setDebuggable(true)
                .setLoggable(true)
                .setBaseUrl("https://inapp.carapp.example")
                .setConnectTimeOut(30, TimeUnit.SECONDS)
                .setReadTimeOut(30, TimeUnit.SECONDS)
                .setWriteTimeOut(30, TimeUnit.SECONDS)
                .addInterceptor(new CommonInterceptor())
                .addNetworkInterceptor(new CommonNetworkInterceptor())
                .setExceptionHandler(new CarRetrofitExceptionHandler())
                .setOkHttpClient(okHttpClient);
        WBRetrofitManager.getInstance().init(builder);
    }


    /**
     * ComManager is initialised before PrivateAccessApiManager receives its PrivacyAccessApiImpl.
     */
    private void initPrivacy() {
        ComManager.init(CarClientApplication.this);
        PrivateAccessApiManager.Companion.getInstance().init(true, new PrivacyAccessApiImpl(this));
    }

    /**
     * INetWorkImpl is also handed to the action log SDK in initActionLog, so the share and log
     * SDKs use the same network implementation.
     */
    private void initShareSDK() {
        WubaShareInitializer.instance().setShareStorage(new NewCarShareStorage());
        WubaShareInitializer.instance().setShareSettings(new NewCarShareSettings());
        WubaShareInitializer.instance().setNetWork(new INetWorkImpl());
        StoragePathUtils.setApplicationContext(this);
    }

    /**
     * Registers implementation classes, not instances. LoginPreferenceUtils and
     * LocationPreferenceUtils are initialised here, while the request headers read uid and ppu
     * from LoginPreferenceUtils at the time each header set is built.
     */
    private void registryService() {
        PlatFormServiceRegistry.registeAppInfoService(AppInfoServiceImpl.class);
        PlatFormServiceRegistry.registeILoggerService(LoggerServiceImpl.class);
        PlatFormServiceRegistry.registeLoginInfoService(LoginInfoServiceImpl.class);
        LoginPreferenceUtils.INSTANCE.init(this);
        // 城市切换服务
        PlatFormServiceRegistry.registeCityInfoService(CityInfoServiceImpl.class);
        LocationPreferenceUtils.INSTANCE.init(this);

    }

    /**
     * The product id is the same SPM value used in the request headers. Dumping and immediate
     * reporting are both turned off, and the log service class is registered only after the SDK is
     * initialised.
     */
    private void initActionLog() {
        ActionLogSDK.init(this, new ActionLogSDK.Config()
                .setProductID(BaseConfig.getSPM())
                .setIHeaderInfo(new IHeaderInfoImpl())
                .setNetWork(new INetWorkImpl())
                .setISharedPreferences(new ISharedPreferencesImpl())
        );
        ActionLogSDK.dumpActionLog(false);
        ActionLogSDK.enableImmediateReport(false);
        PlatFormServiceRegistry.registeIActionLogService(ActionLogServiceImpl.class);
    }

    /**
     * The config carries the context, a product id, the version name and the API base URL. If the
     * version lookup throws, CarInitializer.INSTANCE.init is never called and the trace is only
     * printed.
     */
    private void initConfig() {
        try {
            CarInitializer.Config config = new CarInitializer.Config(this,
                    "58-xinche",
                    AppVersionUtil.getVersionName(this),
                    "4,398038",
                    "4,398038",
                    "YOUR_APP_SECRET",
                    // 线上地址
                    "https://inapp.carapp.example/apiche");
            CarInitializer.INSTANCE.init(config);
        } catch (AppVersionUtil.VersionException e) {
            e.printStackTrace();
        }
    }

    /**
     * The router uses "wbmain" as its default scheme and whitelists one interceptor by name. The
     * jump service is registered after WBRouter.init.
     */
    private void initJumSDK() {
        WBRouter.init(this, new RouterConfig.Builder()
                .setDefaultScheme("wbmain")
                .setDebuggable(false)
                .addWhiteInterceptor("JumpLoginInterceptor")
                .build());
        PlatFormServiceRegistry.registeIJumpService(JumpServiceImpl.class);
    }

    /**
     * Header and cookie injectors are bound per domain, with a different implementation for each
     * of the two domains.
     */
    private void initHybridSdk() {
        Hybrid.with(this, new NewCarHybridConfig());
        WubaWebSetting.UA = "wubaqiche";
        Hybrid.injectHeaderAndCookie("mainsite.example", new HeaderCookieInjectImplCompat58());
        Hybrid.injectHeaderAndCookie("carapp.example", new HeaderCookieInjectImpl());
        // Starts from the map returned by getNewCarActions. Each put below overwrites any existing
        // entry with the same key, and Hybrid.add registers the finished map.
        Map actions = HybridActions.getNewCarActions();
        actions.put("loadpage", CommonTransferCtrl.class);
        actions.put("pagetrans", CommonTransferCtrl.class);
        actions.put("share", CommonShareCtrl.class);
        actions.put("save_images", NewCarSaveImageCtrl.class);
        actions.put("login", CommonLoginCtrl.class);
        // Both spellings, get_position and getposition, route to the same GetPositionCtrl, just as
        // loadpage and pagetrans both route to CommonTransferCtrl.
        actions.put("get_position", GetPositionCtrl.class);
        actions.put("getposition", GetPositionCtrl.class);
        Hybrid.add(actions);
    }

    /**
     * Registers the login SDK only in the main process. The action log callback and the init
     * callback are empty, so neither login events nor the end of initialisation triggers anything
     * here.
     */
    private void initLogin() {
        if (!ProcessUtil.isMainProcess(this)) {
            return;
        }
        LoginSdk.register(this,
                new LoginSdk.LoginConfig()
                        .setLogLevel(0)
                        .setProductId("58-xinche")
                        .setThirdLoginViewIsShow(false)
                        .setProtocols(getProtocols())
                        .setLoginActionLog(new ILoginAction() {
                            @Override
                            public void writeActionLog(String log, String tabName, String... params) {
                            }
                        })
                        .setIsLoginRelyOnUserInfo(true),
                new LoginSdk.RegisterCallback() {
                    @Override
                    public void onInitialized() {
                    }
                });
    }

    /**
     * Returns a new list on each call with three protocol entries, each pairing a display name
     * with a link, in the order they are added.
     */
    private ArrayList<ProtocolBean> getProtocols() {
        ArrayList<ProtocolBean> arrayList = new ArrayList<ProtocolBean>();
        ProtocolBean privacy = new ProtocolBean();
        privacy.protocolName = "《58汽车隐私政策》";
        privacy.protocolLink = "https://appsm.carapp.example/app/privacy.html?os=android";
        arrayList.add(privacy);

        ProtocolBean privacy_contact = new ProtocolBean();
        privacy_contact.protocolName = "《58汽车用户协议》";
        privacy_contact.protocolLink = "https://m.carapp.example/agreement.html";
        arrayList.add(privacy_contact);

        ProtocolBean protocolBean = new ProtocolBean();
        protocolBean.protocolName = "《58汽车与第三方共享个人信息清单》";
        protocolBean.protocolLink = "https://m.carapp.example/light/privacy/sharedInformation/";
        arrayList.add(protocolBean);
        return arrayList;
    }


}
