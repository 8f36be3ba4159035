package com.dortefen.imsg.core;

/**
 * 此类主要用于初始化环境
 */
public class IMEnv {

    /**
     * Expected to hold OnLineEnv, OnDevEnv or OnQaEnv. initialize() never sets it, so it stays 0
     * (online) unless assigned directly.
     */
    public static int IM_ENVIRONMENT = 0;
    public static final int OnLineEnv = 0;  //线上环境
    public static final int OnDevEnv = 1;  //开发环境
    public static final int OnQaEnv = 2;   //测试环境

    public static boolean IS_RELEASE_PACKAGE = true;

    public static String SERVER_ENVIRONMENT = "off";

    /**
     * 用于初始化
     *
     * @param serverEnv       服务端环境标识
     * @param isReleasePkg    是否为正式版 true or false
     */
    public static void initialize(String serverEnv, boolean isReleasePkg) {
        SERVER_ENVIRONMENT = serverEnv;
        IS_RELEASE_PACKAGE = isReleasePkg;
    }
}
