/*
 * Static factory that produces BitmapHandle objects through a single shared delegate. initialize
 * must run before zoomBy, fromBitmap or fromResource. Each of those wraps the delegate's returned
 * wrapper in a BitmapHandle and rethrows RemoteException as the unchecked RuntimeRemoteException.
 */
package maps.model;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import common.Preconditions;
import delegates.BitmapDescriptorFactoryDelegate;

public abstract class DescriptorFactory {
    /**
     * Shared by all callers; set once by initialize and never cleared.
     */
    private static BitmapDescriptorFactoryDelegate factory;

    public static BitmapHandle zoomBy(float zoomDelta) {
        try {
            return new BitmapHandle(getFactory().zoomBy(zoomDelta));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public static BitmapHandle fromBitmap(Bitmap image) {
        // Checked before the delegate is used, so a null image is rejected even after
        // initialization.
        Preconditions.requireNotNull(image, "image must not be null");

        try {
            return new BitmapHandle(getFactory().fromBitmap(image));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public static BitmapHandle fromResource(int resourceId) {
        try {
            return new BitmapHandle(getFactory().fromResource(resourceId));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    // Only the first delegate passed in is kept.
    public static void initialize(BitmapDescriptorFactoryDelegate delegate) {
        if (factory == null) {
            factory = (BitmapDescriptorFactoryDelegate) Preconditions.requireNotNull(delegate, "delegate must not be null");
        }

    }

    /**
     * Every factory method obtains the delegate here, so the initialization check runs on each
     * call.
     */
    private static BitmapDescriptorFactoryDelegate getFactory() {
         return (BitmapDescriptorFactoryDelegate)Preconditions.requireNotNull(factory, "IBitmapDescriptorFactory is not initialized");
    }
}
