/*
 * Holds four int constants set in a static initializer, so they are not compile-time constants and
 * callers read them at run time.
 */
package com.google.android.apps.auto.sdk.ui;

/** Resource ids. */
public abstract class ColorResources {
  public static final int primaryColor;
  public static final int secondaryColor;
  public static final int accentColor;
  public static final int disabledColor;
  static {
    primaryColor = 2131231243;
    secondaryColor = 2131231244;
    accentColor = 2131231245;
    disabledColor = 2131231246;
  }
}
