package com.eltedex.jsoneditor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.eltedex.jsongenie.premium";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "premium";
  public static final int VERSION_CODE = 110;
  public static final String VERSION_NAME = "1.1.0";
  // Fields from product flavor: premium
  public static final boolean IS_AMAZON = false;
  public static final boolean IS_PREMIUM = true;
}
