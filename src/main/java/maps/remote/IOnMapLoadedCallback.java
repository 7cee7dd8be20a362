/*
 * Callback with no arguments; OnMapLoadedCallbackStub invokes it on transaction code 1.
 */
package maps.remote;

import android.os.IInterface;

public interface IOnMapLoadedCallback extends IInterface {
    void onMapLoaded();
}
