/*
 * Callback for marker clicks; OnMarkerClickStub sends its boolean back as 1 or 0.
 */
package maps.remote;

import android.os.IInterface;

import mapsinternal.IMarkerHandle;

public interface IOnMarkerClickListener extends IInterface {
    boolean onMarkerClick(IMarkerHandle marker);
}
