package com.altania.e1.pagamentos;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.altania.e1.pagamentos";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "01.06.00";
}
