/*
 * Callback with three outcomes: a selected Places Place, an error Status, or cancellation.
 */
package com.altadex.mymitsubishiconnect.interfaces;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;

public interface AutoCompletePlacesCallback {

    void onPlaceSelected(Place place);

    void onError(Status status);

    void onCancel();

}
