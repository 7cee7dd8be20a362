/*
 * Pair of no-argument callbacks for a granted or a denied permission.
 */
package com.altadex.mymitsubishiconnect.interfaces;

public interface IPermissionGranted {

    void onPermissionGranted();

    void onPermissionDenied();
}
