package com.melveza;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melveza";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 23;
  public static final String VERSION_NAME = "1.0.0";
  public static final String CHANNEL = "VSZS";
  public static final String BASE_URL = "https://api.example";
  public static final String API_PATH = "/assistant/api/v1.0/";
  public static final String PAY_PATH = "/assistant/wxpay/";
  public static final boolean IS_TEST_ENV = false;
  public static final boolean IS_MOCK_ENABLED = false;
  public static final String WXAPP_ID = "YOUR_WECHAT_APP_ID";
}
