package com.quavavia.enrollment;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quavavia.enrollment.nc";
  public static final String VERSION_NAME = "2.29";
  public static final String HOST = "https://api.enrollment-service.example/apigateway/";
  public static final String MIDDLEMAN_URL = "https://login.enrollment-service.example/login?RedirectOrigin=mobile";
  public static final String BUILD_TYPE = "release";
  public static final String ADOBE_ANALYTICS_ID = "YOUR_ADOBE_ANALYTICS_ID";
  public static final String RESOURCES_NAME = "NC_Resources";
  public static final String FLAVOR = "Prod";
  public static final int VERSION_CODE = 57;
}
