package com.altania.e1.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.altania.e1.core";
  public static final String BUILD_TYPE = "release";
  // Field from default config.
  public static final String AMBIENTE_TEF = "HOMOLOG";
  // Field from default config.
  public static final String HOST_TEF = "tef-homolog.example";
  // Field from default config.
  public static final String PORT_TEF = "60906";
  // Field from default config.
  public static final String VERSION_NAME = "01.01.00";
}
