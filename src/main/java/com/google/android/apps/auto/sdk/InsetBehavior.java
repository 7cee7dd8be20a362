/*
 * Capability names that CapabilitySet checks by each constant's name; the int argument is not
 * stored.
 */
package com.google.android.apps.auto.sdk;

public enum InsetBehavior {
    APP_BAR_INSET_BEHAVIOR(0);

    InsetBehavior(int value) {}
}
