/*
 * Builds signed HTTP requests to the IM login services and returns them as Observables from the
 * shared Rx HTTP engine. Each public method picks a host by environment and starts two query
 * strings with the same path. Every parameter then goes through addParams, which appends the raw
 * value to the URL builder and the encoded value to the signing builder. The signing string is
 * passed to IMLoginEncrypt.encrypt, and the result is appended as the final key parameter, so
 * parameter order and the first flag must match between the two builders. The attached parsers
 * turn each response into an IMTokenBean or an IMAnonymBean.
 */
package com.dortefen.imsg.logic.internal;

import android.content.Context;
import android.os.Build;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.toolbox.VolleyUtils;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.AppVersionUtil;
import com.dortefen.imsg.core.IMEnv;
import com.dortefen.imsg.core.IMInitializer;
import com.dortefen.imsg.login.IMAnonymBean;
import com.dortefen.imsg.login.IMAnonymBeanParser;
import com.dortefen.imsg.login.IMLoginEncrypt;
import com.dortefen.imsg.login.IMTokenBean;
import com.dortefen.imsg.login.IMTokenBeanParser;
import com.dortefen.rx.RxDataManager;

import rx.Observable;

/**
 * @description 获取用户token接口
 */
class IMApiHandle {


    /**
     * 根据PPU获取IM TOKEN
     */
    public static Observable<IMTokenBean> getIMTokenByPPU(String mUserId, String mPPU, String mAppId, String mClientType,
                                                          String scene) {
        // urlSb becomes the query sent with the request; sbKey holds the same query with encoded
        // values and is used only to compute the key.
        StringBuilder urlSb = new StringBuilder();
        StringBuilder sbKey = new StringBuilder();
        String host;
        // IMEnv.IM_ENVIRONMENT 1 selects the integrated host, 2 the QA host, and any other value
        // the default host.
        switch (IMEnv.IM_ENVIRONMENT) {
            case 1:
                host = "https://ppu-swap-api-integrated.example";
            break;
            case 2:
                host = "http://ppu-swap-api-qa.example";
            break;
            default:
                host = "https://ppu-swap-api.example";
            break;
        }
        sbKey.append("/swap/im?");
        urlSb.append("/swap/im?");
        // Only the first parameter passes true, so it is written without a leading ampersand, e.g.
        // /swap/im?appId=a&source=s.
        addParams(urlSb, sbKey, "appId", mAppId, true);
        addParams(urlSb, sbKey, "source", scene, false);
        addParams(urlSb, sbKey, "clientType", mClientType, false);
        addParams(urlSb, sbKey,"userId", mUserId, false);
        // The key is computed before it is appended, so it covers appId, source, clientType and
        // userId in that order, but not itself.
        String key = IMLoginEncrypt.encrypt(sbKey.toString());
        addParams(urlSb, sbKey,"key", key, false);
        String url = host + urlSb.toString();
        // The PPU travels as a header rather than a query parameter, and the scene is also handed
        // to the parser.
        RxRequest request = new RxRequest().setUrl(url)
                .setMethod(0)
                .addHeader("PPU",mPPU)
                .addHeader("Connection","close")
                .setParser(new IMTokenBeanParser(scene));
        LOGGER.d("im_client", "url====" + url);
        return RxDataManager.getHttpEngine().exec(request);

    }


    /**
     * 获取匿名用户信息
     */
    public static Observable<IMAnonymBean> getIMAnony(Context context) {
        // Stays empty when the device id lookup throws, in which case device_id is sent blank.
        String imei = "";

        StringBuilder baseUrlSb = new StringBuilder();
        StringBuilder sbKey = new StringBuilder();

        String anonymUrl;
        // Unlike the token request, the host here depends on IMEnv.SERVER_ENVIRONMENT: exactly
        // "off" picks the first host, and any other value, including null, picks the integrated
        // one.
        anonymUrl = "off".equals(IMEnv.SERVER_ENVIRONMENT) ? "https://im-api.example" : "https://im-api-integrated.example";

        sbKey.append("/common/create_guest_user/?");
        baseUrlSb.append("/common/create_guest_user/?");
        String clientVersion = "";
        // Both lookups share one try, so if the version lookup throws, the IMEI is not read and
        // both values stay empty.
        try {
            clientVersion = AppVersionUtil.getVersionName(context);
            imei = DeviceInfoUtils.getImei(context);
        } catch (Exception e) {
            LOGGER.e("im_client", "IMApiHandleImpl:getIMAnony", e);
        }
        addParams(baseUrlSb, sbKey, "client_version", clientVersion, true);
        addParams(baseUrlSb, sbKey, "os_type", "android", false);
        addParams(baseUrlSb, sbKey, "os_version", Build.VERSION.RELEASE, false);
        addParams(baseUrlSb, sbKey, "client_type", IMInitializer.getInstance().getClientType(), false);
        addParams(baseUrlSb, sbKey, "appid", IMInitializer.getInstance().getAppId(), false);
        addParams(baseUrlSb, sbKey, "device_id", imei, false);
        // source is always sent as the fixed value 2 for guest users.
        addParams(baseUrlSb, sbKey, "source", String.valueOf(2), false);

        // As in the token request, the signature covers every parameter above, in that order.
        String key = IMLoginEncrypt.encrypt(sbKey.toString());
        addParams(baseUrlSb, sbKey,"key", key, false);
        String anonymFinalUrl = anonymUrl + baseUrlSb.toString();

        RxRequest request = new RxRequest().setUrl(anonymFinalUrl)
                .setMethod(0)
                .setParser(new IMAnonymBeanParser());

        LOGGER.d("im_client", "url====" + request.getUrl());
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * Appends key=value to both builders; first suppresses the leading & and must be true only for
     * the parameter right after the ?. Values go raw into baseUrlSb and through encode into sbKey,
     * so the signature is computed over the encoded form.
     */
    private static void addParams(StringBuilder baseUrlSb, StringBuilder sbKey, String key, String value, boolean first) {

        if (first) {
            baseUrlSb.append(key);
            sbKey.append(key);
            baseUrlSb.append("=");
            sbKey.append("=");
            baseUrlSb.append(value);
            sbKey.append(encode(value));
        } else {
            baseUrlSb.append("&");
            baseUrlSb.append(key);
            baseUrlSb.append("=");
            baseUrlSb.append(value);
            sbKey.append("&");
            sbKey.append(key);
            sbKey.append("=");
            sbKey.append(encode(value));
        }

    }

    /**
     * Encodes as UTF-8 via VolleyUtils; on any exception it logs and returns an empty string, so
     * that parameter is signed as empty.
     */
    private static String encode(String string) {
        try {
            return VolleyUtils.encode(string, "utf-8");
        } catch (Exception e) {
            LOGGER.e("im_client", "IMApiHandleImpl:encode", e);
            return "";
        }
    }


}
