package com.dortefen.carclient;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dortefen.newcar";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 130450000;
  public static final String VERSION_NAME = "13.4.5";
}
