package com.tencent.qcloud.cosxml;

import java.util.ArrayList;

/**
 * Automatic generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.tencent.qcloud.cosxml";
  public static final boolean DEBUG = Boolean.parseBoolean(null);

  public static final String BUILD_TYPE = "release";
  public static final ArrayList<String> EnabledFeatures = new ArrayList<String>() {{
      add("AppCenterCrashes");
      add("SafeJni");
      add("Msdk");
      add("Midas");
      add("Multidex");
      add("BillingLibV3");
      add("NewRenderer");
      add("InAppReview");
      add("UseTitanMultiplatformCmake");
      add("GooglePAD");
  }};
  public static final boolean CHINA_BUILD = true;
}
