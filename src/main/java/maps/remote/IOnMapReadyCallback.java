/*
 * Callback handed an IGoogleMapDelegate; OnMapReadyCallbackStub may pass null here.
 */
package maps.remote;

import android.os.IInterface;

public interface IOnMapReadyCallback extends IInterface {
    void onMapReady(IGoogleMapDelegate iGoogleMapDelegate);
}
