/*
 * Holds the custom permission name string used for push messages.
 */
package cn.selteren.information;

public final class Manifest {

  public static final class permission {

    public final static String JPUSH_MESSAGE = "cn.selteren.information.permission.JPUSH_MESSAGE";
  }
}
