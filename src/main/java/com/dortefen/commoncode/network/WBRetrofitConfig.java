package com.dortefen.commoncode.network;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;
import retrofit2.CallAdapter;
import retrofit2.Converter;

/**
 * Settings of one trade line's Retrofit. Subclasses are annotated with @WBRetrofit and need a
 * public no-argument constructor. An empty base url falls back to the one WBRetrofitManager was
 * built with.
 */
public class WBRetrofitConfig {
    private String baseUrl = "";
    private List<Converter.Factory> converterFactories;
    private List<CallAdapter.Factory> callAdapterFactories;

    public String getBaseUrl() {
        return baseUrl == null ? "" : baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public List<Converter.Factory> getConverterFactories() {
        if (converterFactories == null) {
            converterFactories = createDefaultConverterFactories();
        }
        return converterFactories;
    }

    public void setConverterFactories(List<Converter.Factory> converterFactories) {
        this.converterFactories = converterFactories;
    }

    public List<CallAdapter.Factory> getCallAdapterFactories() {
        if (callAdapterFactories == null) {
            callAdapterFactories = createDefaultCallAdapterFactories();
        }
        return callAdapterFactories;
    }

    public void setCallAdapterFactories(List<CallAdapter.Factory> callAdapterFactories) {
        this.callAdapterFactories = callAdapterFactories;
    }

    /**
     * The trade line's own interceptor, run for its requests by WBRetrofit.DispatchInterceptor.
     * By default the request goes on unchanged.
     */
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }

    /**
     * Strings as plain text, everything else as JSON.
     */
    public static List<Converter.Factory> createDefaultConverterFactories() {
        List<Converter.Factory> factories = new ArrayList<>();
        factories.add(WBConverterFactory.create());
        return factories;
    }

    /**
     * None: services return retrofit2.Call unless the config adds adapters.
     */
    public static List<CallAdapter.Factory> createDefaultCallAdapterFactories() {
        return new ArrayList<>();
    }
}
