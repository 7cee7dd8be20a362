/*
 * Binder interface for search, declaring no methods of its own.
 */
package com.google.android.apps.auto.sdk;

import android.os.IInterface;

public interface SearchController extends IInterface {
}
