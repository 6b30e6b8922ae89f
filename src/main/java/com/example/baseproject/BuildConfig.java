/**
 * The build's constants, as the Android build would generate them (no Android build runs here).
 */
package com.example.baseproject;

public final class BuildConfig {
  public static final String VERSION_NAME = "1.0";
}
