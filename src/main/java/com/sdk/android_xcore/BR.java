/*
 * Fixed integer ids for binding variable names, numbered from zero.
 */
package com.sdk.android_xcore;

public class BR {
  public static final int _all = 0;

  public static final int checkedStar = 1;

  public static final int comment = 2;
}
