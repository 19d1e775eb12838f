package manipur.online.radio;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.manipuronlineradio";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "1.0.3_beta_18/6/2021";
  public static final String API_KEY = "YOUR_API_KEY";
  public static final String ENC_KEY = "YOUR_ENC_KEY";
  public static final String SERVER_URL = "https://stream-host.example/radio/";
}
