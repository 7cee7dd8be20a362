/*
 * Holds one destination (address, coordinates kept as strings, name, phone number and ids) for
 * Gson to serialize by its SerializedName keys, and lets it pass between Android components as a
 * Parcelable. writeToParcel writes nine strings and the Parcel constructor reads nine back in the
 * same order, so reordering or adding a field on one side shifts every value after it.
 * chargingDetails is never written, so a parcelled copy always has it as null. Unlike the other
 * fields, placeID has no SerializedName annotation.
 */
package com.valrira.atsp.service.model.vehicle

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AddDestinationRequest(
    @field:SerializedName("address")
    val address: String? = "",

    @field:SerializedName("calculationCondition")
    val calculationCondition: String? = "",

    @field:SerializedName("latitude")
    val latitude: String? = "",

    @field:SerializedName("locationType")
    val locationType: String? = "",

    @field:SerializedName("longitude")
    val longitude: String? = "",

    @field:SerializedName("name")
    val name: String? = "",

    @field:SerializedName("phoneNumber")
    val phoneNumber: String? = "",

    @field:SerializedName("locationId")
    val locationId: String? = "",

    val placeID: String? = "",

    @field:SerializedName("chargingDetails")
    val chargingDetails: String? = null
) : Parcelable {
    // chargingDetails is not part of the parcel and comes back as null
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        null
    )

    /**
     * This order must match the readString calls in the Parcel constructor; a null field is
     * written as null and read back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeString(calculationCondition)
        parcel.writeString(latitude)
        parcel.writeString(locationType)
        parcel.writeString(longitude)
        parcel.writeString(name)
        parcel.writeString(phoneNumber)
        parcel.writeString(locationId)
        parcel.writeString(placeID)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * to rebuild the object from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<AddDestinationRequest> {
        override fun createFromParcel(parcel: Parcel): AddDestinationRequest {
            return AddDestinationRequest(parcel)
        }

        override fun newArray(size: Int): Array<AddDestinationRequest?> {
            return arrayOfNulls(size)
        }
    }
}
