/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package it.ixnolix.impossiblelines;

public final class Manifest {
  public static final class permission {
    /**
     * The value starts with the app's package name, followed by ".permission.".
     */
    public static final String C2D_MESSAGE = "it.ixnolix.impossiblelines.permission.C2D_MESSAGE";
  }
}
