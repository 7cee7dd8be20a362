/*
 * Rebuilds a LatLngBounds from a SafeParcel-formatted Parcel. It reads the object header to learn
 * where the object ends, then walks field headers up to that position. Field 2 becomes the
 * southwest corner and field 3 the northeast corner, each decoded by LatLng.CREATOR.
 */
package maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class LatLngBoundsCreator implements Parcelable.Creator<LatLngBounds> {
    @Override
    public final LatLngBounds createFromParcel(Parcel in) {
        int size = SafeParcelReader.validateObjectHeader(in);
        LatLng sw = null;
        LatLng ne = null;
        while(in.dataPosition() < size) {
            int header = SafeParcelReader.readHeader(in);
            int parameter = SafeParcelReader.getFieldId(header);

            switch(parameter) {
                case 2:
                    sw = SafeParcelReader.createParcelable(in, header, LatLng.CREATOR);
                    break;
                case 3:
                    ne = SafeParcelReader.createParcelable(in, header, LatLng.CREATOR);
                    break;
                // Unknown field ids are skipped by their encoded length, so extra fields do not
                // break reading.
                default:
                    SafeParcelReader.skipUnknownField(in, header);
            }
        }

        // Checks that reading stopped exactly at the object's end.
        SafeParcelReader.ensureAtEnd(in, size);
        return new LatLngBounds(sw, ne);
    }

    @Override
    public final LatLngBounds[] newArray(int size) {
        return new LatLngBounds[size];
    }
}
