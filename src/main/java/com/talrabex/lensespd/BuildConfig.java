package com.talrabex.lensespd;

public final class BuildConfig {

  public static final String HOST_URL = "";

  public static final String CLIENT_ID = "";

  public static final String PROFILE_NAME = "";

  public static final String GIT_HASH = "55c9a9";

  public static final String LIBRARY_PACKAGE_NAME = "com.talrabex.lensespd";

  public static final String VERSION_NAME = "5.25.0";

  public static final String BUILD_TYPE = "release";

  public static final boolean DEBUG = false;

  public static final boolean ROOT_DETECTION_DISABLED = false;
}
