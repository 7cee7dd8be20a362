package com.altadex.mymitsubishiconnect.extras.downloading;

/**
 * The finish and failure calls each receive the same kind of VehicleImage argument.
 */
public interface VehicleImageDownloadingDelegate {
     void onImageDownloadFinished(VehicleImage image);
     void onImageDownloadFailed(VehicleImage image);
}
