/*
 * Holds one dealer service entry that can be selected, with an optional price and labor hours, and
 * passes it through Android Parcels by writing the fields in a fixed order that the Parcel
 * constructor reads back in the same order.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model

import android.os.Parcel
import android.os.Parcelable

data class DealerServiceViewModel(
    override val id: Int, override val itemName: String, override var isItemSelected: Boolean,
    override var price: String? = "", override var laborHours: Double = 0.0
) :
    SelectableItem, Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing either side alone
     * breaks decoding.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readDouble()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(itemName)
        // Written as 1 or 0; the constructor treats any nonzero byte as true.
        parcel.writeByte(if (isItemSelected) 1 else 0)
        parcel.writeString(price)
        parcel.writeDouble(laborHours)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DealerServiceViewModel> {
        override fun createFromParcel(parcel: Parcel): DealerServiceViewModel {
            return DealerServiceViewModel(parcel)
        }

        override fun newArray(size: Int): Array<DealerServiceViewModel?> {
            return arrayOfNulls(size)
        }
    }
}
