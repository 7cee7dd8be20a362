/*
 * Two constants set in a static block, read at run time rather than inlined.
 */
package com.google.android.apps.auto.sdk.ui;

/** Resource ids. */
public abstract class DimenResources {
  public static final int scrollBarWidth;
  public static final int scrollBarHeight;
  static {
    scrollBarWidth = 2131034114;
    scrollBarHeight = 2131034115;
  }
}
