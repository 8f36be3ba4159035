/*
 * Hands out a fixed WubaIMRetrofit config through IWBRetrofitCreator, normalizing its base url
 * before returning it.
 */
package com.dortefen.commoncode.network.retrofit;

import com.dortefen.commoncode.network.IWBRetrofitCreator;
import com.dortefen.commoncode.network.WBRetrofitConfig;
import com.dortefen.im.network.WubaIMRetrofit;

/**
 * What WBRetrofitProcessor generates for @WBRetrofit com.dortefen.im.network.WubaIMRetrofit.
 */
public final class WBRetrofitCreatorW2074522676 implements IWBRetrofitCreator {
  /**
   * One config per creator: each createRetrofitConfig call returns this same object, so changes
   * made to it persist.
   */
  WubaIMRetrofit retrofit = new WubaIMRetrofit();

  @Override
  public WBRetrofitConfig createRetrofitConfig() {
    String baseUrl = retrofit.getBaseUrl();
    baseUrl = (baseUrl == null || baseUrl.isEmpty()) ? "" : baseUrl;
    retrofit.setBaseUrl(baseUrl);
    return retrofit;
  }
}
