/*
 * Keeps one process-wide set of network settings and turns config classes annotated with
 * @WBRetrofit into cached Retrofit instances. init copies a Builder's values into the lazy
 * singleton once, and createRetrofit refuses to run until that has happened. For each config
 * class, generateRetrofit works out the name of a creator class, loads it by reflection, and
 * builds a Retrofit around the shared OkHttpClient. Two ConcurrentHashMaps keep the results:
 * canonical class name to creator name, and creator name to built wrapper, so repeated requests
 * get the same WBRetrofit. The Builder only checks and collects values; the manager fills in the
 * defaults.
 */
package com.dortefen.commoncode.network

import java.net.Proxy
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.JvmStatic
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import com.dortefen.commoncode.network.annotation.WBRetrofit as WBRetrofitAnnotation

/**
 * Retrofit管理类
 */
class WBRetrofitManager private constructor() {

    /**
     * Static-style entry points. Each one reads or writes fields of the lazily created singleton
     * instance.
     */
    companion object {

        private const val RETROFIT_CREATOR_CLASS_PREFIX =
            "WBRetrofitCreator"

        private const val RETROFIT_PACKAGE_NAME = "com.dortefen.commoncode.network.retrofit"

        /**
         * Used twice: between the prefix and the id, and by createCreatorUniqueId in place of a
         * minus sign, so a negative hash yields "WW" in the class name.
         */
        private const val SEPARATOR = "W"

        const val HEADER_TRADE_LINE = "#Tradeline-Type"

        /**
         * 设置调试开关
         */
        private const val DEFAULT_DEBUGGABLE = false

        /**
         * 设置日志打印(Http Logging)
         */
        private const val DEFAULT_LOGGABLE = false

        /**
         * 设置连接超时
         */
        private const val DEFAULT_CONN_TIME_OUT = 30000L

        /**
         * 设置读取超时
         */
        private const val DEFAULT_READ_TIME_OUT = 30000L

        /**
         * 设置写入超时
         */
        private const val DEFAULT_WRITE_TIME_OUT = 30000L

        /**
         * 默认的baseUrl
         */
        private const val DEFAULT_BASE_URL = "https://service.example"

        /**
         * 失败后是否重试
         */
        private const val DEFAULT_RETRY_ON_CONN_FAILURE = true

        /**
         * 单例
         */
        @JvmStatic
        val instance: WBRetrofitManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WBRetrofitManager() }

        /**
         * These accessors read fields that only init assigns. exceptionHandler() throws
         * UninitializedPropertyAccessException before init, because mExceptionHandler is lateinit.
         */
        internal fun debuggable(): Boolean {
            return instance.debuggable
        }

        internal fun loggable(): Boolean {
            return instance.loggable
        }

        internal fun exceptionHandler(): IWBRetrofitExceptionHandler {
            return instance.mExceptionHandler
        }

        /**
         * This is the one setting that can change after init. It writes the singleton field
         * directly, so later reads through loggable() see the new value.
         */
        @JvmStatic
        fun setLoggable(loggable: Boolean) {
            instance.loggable = loggable
        }

