package com.altadex.mymitsubishiconnect.extras.downloading;

/**
 * The start and finish calls each receive the same kind of VehicleImage argument.
 */
public interface VehicleImageDownloadingDelegate {

     void onImageDownloadStarted(VehicleImage image);

     void onImageDownloadFinished(VehicleImage image);
     void onImageDownloadFailed(VehicleImage image);
}
