/*
 * Its constructor takes a facet bar controller and stores no state.
 */
package com.google.android.apps.auto.sdk;

public final class FacetBarHelper {
    FacetBarHelper(FacetBarController controller) {}
}
