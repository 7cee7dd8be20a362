/*
 * Carries one service appointment, made up of a dealer, customer and vehicle details and three
 * lists of services, and makes it Parcelable so it can be passed between Android components.
 * writeToParcel writes the eleven fields in a fixed order. The Parcel constructor, reached through
 * CREATOR, reads them back in that same order. Any added, removed or reordered field must change
 * both places together. The dealer is embedded as a nested DealerFxViewModel parcel.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model

import android.os.Parcel
import android.os.Parcelable

data class AppointmentViewModel(
    val dealer: DealerFxViewModel? = null,
    var customerId: String? = null,
    var appointmentId: Int? = null,
    val datetime: String? = null,
    var vin: String? = null,
    var odometer: String? = null,
    val transportation: String? = null,
    val customerComments: String? = null,
    var dealerRecommendedServices: List<DealerServiceViewModel>? = null,
    var factoryRecommendedServices: List<DealerServiceViewModel>? = null,
    var repairServices: List<DealerServiceViewModel>? = null
) : Parcelable {

    /**
     * Rebuilds the object from a parcel written by writeToParcel; each read consumes the next
     * value, so this argument order is the wire format.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(DealerFxViewModel::class.java.classLoader),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        arrayListOf<DealerServiceViewModel>().apply {
            // Each list is read into a fresh ArrayList, so a list written as null comes back
            // empty, not null; filterIsInstance drops any element that is not a
            // DealerServiceViewModel.
            parcel.readArrayList(
                DealerServiceViewModel::class.java.classLoader
            )?.let { addAll(it.filterIsInstance<DealerServiceViewModel>()) }
        },
        arrayListOf<DealerServiceViewModel>().apply {
            parcel.readArrayList(
                DealerServiceViewModel::class.java.classLoader
            )?.let { addAll(it.filterIsInstance<DealerServiceViewModel>()) }
        },
        arrayListOf<DealerServiceViewModel>().apply {
            parcel.readArrayList(
                DealerServiceViewModel::class.java.classLoader
            )?.let { addAll(it.filterIsInstance<DealerServiceViewModel>()) }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(dealer, flags)
        parcel.writeString(customerId)
        parcel.writeValue(appointmentId)
        parcel.writeString(datetime)
        parcel.writeString(vin)
        parcel.writeString(odometer)
        parcel.writeString(transportation)
        parcel.writeString(customerComments)
        // writeArray records the element count, or -1 for a null list, and writes each element
        // with its type, which is the layout readArrayList in the constructor expects.
        parcel.writeArray(dealerRecommendedServices?.toTypedArray())
        parcel.writeArray(factoryRecommendedServices?.toTypedArray())
        parcel.writeArray(repairServices?.toTypedArray())
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so it becomes the static field the platform looks up when unparcelling;
     * newArray returns null slots for the caller to fill.
     */
    companion object CREATOR : Parcelable.Creator<AppointmentViewModel> {
        override fun createFromParcel(parcel: Parcel): AppointmentViewModel {
            return AppointmentViewModel(parcel)
        }

        override fun newArray(size: Int): Array<AppointmentViewModel?> {
            return arrayOfNulls(size)
        }
    }
}
