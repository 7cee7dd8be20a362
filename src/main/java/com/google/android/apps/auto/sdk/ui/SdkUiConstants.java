/*
 * Abstract and empty: it declares no members and cannot be instantiated.
 */
package com.google.android.apps.auto.sdk.ui;

public abstract class SdkUiConstants {
}
