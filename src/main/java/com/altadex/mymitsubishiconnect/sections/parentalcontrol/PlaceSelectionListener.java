/*
 * Receives the result of the place autocomplete screen for a GeofenceSection. On selection it
 * stores the place and its coordinates on the section, moves the camera there at the current zoom,
 * and flags the next camera idle to adopt that point as the center. Each outcome clears the
 * activity's autocomplete callback, so the listener handles one result.
 */
package com.altadex.mymitsubishiconnect.sections.parentalcontrol;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.altadex.mymitsubishiconnect.interfaces.AutoCompletePlacesCallback;
import com.altadex.mymitsubishiconnect.tools.DLog;

import com.google.android.gms.maps.CameraUpdateFactory;

// Implementation of AutoCompletePlacesCallback interface

class PlaceSelectionListener implements AutoCompletePlacesCallback {
    final GeofenceSection section;

    PlaceSelectionListener(GeofenceSection section) {
        this.section = section;
    }

    @Override
    public void onPlaceSelected(@NonNull Place place) {

        LatLng placeLocation = place.getLatLng();
        this.section.selectedLatLng = place.getLatLng();
        this.section.selectedPlace = place;
        // With a zero delay the address timer scheduled by the next camera idle fires at once and
        // shows this place's address; the section then restores 2500 ms.
        this.section.searchDelayMs=0;
        DLog.d("[GeofenceSection]","place: "+ place);
        DLog.d("[GeofenceSection]","address: "+place.getAddress());

        section.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(placeLocation, section.lastZoom));
        section.pendingPlaceCenter = true;
        Log.d("GeofenceSection", "onSuccess: " + place.getAddress());
        section.mainActivity().setAutoCompleteCallback(null);


    }

    @Override
    public void onError(@NonNull Status status) {
        Log.d("GeofenceSection", "onError: " + status.getStatusMessage());
        section.mainActivity().setAutoCompleteCallback(null);
    }

    @Override
    public void onCancel() {
        section.mainActivity().setAutoCompleteCallback(null);
    }
}
