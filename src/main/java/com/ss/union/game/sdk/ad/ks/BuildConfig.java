package com.ss.union.game.sdk.ad.ks;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1021;
  public static final String VERSION_NAME = "1.0.2.1";
  public static final String PACKAGE_NAME = "com.ss.union.game.sdk.ad.ks";
}
