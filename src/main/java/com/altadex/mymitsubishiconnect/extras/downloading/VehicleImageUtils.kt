/*
 * Resolves pictures of a vehicle from three sources: drawables bundled with the app, PNG files in
 * the app's private storage, and remote URLs. Bundled and stored names start with the lowercased
 * model plus a year suffix: _my22 for NS of 2022, and _my23 for DG or DGE from 2023. Stored names
 * also carry the normalized exterior color. saveVehicleImage writes the files that
 * loadVehicleBitmapFromFile later reads, and a delegate is told whether each save worked. One
 * per-VIN prefix cache is shared by all callers of the object.
 */
package com.altadex.mymitsubishiconnect.extras.downloading

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.OperationCode
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.tools.DLog
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

object VehicleImageUtils {
    /**
     * Maps a VIN to its computed file-name prefix. An empty prefix is stored, but it is rebuilt on
     * the next call because the lookup treats empty as missing.
     */
    private val imageNameCache: HashMap<String, String> = HashMap()

    /**
     * Builds the "model_color_" prefix for stored image names. For example, model NS, year 2022
     * and color " R-01 " give "ns_my22_r01_". A null vehicle, or one with no usable color, yields
     * an empty prefix.
     */
    private fun buildImagePrefix(vehicle: Vehicle?): String {
        if (vehicle == null) {
            return ""
        }
        var imagePrefix = imageNameCache[vehicle.vin()]
        if (imagePrefix.isNullOrEmpty()) {
            var vehicleModel = "NS".lowercase()
            if (vehicle.model() != null) {
                vehicleModel = vehicle.model().lowercase()
            }
            if (vehicle.model().equals("NS", ignoreCase = true)) {
                if (vehicle.modelYear().equals("2022", ignoreCase = true)) {
                    vehicleModel = "${vehicle.model().lowercase()}_my22"
                }
            }
            if ((vehicle.model().equals("DG", ignoreCase = true) || vehicle.model().equals("DGE", ignoreCase = true)) &&
                vehicle.modelYear() != null
            ) {
                // The year is compared as a number, so 2023, 2024 and every later year share the
                // _my23 images.
                if (vehicle.modelYear().toInt() >= 2023) {
                    vehicleModel = "${vehicle.model().lowercase()}_my23"
                }
            }
            val exteriorColorCode = normalizeColorCode(vehicle.exteriorColorCode().orEmpty())
            imagePrefix = if (vehicleModel.isEmpty() || exteriorColorCode.isEmpty()) {
                ""
            } else {
                "${vehicleModel}_${exteriorColorCode}_"
            }
            imageNameCache[vehicle.vin()] = imagePrefix.orEmpty()
        }
        return imagePrefix.orEmpty()
    }

    /**
     * Returns null when decoding raises an OutOfMemoryError; any other exception is not caught
     * here.
     */
    fun decodeResourceBitmap(context: Context?, resId: Int): Bitmap? {
        return try {
            BitmapFactory.decodeResource(context?.resources, resId)
        } catch (error: OutOfMemoryError) {
            error.printStackTrace()
            null
        }
    }

    /**
     * Decodes the bundled drawable that getVehicleResourceId picks, so the same model and year
     * rules decide which picture is shown.
     */
    fun loadVehicleBitmap(context: Context?, vehicle: Vehicle?, idString: String): Bitmap? {
        val drawableResId = getVehicleResourceId(context = context, vehicle = vehicle, idString = idString)
        return decodeResourceBitmap(context, drawableResId)
    }

    /**
     * Loads "<prefix><name>.png" from private storage. The argument checks run outside the try, so
     * an empty name or a null vehicle throws IllegalArgumentException to the caller, while a
     * missing or unreadable file returns null.
     */
    fun loadVehicleBitmapFromFile(context: Context, vehicle: Vehicle?, name: String): Bitmap? {
        require(name.isNotEmpty()) { "'name' argument is null or empty" }
        requireNotNull(vehicle) { "'vehicle' argument is null or empty" }
        val imageName = "${buildImagePrefix(vehicle)}$name.png"
        DLog.logDebug("VehicleImageUtils", "getImageBitmapVehicleFromFile: $imageName")
        return try {
            var fileInputStream = context.openFileInput(imageName)
            // The first pass reads only the dimensions and consumes the stream, which is why the
            // file is opened a second time before the real decode.
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeStream(fileInputStream, null, options)
            fileInputStream?.close()
            fileInputStream = context.openFileInput(imageName)
            // Images wider than 900 pixels are decoded at half width and half height, so 1200x600
            // becomes 600x300.
            if (options.outWidth > 900) options.inSampleSize = 2 else options.inSampleSize = 1
            options.inJustDecodeBounds = false
            val bitmap = BitmapFactory.decodeStream(fileInputStream, null, options)
            // A file that opens but cannot be decoded is deleted, so later calls fail when opening
            // it and return null.
            if (bitmap == null) {
                context.deleteFile(imageName)
            }
            fileInputStream.close()
            bitmap
        } catch (error: Exception) {
            error.printStackTrace()
            null
        }
    }

