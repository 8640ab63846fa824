package co.wellafen.famous;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Permission names declared by this package; the string is the application ID followed by
   * ".permission.C2D_MESSAGE".
   */
  public static final class permission {
    public static final String C2D_MESSAGE = "co.wellafen.famous.permission.C2D_MESSAGE";
  }
}
