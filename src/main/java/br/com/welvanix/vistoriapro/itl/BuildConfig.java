package br.com.welvanix.vistoriapro.itl;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");

  public static final String APPLICATION_ID = "br.com.welvanix.vistoriapro.itl";

  public static final String BUILD_TYPE = "alfa";

  public static final int VERSION_CODE = 24;

  public static final String VERSION_NAME = "1.9.1";
}
