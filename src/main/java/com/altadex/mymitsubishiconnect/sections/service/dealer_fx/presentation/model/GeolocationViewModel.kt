/*
 * Carries an optional location, distance and distance text through Android Parcels, so that any
 * field, including the numeric ones, can come back as null.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The numeric fields default to 0.0 but still accept null; distanceDescription has no default.
 */
data class GeolocationViewModel(
    val lat: Double? = 0.0,
    val lng: Double? = 0.0,
    val distance: Double? = 0.0,
    val distanceDescription: String?
) : Parcelable {
    // Read with readValue to match the writeValue calls in writeToParcel
    constructor(parcel: Parcel) : this(
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(String::class.java.classLoader) as? String
    ) {
    }

    /**
     * The order must match the constructor's reads; each value is written with its type, and the
     * as? casts turn a mismatched value into null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(lat)
        parcel.writeValue(lng)
        parcel.writeValue(distance)
        parcel.writeValue(distanceDescription)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GeolocationViewModel> {
        override fun createFromParcel(parcel: Parcel): GeolocationViewModel {
            return GeolocationViewModel(parcel)
        }

        override fun newArray(size: Int): Array<GeolocationViewModel?> {
            return arrayOfNulls(size)
        }
    }
}
