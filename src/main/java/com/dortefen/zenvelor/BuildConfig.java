package com.dortefen.zenvelor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String LIBRARY_PACKAGE_NAME = "com.dortefen.zenvelor";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_FLAVOR = "wuba";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
