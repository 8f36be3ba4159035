package com.dortefen.im;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.dortefen.im";
    // Field from build type: release
    public static final String BUILD_TYPE = "release";
    
    // Field from product flavor: wuba
    public static final String BUILD_FLAVOR = "wuba";
}
