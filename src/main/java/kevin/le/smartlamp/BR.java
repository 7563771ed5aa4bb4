/*
 * Holds one integer constant, _all, whose value is zero.
 */
package kevin.le.smartlamp;

public class BR {
  public static final int _all = 0;
}
