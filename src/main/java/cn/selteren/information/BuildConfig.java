package cn.selteren.information;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.selteren.information";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "news_wandoujia";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "1.4";
}
