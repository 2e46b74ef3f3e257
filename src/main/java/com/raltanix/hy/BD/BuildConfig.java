package com.raltanix.hy.BD;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
