/*
 * Rebuilds a LatLng from a SafeParcel-formatted Parcel. It reads doubles from field 2 as latitude
 * and field 3 as longitude up to the object's end position, skipping other field ids.
 */
package maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.LatLng;

public final class LatLngCreator implements Parcelable.Creator<LatLng> {
    @Override
    public final LatLng createFromParcel(Parcel in) {
        int size = SafeParcelReader.validateObjectHeader(in);
        // A field missing from the parcel leaves its coordinate at 0.0, so an empty object yields
        // LatLng(0.0, 0.0).
        double lat = 0.0D;
        double lng = 0.0D;
        while(in.dataPosition() < size) {
            int header = SafeParcelReader.readHeader(in);
            int parameter = SafeParcelReader.getFieldId(header);

            switch(parameter) {
                case 2:
                    lat = SafeParcelReader.readDouble(in, header);
                    break;
                case 3:
                    lng = SafeParcelReader.readDouble(in, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, header);
            }
        }

        // Confirms that reading ended exactly at the declared end before constructing.
        SafeParcelReader.ensureAtEnd(in, size);
        return new LatLng(lat, lng);
    }

    @Override
    public final LatLng[] newArray(int size) {
        return new LatLng[size];
    }
}
