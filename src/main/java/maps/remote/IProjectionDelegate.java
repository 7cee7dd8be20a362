/*
 * Declares a single remote call that returns the visible area of the map as a VisibleArea.
 */
package maps.remote;

import android.os.IInterface;
import android.os.RemoteException;

import mapsmodel.VisibleArea;

public interface IProjectionDelegate extends IInterface {
    VisibleArea getVisibleRegion() throws RemoteException;
}
