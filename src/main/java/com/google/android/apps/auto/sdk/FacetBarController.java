/*
 * Binder interface for the facet bar, declaring no methods of its own.
 */
package com.google.android.apps.auto.sdk;

import android.os.IInterface;

public interface FacetBarController extends IInterface {
}