        /**
         * 获取WbRetrofit实例
         *
         * @throws IllegalArgumentException
         * > 如果[WBRetrofitManager]没有被初始化.
         */
        @JvmStatic
        fun createRetrofit(clazz: Class<out WBRetrofitConfig>): WBRetrofit {
            // isInitialized is set only at the very end of init, so a true value here means every
            // lateinit field has been assigned.
            if (!instance.isInitialized.get()) {
                throw IllegalArgumentException("$clazz: [WBRetrofitManager] has not been initialized")
            }

            // The failure lambda rethrows what it receives instead of handling it.
            return safeRun({ instance.generateRetrofit(clazz) }, { throwable -> throw throwable })
        }
    }

    /**
     * init writes this flag last and createRetrofit reads it without a lock. The atomic write
     * makes the fields assigned before it visible to any thread that reads true.
     */
    private var isInitialized = AtomicBoolean(false)

    private var debuggable: Boolean = DEFAULT_DEBUGGABLE

    private var loggable: Boolean = DEFAULT_LOGGABLE

    private var mConnectTimeOut: Long = DEFAULT_CONN_TIME_OUT

    private var mReadTimeOut: Long = DEFAULT_READ_TIME_OUT

    private var mWriteTimeOut: Long = DEFAULT_WRITE_TIME_OUT

    /**
     * Assigned only in init. createDefaultWBRetrofit and generateRetrofitWrapper fail if they run
     * before it.
     */
    private lateinit var mBaseUrl: String

    private var isRetryOnConnFailure: Boolean = DEFAULT_RETRY_ON_CONN_FAILURE

    /**
     * Copied from the builder with toList, so interceptors added to the builder after init have no
     * effect.
     */
    private lateinit var mInterceptors: List<Interceptor>

    private lateinit var mNetworkInterceptors: List<Interceptor>

    private var mProxy: Proxy? = null

    /**
     * Every Retrofit built by generateRetrofitWrapper shares this one client.
     */
    private lateinit var mOkHttpClient: OkHttpClient

    private lateinit var mExceptionHandler: IWBRetrofitExceptionHandler

    private lateinit var mConverterFactories: List<Converter.Factory>

    private lateinit var mCallAdapterFactories: List<CallAdapter.Factory>

    /**
     * Maps a config class's canonical name to the fully qualified name of its creator class.
     */
    private val mRetrofitConfigCache = ConcurrentHashMap<String, String>()

    /**
     * Keyed by creator class name, not by config class, so config classes that map to the same
     * creator share one wrapper.
     */
    private val mRetrofitCache = ConcurrentHashMap<String, WBRetrofitWrapper>()

    /**
     * Synchronized so two concurrent calls cannot both pass the check. Any later call logs a
     * warning and ignores its builder.
     */
    @Synchronized
    fun init(builder: Builder) {
        if (isInitialized.get()) {
            WBLogger.w("WBRetrofit is already initialized: $this")
            return
        }

        debuggable = builder.debuggable
        loggable = builder.loggable

        mConnectTimeOut = builder.connectTimeOut
        mReadTimeOut = builder.readTimeOut
        mWriteTimeOut = builder.writeTimeOut

        // Builder.setBaseUrl rejects null and empty values, so null here only means the setter was
        // never called.
        mBaseUrl = builder.baseUrl ?: DEFAULT_BASE_URL
        mProxy = builder.proxy
        isRetryOnConnFailure = builder.isRetryOnConnFailure

        mInterceptors = builder.interceptors.toList()
        mNetworkInterceptors = builder.networkInterceptors.toList()

        // This must come after the assignments above, because createDefaultOkHttpClient reads the
        // timeouts, proxy, retry flag and interceptor lists from the fields.
        mOkHttpClient = builder.okHttpClient ?: createDefaultOkHttpClient()
        mExceptionHandler = builder.exceptionHandler ?: createDefaultExceptionHandler()

        // Unlike the interceptors, these keep the builder's own mutable lists, so later additions
        // to the builder show up here.
        mConverterFactories = builder.converterFactories
        mCallAdapterFactories = builder.callAdapterFactories

        // The check also runs on a client supplied by the caller. When it fails, the failure
        // lambda only logs a warning and init continues.
        checkOkHttpClientLegal(mOkHttpClient)
        isInitialized.set(true)

        WBLogger.d("init WBRetrofitManager: $this")
    }

    private fun checkOkHttpClientLegal(okHttpClient: OkHttpClient) {
        safeRun({
            // Only application interceptors are inspected; a CommonHeaderInterceptor added as a
            // network interceptor does not pass.
            require(okHttpClient.interceptors().any { it is WBRetrofit.CommonHeaderInterceptor }) {
                "[OkHttpClient] must add WBRetrofit.CommonHeaderInterceptor"
            }
        }, { throwable -> WBLogger.w(throwable.message ?: "") })
    }

    /**
     * Used only when the builder gave no client; a client from setOkHttpClient is used exactly as
     * given.
     */
    private fun createDefaultOkHttpClient(): OkHttpClient {
        WBLogger.w("No [OkHttpClient] specified, use the default OkHttpClient")
        val builder = OkHttpClient.Builder()
            .connectTimeout(mConnectTimeOut, TimeUnit.MILLISECONDS)
            .readTimeout(mReadTimeOut, TimeUnit.MILLISECONDS)
            .writeTimeout(mWriteTimeOut, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(isRetryOnConnFailure)
            .proxy(mProxy)

        // 公共头信息拦截器
        builder.addInterceptor(WBRetrofit.CommonHeaderInterceptor())

        // 如果有拦截器，就添加上
        mInterceptors.forEach { interceptor ->
            builder.addInterceptor(interceptor)
        }

        // OkHttp runs application interceptors in the order they were added. The caller's
        // interceptors therefore sit after the common-header step and before dispatch, gzip and
        // header restore.
        builder.addInterceptor(WBRetrofit.DispatchInterceptor())

        // Gzip
        builder.addInterceptor(WBRetrofit.GZipInterceptor())

        // 恢复请求头
        builder.addInterceptor(WBRetrofit.RestoreHeaderInterceptor())

        // 如果有网络拦截器，就添加上
        mNetworkInterceptors.forEach { interceptor ->
            builder.addNetworkInterceptor(interceptor)
        }

        return builder.build()
    }

    private fun createDefaultExceptionHandler(): IWBRetrofitExceptionHandler {
        WBLogger.w("No [IWBRetrofitExceptionHandler] specified, use the default WBDefaultExceptionHandler")
        return WBDefaultExceptionHandler()
    }

    internal fun generateRetrofit(clazz: Class<*>): WBRetrofit {
        // Only the annotation's presence is checked; none of its values are read here.
        val annotation = clazz.getAnnotation(WBRetrofitAnnotation::class.java)
            ?: throw IllegalArgumentException("$clazz: [@WBRetrofit] annotation must be added")
        // canonicalName is null for anonymous and local classes, so such classes cannot be used as
        // configs.
        val serviceName = clazz.canonicalName
            ?: throw IllegalArgumentException("$clazz: failed to get [Class.canonicalName]")
        // The check and the put are not atomic. Racing threads compute the same string from the
        // same name, so whichever write lands last stores an equal value.
        if (!mRetrofitConfigCache.containsKey(serviceName)) {
            // Example: canonical name hash -123 gives id "W123" and
            // "com.dortefen.commoncode.network.retrofit.WBRetrofitCreatorWW123"; hash 456 gives
            // "...WBRetrofitCreatorW456". The name depends only on the hashCode, so names with
            // equal hashes share one creator and one cache entry.
            mRetrofitConfigCache[serviceName] = "$RETROFIT_PACKAGE_NAME.$RETROFIT_CREATOR_CLASS_PREFIX$SEPARATOR${createCreatorUniqueId(serviceName)}"
            WBLogger.d("$clazz: [IWBRetrofitCreator] class is ${mRetrofitConfigCache[serviceName]}")
        }

        val lineTypeClassName = mRetrofitConfigCache[serviceName]
        if (lineTypeClassName.isNullOrEmpty()) {
            throw IllegalArgumentException(
                "$clazz: failed to get WBRetrofitCreator class name"
            )
        }


        // Two threads that both miss here each build a wrapper, and the later put replaces the
        // earlier one. Each thread still returns the instance it built.
        val cachedRetrofitWrapper = mRetrofitCache[lineTypeClassName]
        if (cachedRetrofitWrapper != null) {
            WBLogger.d("$clazz: get WBRetrofit from cache：${cachedRetrofitWrapper.wbRetrofit}")
            return cachedRetrofitWrapper.wbRetrofit
        }

        val wbRetrofitWrapper = generateRetrofitWrapper(lineTypeClassName)

        mRetrofitCache[lineTypeClassName] = wbRetrofitWrapper

        return wbRetrofitWrapper.wbRetrofit
    }

    private fun generateRetrofitWrapper(retrofitCreatorName: String): WBRetrofitWrapper {
        val retrofitCreator = try {
            // newInstance needs a no-argument constructor. Only ClassNotFoundException is rethrown
            // with the build-setup hint; a class that is not an IWBRetrofitCreator fails the cast
            // with ClassCastException.
            Class.forName(retrofitCreatorName).newInstance() as IWBRetrofitCreator
        } catch (exception: ClassNotFoundException) {
            val exceptionMessage = "${exception.message ?: ""}\nCreate WBRetrofitCreator failed." +
                        " Please check if kapt or apt configuration has been added in build.gradle"
            throw ClassNotFoundException(exceptionMessage)
        }
        val retrofitConfig = retrofitCreator.createRetrofitConfig()

        val okHttpClient = mOkHttpClient

        // An empty baseUrl in the creator's config falls back to the manager-wide URL, which is
        // itself the default when the builder set none.
        val baseUrl = if (retrofitConfig.baseUrl.isEmpty()) mBaseUrl else retrofitConfig.baseUrl

        WBLogger.i("WBRetrofitConfig is ${retrofitConfig::class.java.name}, baseUrl = $baseUrl")

        // The call factory gets the creator class name, which is the same key used in
        // mRetrofitCache, together with the shared client.
        val retrofitBuilder = Retrofit.Builder()
            .callFactory(WBRetrofitCallFactory(retrofitCreatorName, okHttpClient))
            .baseUrl(baseUrl)

        // Factories come from the per-creator config, not from mConverterFactories. Retrofit tries
        // them in the order they are added.
        retrofitConfig.converterFactories.forEach { factory ->
            retrofitBuilder.addConverterFactory(factory)
        }

        retrofitConfig.callAdapterFactories.forEach { factory ->
            retrofitBuilder.addCallAdapterFactory(factory)
        }

        val retrofit = retrofitBuilder.build()
        val wbRetrofit = WBRetrofit(retrofit)

        return WBRetrofitWrapper(retrofitConfig, wbRetrofit)
    }

    /**
     * No call factory is set, so Retrofit creates its own OkHttpClient here, without the shared
     * client's interceptors. Nothing is cached; each call builds a new instance.
     */
    internal fun createDefaultWBRetrofit(): WBRetrofit {
        val retrofitBuilder = Retrofit.Builder()
                .baseUrl(mBaseUrl)

        retrofitBuilder.converterFactories().addAll(WBRetrofitConfig.createDefaultConverterFactories())
        retrofitBuilder.callAdapterFactories().addAll(WBRetrofitConfig.createDefaultCallAdapterFactories())

        return WBRetrofit(retrofitBuilder.build())
    }

    /**
     * Hits only when the argument is a full creator class name as built in generateRetrofit; any
     * other string returns null.
     */
    internal fun getRetrofitCache(tradeLine: String): WBRetrofitWrapper? {
        return mRetrofitCache[tradeLine]
    }

    internal fun getConverterFactories(): List<Converter.Factory> {
        return mConverterFactories
    }

    internal fun getCallAdapterFactories(): List<CallAdapter.Factory> {
        return mCallAdapterFactories
    }

    /**
     * Dropping the minus sign keeps the result usable as part of a Java class name. For example,
     * hashes -123 and 123 give "W123" and "123", which are different names.
     */
    private fun createCreatorUniqueId(className: String): String {
        return className.hashCode().toString().replace("-", SEPARATOR)
    }

    /**
     * Collects settings through chained setters. The property setters are private, so values
     * change only through these methods, and init reads them once.
     */
    class Builder {
        internal var debuggable = DEFAULT_DEBUGGABLE
            private set
        internal var loggable = DEFAULT_LOGGABLE
            private set

        internal var connectTimeOut: Long = DEFAULT_CONN_TIME_OUT
            private set
        internal var readTimeOut: Long = DEFAULT_READ_TIME_OUT
            private set
        internal var writeTimeOut: Long = DEFAULT_WRITE_TIME_OUT
            private set

        internal var baseUrl: String? = null
            private set
        internal var isRetryOnConnFailure: Boolean = DEFAULT_RETRY_ON_CONN_FAILURE
            private set

        /**
         * Interceptors are added one at a time and null is skipped. Calling addInterceptor
         * repeatedly adds to the list; nothing is ever removed.
         */
        internal val interceptors = mutableListOf<Interceptor>()
        internal val networkInterceptors = mutableListOf<Interceptor>()

        internal var proxy: Proxy? = null
            private set

        internal var okHttpClient: OkHttpClient? = null
            private set
        internal var exceptionHandler: IWBRetrofitExceptionHandler? = null
            private set

        /**
         * setConverterFactories and setCallAdapterFactories add to these lists rather than replace
         * them, so two calls leave both batches in place, first batch first.
         */
        internal val converterFactories = mutableListOf<Converter.Factory>()
        internal val callAdapterFactories = mutableListOf<CallAdapter.Factory>()

        /**
         * 设置调试开关
         */
        fun setDebuggable(debuggable: Boolean): Builder {
            this.debuggable = debuggable
            return this
        }

        /**
         * 设置日志打印(Http Logging)
         */
        fun setLoggable(loggable: Boolean): Builder {
            this.loggable = loggable
            return this
        }

        /**
         * 设置连接超时
         */
        fun setConnectTimeOut(timeout: Long, unit: TimeUnit): Builder {
            connectTimeOut = checkDuration("connectTimeOut", timeout, unit)
            return this
        }

        /**
         * 设置读取超时
         */
        fun setReadTimeOut(timeout: Long, unit: TimeUnit): Builder {
            readTimeOut = checkDuration("readTimeOut", timeout, unit)
            return this
        }

        /**
         * 设置写入超时
         */
        fun setWriteTimeOut(timeout: Long, unit: TimeUnit): Builder {
            writeTimeOut = checkDuration("writeTimeOut", timeout, unit)
            return this
        }

        /**
         * 设置baseUrl
         */
        fun setBaseUrl(baseUrl: String?): Builder {
            // The setter accepts no null or empty value, so once a URL is set it cannot be cleared
            // back to the default.
            if (baseUrl.isNullOrEmpty()) {
                throw IllegalArgumentException("baseUrl cannot be empty")
            }
            this.baseUrl = baseUrl
            return this
        }

        /**
         * 设置代理
         */
        fun setProxy(proxy: Proxy?): Builder {
            this.proxy = proxy
            return this
        }

        /**
         * 设置失败重试
         */
        fun setRetryOnConnectionFailure(retry: Boolean): Builder {
            isRetryOnConnFailure = retry
            return this
        }

        /**
         * 添加了拦截器
         */
        fun addInterceptor(interceptor: Interceptor?): Builder {
            if (interceptor != null) {
                interceptors += interceptor
            }
            return this
        }

        /**
         * 添加了网络拦截器
         */
        fun addNetworkInterceptor(interceptor: Interceptor?): Builder {
            if (interceptor != null) {
                networkInterceptors += interceptor
            }
            return this
        }

        /**
         * 设置okHttpClient
         */
        fun setOkHttpClient(okHttpClient: OkHttpClient?): Builder {
            // With a client set here, init skips createDefaultOkHttpClient. The timeouts, proxy,
            // retry flag and interceptors from this builder are then never applied to that client.
            this.okHttpClient = okHttpClient
            return this
        }

        /**
         * 设置异常处理
         */
        fun setExceptionHandler(handler: IWBRetrofitExceptionHandler?): Builder {
            exceptionHandler = handler
            return this
        }

        /**
         * 设置数据转换器工厂
         */
        fun setConverterFactories(convertersFactories: List<Converter.Factory>?): Builder {
            if (convertersFactories != null) {
                converterFactories += convertersFactories
            }
            return this
        }

        /**
         * 设置适配器工厂
         */
        fun setCallAdapterFactories(callAdapterFactories: List<CallAdapter.Factory>?): Builder {
            if (callAdapterFactories != null) {
                this.callAdapterFactories += callAdapterFactories
            }
            return this
        }

        /**
         * Converts the value to milliseconds and checks its range. For example, 5 SECONDS gives
         * 5000. 30 DAYS gives 2,592,000,000, above Int.MAX_VALUE (2,147,483,647), so it fails "too
         * large". 500 MICROSECONDS gives 0 ms from a positive duration, so it fails "too small". 0
         * in any unit is allowed.
         */
        private fun checkDuration(name: String, duration: Long, unit: TimeUnit): Long {
            require(duration >= 0) { "$name < 0" }
            if (unit == null) {
                throw NullPointerException("unit == null")
            }

            val millis = unit.toMillis(duration)
            require(millis <= Int.MAX_VALUE) { "$name too large." }
            require(millis != 0L || duration <= 0) { "$name too small." }

            return millis
        }
    }
}
