/*
 * Exposes the app's custom permission name as a compile-time constant.
 */
package com.raltanix.hy.BD;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.raltanix.hy.BD.permission.JPUSH_MESSAGE";
  }
}
