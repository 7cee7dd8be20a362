/*
 * Carries an optional latitude, longitude and distance, made Parcelable so Android can pass it
 * between components. The Parcel constructor must read the fields in the same order that
 * writeToParcel writes them.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model

import android.os.Parcel
import android.os.Parcelable

data class GeolocationModel(
    val lat: Double? = 0.0,
    val lng: Double? = 0.0,
    val distance: Double? = 0.0
) : Parcelable {

    /**
     * Reads lat, lng, then distance, matching the write order. The as? cast turns a null or
     * non-Double value into null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(lat)
        parcel.writeValue(lng)
        parcel.writeValue(distance)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android's Parcel machinery finds it when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<GeolocationModel> {
        override fun createFromParcel(parcel: Parcel): GeolocationModel {
            return GeolocationModel(parcel)
        }

        override fun newArray(size: Int): Array<GeolocationModel?> {
            return arrayOfNulls(size)
        }
    }
}
