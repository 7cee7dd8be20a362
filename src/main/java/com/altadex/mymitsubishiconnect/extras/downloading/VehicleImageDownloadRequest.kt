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
                    private var reported = false

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?,
                    ) {
                        DLog.logDebug(TAG, "-onResourceReady")
                        reported = true
                        // Glide may reuse the loaded bitmap once the request is cleared.
                        val bitmap = resource.copy(resource.config, false) ?: resource

                        // Writing the bitmap to storage runs off the callback thread. The save
                        // call is handed the delegate so that it can report the result itself.
                        AsyncTask.execute {
                            VehicleImageUtils.saveVehicleImage(
                                context,
                                vehicleImage,
                                bitmap,
                                delegate,
                            )
                        }
                    }

                    // A load cleared before any outcome is reported the same way as a failed one.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        DLog.logDebug(TAG, "-onLoadCleared")
                        if (reported) return
                        reported = true
                        delegate.onImageDownloadFailed(vehicleImage)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        DLog.logDebug(TAG, "-onLoadFailed")
                        reported = true
                        delegate.onImageDownloadFailed(vehicleImage)
                    }
                },
            )
    }

    companion object {
        private const val TAG = "VehicleImageDownloadRequest"
    }
}
