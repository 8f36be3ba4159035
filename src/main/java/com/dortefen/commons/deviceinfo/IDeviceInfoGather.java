/*
 * Declares a contract for gathering system and phone details: OS release, kernel, baseband, build
 * number, brand, model, user agent, SDK version, phone number, and a string map of ids whose keys
 * are left to implementers.
 */
package com.dortefen.commons.deviceinfo;

import android.content.Context;

import java.util.Map;

public interface IDeviceInfoGather {
    /**
     * 获取系统版本号
     *
     * @return
     */
    String getVersionRelease(Context context);

    /**
     * 获取系统核心版本号
     *
     * @return Core版本号
     */
    String getKernelVersion();

    /**
     * 获取基带版本号
     *
     * @return
     */
    String getBaseband();

    /**
     * 获取系统编译版本号
     *
     * @return
     */
    String getBuildNumber();

    Map<String, String> getIds(Context context);

    /**
     * 获取手机厂商信息
     *
     * @return
     */
    String getBrand();

    /**
     * 获取手机的产品名
     *
     * @return 获取手机的产品名
     */
    String getPhoneModel(Context context);

    String getCurrentUserAgent();

    /**
     * 获取sdk的版本信息
     */
    String getVersionSdk(Context context);

    String getPhoneNumber(Context context);
}
