package cn.nornerel.exam.wxexam;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "cn.nornerel.exam.wxexam";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.2.5";
  public static final int VERSION_CODE = 21;
}
