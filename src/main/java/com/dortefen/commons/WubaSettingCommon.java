package com.dortefen.commons;

/**
 * Build-wide settings of the common SDK.
 */
public class WubaSettingCommon {
    /** A release build: debug aids such as test pages and hints stay off. */
    public static boolean IS_RELEASE_PACKAGE = true;

    /** The application package. */
    public static String PACKAGE_NAME = "com.dortefen.newcar";

    /** Whether this build is the town client. */
    public static boolean IS_TOWN_CLIENT = false;

    /** The version of the launch picture used until one has been saved. */
    public static String INDEX_LOAD_VER = "0";

    /** Turns on the console logs of the SDKs. */
    public static boolean COMMON_TEST_SWITCH = false;

    /** Turns on the in-app log window used by automated tests. */
    public static boolean AUTO_TEST_SWITCH = false;

    /** The app id the certification service knows this app by. */
    public static String CERTIFY_APP_ID = "YOUR_CERTIFY_APP_ID";
}
