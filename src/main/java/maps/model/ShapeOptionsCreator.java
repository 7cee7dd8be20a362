/*
 * Rebuilds ShapeOptions from a SafeParcel-formatted Parcel. After the object header, the loop
 * reads field headers up to the object's end and maps ids 2 through 10 to the center, radius,
 * stroke width, stroke colour, fill colour, z-index, visibility, geodesic flag and stroke spans.
 * Other ids are skipped, and the nine values are passed positionally to the ShapeOptions
 * constructor.
 */
package maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public final class ShapeOptionsCreator implements Parcelable.Creator<ShapeOptions> {
    @Override
    public final ShapeOptions createFromParcel(Parcel in) {
        int size = SafeParcelReader.validateObjectHeader(in);
        LatLng center = null;
        // Absent fields keep these defaults: zero numbers, false flags, and null for the center
        // and the span list.
        double radius = 0;
        float strokeWidth = 0;
        int strokeColor = 0;
        int fillColor = 0;
        float zIndex = 0;
        boolean visible = false;
        boolean geodesic = false;
        ArrayList<StrokeSpan> spans = null;

        while (in.dataPosition() < size) {
            int header = SafeParcelReader.readHeader(in);
            int parameter = SafeParcelReader.getFieldId(header);

            switch (parameter) {
                case 2:
                    center = SafeParcelReader.createParcelable(in, header, LatLng.CREATOR);
                    break;
                case 3:
                    radius = SafeParcelReader.readDouble(in, header);
                    break;
                case 4:
                    strokeWidth = SafeParcelReader.readFloat(in, header);
                    break;
                case 5:
                    strokeColor = SafeParcelReader.readInt(in, header);
                    break;
                case 6:
                    fillColor = SafeParcelReader.readInt(in, header);
                    break;
                case 7:
                    zIndex = SafeParcelReader.readFloat(in, header);
                    break;
                case 8:
                    visible = SafeParcelReader.readBoolean(in, header);
                    break;
                case 9:
                    geodesic = SafeParcelReader.readBoolean(in, header);
                    break;
                case 10:
                    // Spans arrive as a typed list decoded element by element with
                    // StrokeSpan.CREATOR; an absent field 10 leaves the list null rather than
                    // empty.
                    spans = SafeParcelReader.createTypedList(in, header, StrokeSpan.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }

        // Confirms that reading ended exactly at the object's end.
        SafeParcelReader.ensureAtEnd(in, size);
        return new ShapeOptions(center, radius, strokeWidth, strokeColor, fillColor, zIndex, visible, geodesic, spans);
    }

    @Override
    public final ShapeOptions[] newArray(int size) {
        return new ShapeOptions[size];
    }
}