    /**
     * Writes the bitmap as "<key>.png" in private storage with MODE_PRIVATE, then reports success
     * or failure to the delegate.
     */
    fun saveVehicleImage(
        context: Context?,
        vehicleImage: VehicleImage,
        bitmap: Bitmap,
        delegate: VehicleImageDownloadingDelegate
    ) {
        val key = vehicleImage.key
        // With no context nothing is written and the delegate receives onImageDownloadFailed.
        if (context == null) {
            delegate.onImageDownloadFailed(vehicleImage)
            return
        }
        val imageName = "$key.png"
        var stream: FileOutputStream? = null
        try {
            stream = context.openFileOutput(imageName, Context.MODE_PRIVATE)
            // A false return from compress is turned into an exception so that the failure path
            // below runs.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
                throw IOException("Could not write $imageName")
            }
            delegate.onImageDownloadFinished(vehicleImage)
        } catch (error: Exception) {
            // Removes any partly written file so that a later load cannot pick up a broken image.
            context.deleteFile(imageName)
            delegate.onImageDownloadFailed(vehicleImage)
            error.printStackTrace()
        } finally {
            // The stream is closed whether or not writing succeeded; a failure while closing is
            // only printed.
            stream?.let {
                try {
                    it.close()
                } catch (closeError: IOException) {
                    closeError.printStackTrace()
                }
            }
        }
    }

    fun buildRemoteImageUrl(colorVehicle: VehicleImage): String {
        val params = AtspService2.sharedInstance().getEnvironmentProperty(
            "https",
            "gcs_host",
            object : ArrayList<String>() {
                init {
                    add("gcs_host")
                }
            }
        )
        val host = if (params?.containsKey("gcs_host") == true) {
            params["gcs_host"].toString()
        } else {
            ""
        }
        val url = "https://$host/finch-mobile-images/${colorVehicle.modelCode}/" +
                "${colorVehicle.colorCode}/${colorVehicle.key}@2x.png"
        DLog.logDebug("VehicleImageUtils", "image vehicle url = '${url}'")
        return url
    }

    /**
     * Finds the id of a bundled drawable named "<model>_<idString>", using the same year suffixes
     * as the file prefix and "dg" when the vehicle or its model is missing. It returns 0 when
     * there is no context, or when neither this name nor the fallback name exists.
     */
    fun getVehicleResourceId(context: Context?, vehicle: Vehicle?, idString: String): Int {
        if (context == null) {
            return 0
        }
        var vehicleModel = "DG".lowercase(Locale.ROOT)
        if (vehicle?.model() != null) {
            vehicleModel = vehicle.model().lowercase(Locale.ROOT)
        }
        if (vehicle != null) {
            if (vehicle.model().equals("NS", ignoreCase = true)) {
                if (vehicle.modelYear().equals("2022", ignoreCase = true)) {
                    vehicleModel = "${vehicle.model().lowercase(Locale.ROOT)}_my22"
                }
            }
            if ((vehicle.model().equals("DG", ignoreCase = true) || vehicle.model().equals("DGE", ignoreCase = true)) &&
                vehicle.modelYear() != null
            ) {
                if (vehicle.modelYear().toInt() >= 2023) {
                    vehicleModel = "${vehicle.model().lowercase(Locale.ROOT)}_my23"
                }
            }
        }
        val vehicleIdString = "${vehicleModel}_$idString"
        DLog.logDebug("VehicleImageUtils", "toVehicleResourceId vehicle drawable resource '$vehicleIdString'")
        // getIdentifier returns 0 when no drawable has that name, and a 0 here triggers the
        // fallback below.
        var vehicleResId = context.resources.getIdentifier(vehicleIdString, "drawable", context.packageName)
        if (vehicleResId <= 0) {
            // Fall back to the drawable named after the model's code
            val productId =
                OperationCode.of(vehicle?.model() ?: vehicleModel).getCode().lowercase(Locale.getDefault())
            val defaultProduct = "${productId}_$idString"
            vehicleResId = context.resources.getIdentifier(defaultProduct, "drawable", context.packageName)
        }
        return vehicleResId
    }
}
