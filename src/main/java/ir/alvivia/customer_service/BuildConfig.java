package ir.alvivia.customer_service;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ir.alvivia.customer_service";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1399061801";
  public static final int VERSION_CODE = 1399061801;
}
