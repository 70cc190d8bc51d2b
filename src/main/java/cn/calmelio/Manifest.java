/*
 * Holds the app's custom permission name as a string constant for code use.
 */
package cn.calmelio;

public final class Manifest {
  public static final class permission {
    public static final String calmelio = "getui.permission.GetuiService.cn.calmelio";
  }
}
