/*
 * One constant set in a static block, so it is never inlined.
 */
package com.google.android.apps.auto.sdk.ui;

/** Drawable resource ids. */
public abstract class DrawableResources {
  public static final int buttonIcon;
  static {
    buttonIcon = 2130837534;
  }
}
