package com.google.android.apps.auto.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;

import java.util.ArrayList;

/** Utility methods to find view and focusable view */
public abstract class ViewUtils {

  /**
   * Walks up to the top of a view hierarchy to find the root ViewGroup. If the view has no
   * ViewGroup parent, this method will return null.
   */
  @Nullable
  static ViewGroup findRootViewGroup(View view) {
    // The view itself is never returned, even when it is a ViewGroup; null means its direct parent
    // is not a ViewGroup.
    ViewGroup rootViewGroup = null;
    if (view.getParent() instanceof ViewGroup) {
      rootViewGroup = (ViewGroup) view.getParent();
    }
    while (rootViewGroup != null) {
      ViewParent parent = rootViewGroup.getParent();
      // Stops at the first non-ViewGroup parent, such as the window root, leaving the topmost
      // ViewGroup.
      if (parent instanceof ViewGroup) {
        rootViewGroup = (ViewGroup) parent;
      } else {
        break;
      }
    }
    return rootViewGroup;
  }

  /**
   * Checks if a ViewGroup contains a specific view as a focusable element.
   */
  static boolean containsFocusable(View view, ViewGroup viewGroup) {
    ArrayList<View> focusables = new ArrayList<>();
    // Direction 0 collects every focusable descendant regardless of direction.
    viewGroup.addFocusables(focusables, 0);
    return focusables.contains(view);
  }

  /** Returns the first focusable view in the view's hierarchy, or null if there is none. */
  @Nullable
  static View findFirstFocusable(View view) {
    ArrayList<View> focusables = new ArrayList<>();
    // The list may include the view itself when it is focusable; the first entry follows hierarchy
    // order.
    view.addFocusables(focusables, 0);

    if (focusables.isEmpty()) {
      return null;
    } else {
      return focusables.get(0);
    }
  }
}
