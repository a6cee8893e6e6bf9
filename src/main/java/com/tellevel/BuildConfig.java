package com.tellevel;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tellevel";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "guangwang";
  public static final int VERSION_CODE = 20;
  public static final String VERSION_NAME = "2.1.5";
}
