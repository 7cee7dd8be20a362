/*
 * Describes one dealer, with contact details, location, a favourite flag and whether scheduling is
 * enabled, and makes it Parcelable so it can travel alone or nested inside AppointmentViewModel.
 * writeToParcel and the Parcel constructor walk the same fourteen fields in the same order, and
 * the two must be changed together.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model

import android.os.Parcel
import android.os.Parcelable

data class DealerFxViewModel(
    val id: String? = null,
    val dealerCode: String? = "",
    val title: String? = null,
    val city: String? = null,
    val address: String? = null,
    val country: String? = null,
    val email: String? = null,
    val geolocation: GeolocationViewModel? = null,
    val phone: String? = null,
    val sms: String? = null,
    val state: String? = null,
    val zip: String? = null,
    var isFavorite: Boolean = false,
    val isSchedulingEnabled: Boolean
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(GeolocationViewModel::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(dealerCode)
        parcel.writeString(title)
        parcel.writeString(city)
        parcel.writeString(address)
        parcel.writeString(country)
        parcel.writeString(email)
        parcel.writeParcelable(geolocation, flags)
        parcel.writeString(phone)
        parcel.writeString(sms)
        parcel.writeString(state)
        parcel.writeString(zip)
        parcel.writeByte(if (isFavorite) 1 else 0)
        parcel.writeByte(if (isSchedulingEnabled) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Exposed as the static CREATOR field that the platform uses to rebuild instances through the
     * Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<DealerFxViewModel> {
        override fun createFromParcel(parcel: Parcel): DealerFxViewModel {
            return DealerFxViewModel(parcel)
        }

        override fun newArray(size: Int): Array<DealerFxViewModel?> {
            return arrayOfNulls(size)
        }
    }
}
