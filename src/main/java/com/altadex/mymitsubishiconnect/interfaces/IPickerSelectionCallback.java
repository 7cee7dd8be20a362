/*
 * Reports a chosen item string with its position, or that the selection was cancelled.
 */
package com.altadex.mymitsubishiconnect.interfaces;

public interface IPickerSelectionCallback {

    void onItemSelected(String itemSelected, int position);

    void onSelectionCancelled();

}
