/*
 * Binder interface for voice search, declaring no methods of its own.
 */
package com.google.android.apps.auto.sdk;

import android.os.IInterface;

public interface VoiceSearchController extends IInterface {
}
