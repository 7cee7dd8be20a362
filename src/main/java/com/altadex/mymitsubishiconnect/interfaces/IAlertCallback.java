/*
 * Two no-argument callbacks, one for confirm and one for cancel.
 */
package com.altadex.mymitsubishiconnect.interfaces;

public interface IAlertCallback {

    void onConfirm();

    void onCancel();

}
