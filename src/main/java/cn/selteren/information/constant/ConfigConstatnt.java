/*
 * Holds app-wide settings: the debug flag, log tag, download folder, database name and database
 * version.
 */
package cn.selteren.information.constant;

import android.os.Environment;

import java.io.File;

public class ConfigConstatnt {

  //是否是调试模式
  public final static boolean IS_DEBUG = true;

  public final static String LOGTAG = "inf";

  /**
   * Folder name appended to the public Downloads directory to form DOWN_DIR, which ends with a
   * separator so file names can be appended directly.
   */
  public final static String DOWN_DIR_NAME = "inf";

  //表示地址的存放地址
  public final static String
      DOWN_DIR =
      Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
          + File.separator
          + DOWN_DIR_NAME
          + File.separator;

  public final static String DB_NAME = "inf.db";

  public final static int DB_VERSION_CODE = 1;
}
