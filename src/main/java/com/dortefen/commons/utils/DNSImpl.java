/*
 * Finds DNS servers in two ways. getDeviceLocalDNS reads the net.dns1 and net.dns2 system
 * properties through reflection. getLocalDNS asks a remote service which resolver the device
 * actually used. For that, it first sends a request to a host name built from a time-based token,
 * so the device's resolver has to look that name up. After 5 seconds it asks the service for the
 * address it recorded under the same token, and emits that address on the main thread.
 */
package com.dortefen.commons.utils;

import android.text.TextUtils;

import com.dortefen.commoncode.network.rx.RxCall;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.log.CommonSDKLog;
import com.dortefen.commons.utils.api.IDNSApi;
import com.dortefen.rx.RxDataManager;

import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DNSImpl implements IDNSApi {

    @Override
    public ArrayList<String> getDeviceLocalDNS() {
        final String TAG = "getLocalDNS";
        ArrayList<String> mDNSList = new ArrayList<String>();
        // android.os.SystemProperties is reached by reflection. Any failure is logged and returns
        // whatever was collected, possibly an empty list. Empty properties are skipped, so the
        // list holds zero to two entries.
        try {
            Class SystemPropertiesProxy = Class.forName("android.os.SystemProperties");
            Method getToStringMethod = SystemPropertiesProxy.getMethod("get",
                    new Class[]{String.class});
            String ro_net_dns1 = (String) getToStringMethod.invoke(null, "net.dns1");
            if (!TextUtils.isEmpty(ro_net_dns1)) {
                mDNSList.add(ro_net_dns1);
            }
            String ro_net_dns2 = (String) getToStringMethod.invoke(null, "net.dns2");
            if (!TextUtils.isEmpty(ro_net_dns2)) {
                mDNSList.add(ro_net_dns2);
            }
            CommonSDKLog.d(TAG, "dns1: " + ro_net_dns1 + " dns2: " + ro_net_dns2);
        } catch (Exception e) {
            CommonSDKLog.e(TAG, "err:" + e.getMessage());
        }
        return mDNSList;
    }

    @Override
    public Observable<String> getLocalDNS() {
        String timesymble = getTimeSymble();
        String url = "https://" + timesymble + ".dnsprobe.example";
        RxRequest request = new RxRequest<>().setUrl(url);

        // The response of this probe is ignored. Its only purpose is to make the device resolve
        // the token host name. The 5-second timer below runs independently and does not wait for
        // the probe to finish.
        RxDataManager.getHttpEngine().exec(request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {

            }
        });
        return Observable.timer(5000, TimeUnit.MILLISECONDS).concatMap(
                new Func1<Long, Observable<String>>() {
                    @Override
                    public Observable<String> call(Long aLong) {
                        String ip = "";
                        int retryTimes = 0;
                        while (retryTimes < 3 && TextUtils.isEmpty(ip)) {
                            ip = "";
                            try {
                                RxCall<String> call = requestDNS(timesymble);
                                String result = (String) call.exec();
                                ip = filterDNS(result);
                            } catch (Throwable t) {
                            } finally {
                                ip = TextUtils.isEmpty(ip) ? "" : ip;
                                retryTimes++;
                            }
                        }
                        return Observable.just(ip);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The token is the current time in milliseconds, formatted without grouping separators so it
     * can be used in a host name, followed by "." and a Random integer.
     */
    private static String getTimeSymble() {
        int rd = new Random(1000000).nextInt();
        double v = (double) System.currentTimeMillis();
        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        return nf.format(v) + "." + rd;
    }

    private static RxCall<String> requestDNS(String timesymble) {
        RxRequest request = new RxRequest<>().setUrl("https://dns.example/getdns")
                .addParam("d", timesymble);
        return RxDataManager.getHttpEngine().execSync(request);
    }

    /**
     * The trimmed reply is accepted only when it is four dot-separated groups of up to three
     * digits. Surrounding whitespace is removed from the returned value. A reply containing
     * letters or a fifth group gives "".
     */
    private String filterDNS(String result) {
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        Pattern ipPattern = Pattern.compile("^(\\d){0,3}\\.(\\d){0,3}\\.(\\d){0,3}\\.(\\d){0,3}$");
        Matcher m = ipPattern.matcher(result.trim());
        if (m.find()) {
            return result.trim();
        }
        return "";
    }
}
