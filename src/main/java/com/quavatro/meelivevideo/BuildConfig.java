package com.quavatro.meelivevideo;

/**
 * IMPORTANT !!!!!!
 *
 * IMPORTANT !!!!!!
 *
 * IMPORTANT !!!!!!
 *
 * DO NOT MODIFY THIS ANY OF THIS FILE
 *
 * IMPORTANT !!!!!!
 *
 * IMPORTANT !!!!!!
 *
 * IMPORTANT !!!!!!
 *
 * 该文件由编译脚本自动生成，请不要修改
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.quavatro.meelivevideo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String INKE_BUILD_TIME = "202008282019";
  public static final boolean INKE_GALAXY_SDK = false;
  public static final boolean INKE_SDK_PLAYER = false;
  public static final boolean INKE_XIANLAI_SDK = true;
  public static final boolean INKE_BUJIU_SDK = false;
  public static final boolean INKE_SOLLA_SDK = false;
  public static final boolean INKE_CHATLIVE_SDK = false;
  public static final boolean INKE_SOULMATCH_SDK = false;
  public static final boolean INKE_STARSTAR_SDK = false;
}
