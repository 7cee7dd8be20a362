package com.altadex.mymitsubishiconnect.extras.downloading

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.altadex.mymitsubishiconnect.tools.DLog

/**
 * Request that downloads a single [VehicleImage] with Glide and hands the loaded bitmap to
 * [VehicleImageUtils] to be saved.
 *
 * @property context Context used to load and save the image. Without it the download fails at once.
 * @property vehicleImage Vehicle image that should be downloaded.
 * @property delegate Delegate that is notified when the download fails.
 */
class VehicleImageDownloadRequest(
    val context: Context?,
    private val vehicleImage: VehicleImage,
    val delegate: VehicleImageDownloadingDelegate,
) {
    /**
     * Reports failure through the delegate instead of throwing, so a missing context still lets
     * the caller move on to the next image.
     */
    fun start() {
        val appContext = context
        if (appContext == null) {
            delegate.onImageDownloadFailed(vehicleImage)
            return
        }

        // Exactly one of the callbacks below reports the outcome of this load, either by saving
        // the bitmap or by reporting a failure.
        Glide.with(appContext).asBitmap().load(VehicleImageUtils.buildRemoteImageUrl(vehicleImage))
            .into(
                object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?,
                    ) {
                        DLog.logDebug(TAG, "-onResourceReady")

                        // Writing the bitmap to storage runs off the callback thread. The save
                        // call is handed the delegate so that it can report the result itself.
                        AsyncTask.execute {
                            VehicleImageUtils.saveVehicleImage(
                                context,
                                vehicleImage,
                                resource,
                                delegate,
                            )
                        }
                    }

                    // A cleared load is reported the same way as a failed one.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        DLog.logDebug(TAG, "-onLoadCleared")
                        delegate.onImageDownloadFailed(vehicleImage)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        DLog.logDebug(TAG, "-onLoadFailed")
                        delegate.onImageDownloadFailed(vehicleImage)
                    }
                },
            )
    }

    companion object {
        private const val TAG = "VehicleImageDownloadRequest"
    }
}
