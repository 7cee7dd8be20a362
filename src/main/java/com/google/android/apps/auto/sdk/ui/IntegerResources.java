/*
 * Two constants set in a static block, so callers do not inline them.
 */
package com.google.android.apps.auto.sdk.ui;

public abstract class IntegerResources {
  public static final int maxItems;
  public static final int defaultItems;

  static {
    maxItems = 2131558622;
    defaultItems = 2131558623;
  }
}
