package com.dortefen.commoncode.network;

/**
 * Generated for each @WBRetrofit config: creates that config with its base url filled in.
 */
public interface IWBRetrofitCreator {
    WBRetrofitConfig createRetrofitConfig();
}
