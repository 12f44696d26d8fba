package cn.ralsavo.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.ralsavo.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "quickHonor";
  public static final int VERSION_CODE = 858;
  public static final String VERSION_NAME = "8.5.8";
  public static final boolean IS_TEST = false;
}
