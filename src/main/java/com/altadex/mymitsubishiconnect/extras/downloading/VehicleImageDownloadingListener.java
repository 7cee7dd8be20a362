/*
 * One-method callback that is handed a VehicleImage; implementations decide what to do with it.
 */
package com.altadex.mymitsubishiconnect.extras.downloading;

public interface VehicleImageDownloadingListener {
    void onImageDownloaded(VehicleImage vehicleImage);
}
