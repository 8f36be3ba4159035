/*
 * Supplies a WBRetrofitConfig backed by the one NewCarRetrofit held in a field. Each
 * createRetrofitConfig call turns a null base URL into "" and returns that same instance, so
 * changes made to it last across calls.
 */
package com.dortefen.commoncode.network.retrofit;

import com.dortefen.commoncode.network.IWBRetrofitCreator;
import com.dortefen.commoncode.network.WBRetrofitConfig;
import com.dortefen.newcar.net.NewCarRetrofit;

/**
 * What WBRetrofitProcessor generates for @WBRetrofit com.dortefen.newcar.net.NewCarRetrofit.
 */
public final class WBRetrofitCreatorWW1523420056 implements IWBRetrofitCreator {
  NewCarRetrofit retrofit = new NewCarRetrofit();

  @Override
  public WBRetrofitConfig createRetrofitConfig() {
    String baseUrl = retrofit.getBaseUrl();
    baseUrl = (baseUrl == null || baseUrl.isEmpty()) ? "" : baseUrl;
    retrofit.setBaseUrl(baseUrl);
    return retrofit;
  }
}
