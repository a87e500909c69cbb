package com.talrabex.corelib;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.talrabex.corelib";
  public static final String BUILD_TYPE = "release";
  public static final String HOST_URL = "";
  public static final String ATTACHMENT_API_KEY_DEV = "YOUR_ATTACHMENT_API_KEY_DEV";
  public static final String ATTACHMENT_API_KEY_PROD = "YOUR_ATTACHMENT_API_KEY_PROD";
  public static final String ATTACHMENT_API_KEY_PROD_DR = "YOUR_ATTACHMENT_API_KEY_PROD_DR";
  public static final String ATTACHMENT_API_KEY_PROD_EU = "YOUR_ATTACHMENT_API_KEY_PROD_EU";
  public static final String PROFILE_NAME = "";
  public static final boolean ROOT_DETECTION_DISABLED = false;
  public static final String CLIENT_ID = "";
  public static final String GIT_HASH = "55c9a9";
  public static final String VERSION_NAME = "5.25.0";
}
