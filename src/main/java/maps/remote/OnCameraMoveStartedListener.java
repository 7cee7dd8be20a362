/*
 * Callback taking one int reason, which OnCameraMoveStartedListenerStub reads from the Parcel.
 */
package maps.remote;

import android.os.IInterface;

public interface OnCameraMoveStartedListener extends IInterface {
    void onCameraMoveStarted(int i);
}
