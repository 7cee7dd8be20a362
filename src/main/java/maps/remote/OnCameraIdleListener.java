/*
 * Callback with no arguments for the camera becoming idle, taking no data.
 */
package maps.remote;

import android.os.IInterface;

public interface OnCameraIdleListener extends IInterface {
    void onCameraIdle();
}
