package com.altadex.mymitsubishiconnect.extras.downloading

import androidx.annotation.Keep

/**
 * Data class that holds key data about a vehicle image.
 *
 * @property key A unique string to identify the vehicle image file. The image is stored in app
 *   storage as `<key>.png`.
 * @property modelCode The model code of the vehicle.
 * @property colorCode The exterior color code of the vehicle.
 * @property modelYear The model year of the vehicle.
 * @see VehicleImageDownloadRequest
 */
@Keep
data class VehicleImage(
    val key: String,
    val modelCode: String,
    val colorCode: String,
    val modelYear: Int,
)
