/*
 * Callback handed the LatLng of a map click; OnMapClickListenerStub implements it.
 */
package maps.remote;

import android.os.IInterface;

import com.google.android.gms.maps.model.LatLng;

public interface IOnMapClickListener extends IInterface {
    void onMapClick(LatLng latLng);
}
