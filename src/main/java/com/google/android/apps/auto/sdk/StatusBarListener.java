package com.google.android.apps.auto.sdk;

/**
 * Kept by StatusBarController for changes to the head unit's status bar.
 */
public interface StatusBarListener {
}
