package com.altania.e1.display;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.altania.e1.display";
  public static final String BUILD_TYPE = "release";
}
