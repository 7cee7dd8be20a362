/*
 * Rebuilds MarkerOptions from a SafeParcel-formatted Parcel. Nineteen locals start at defaults,
 * and the loop reads field headers up to the object's end, overwriting one local per recognized
 * field id. The values are then passed positionally to the MarkerOptions constructor. The
 * id-to-local mapping and the argument order must match how the parcel was written; swapping two
 * same-typed floats would still compile but would put values in the wrong place.
 */
package maps.model;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.LatLng;

public final class MarkerOptionsCreator implements Parcelable.Creator<MarkerOptions> {
    @Override
    public final MarkerOptions createFromParcel(Parcel in) {
        int size = SafeParcelReader.validateObjectHeader(in);
        LatLng position = null;
        String title = null;
        String snippet = null;
        float rotation = 0.0f;
        // Defaults apply when a field is absent: alpha 1.0, info-window anchor (0.5, 0.0), visible
        // false, and zero or null for the rest.
        float alpha = 1.0f;
        float zIndex = 0.0f;
        IBinder iconRemote = null;
        IBinder leftRemote = null;
        String description = null;
        boolean flat = false;
        boolean draggable = false;
        boolean visible = false;
        int color = 0;
        int markerType = 0;
        float rawAnchorU = 0.0f;
        float rawAnchorV = 0.0f;
        float rawInfoWindowAnchorU = 0.5f;
        float rawInfoWindowAnchorV = 0.0f;
        float elevation = 0.0f;

        while(in.dataPosition() < size) {
            int header = SafeParcelReader.readHeader(in);
            int parameter = SafeParcelReader.getFieldId(header);
            switch(parameter) {
                case 2:
                    position = SafeParcelReader.createParcelable(in, header, LatLng.CREATOR);
                    break;
                case 3:
                    title = SafeParcelReader.createString(in, header);
                    break;
                case 4:
                    snippet = SafeParcelReader.createString(in, header);
                    break;
                case 5:
                    // The icon and the field 18 value are kept as raw IBinder references and
                    // passed on unconverted.
                    iconRemote = SafeParcelReader.readIBinder(in, header);
                    break;
                case 6:
                    rawAnchorU = SafeParcelReader.readFloat(in, header);
                    break;
                case 7:
                    rawAnchorV = SafeParcelReader.readFloat(in, header);
                    break;
                case 8:
                    draggable = SafeParcelReader.readBoolean(in, header);
                    break;
                case 9:
                    visible = SafeParcelReader.readBoolean(in, header);
                    break;
                case 10:
                    flat = SafeParcelReader.readBoolean(in, header);
                    break;
                case 11:
                    rotation = SafeParcelReader.readFloat(in, header);
                    break;
                case 12:
                    rawInfoWindowAnchorU = SafeParcelReader.readFloat(in, header);
                    break;
                case 13:
                    rawInfoWindowAnchorV = SafeParcelReader.readFloat(in, header);
                    break;
                case 14:
                    alpha = SafeParcelReader.readFloat(in, header);
                    break;
                case 15:
                    zIndex = SafeParcelReader.readFloat(in, header);
                    break;
                // The default label sits mid-switch but only runs for ids with no case, such as 16
                // or anything above 21; those fields are skipped by length.
                default:
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
                case 17:
                    color = SafeParcelReader.readInt(in, header);
                    break;
                case 18:
                    leftRemote = SafeParcelReader.readIBinder(in, header);
                    break;
                case 19:
                    markerType = SafeParcelReader.readInt(in, header);
                    break;
                case 20:
                    description = SafeParcelReader.createString(in, header);
                    break;
                case 21:
                    // This is the last case, so it needs no break; a case added after it would
                    // need one here.
                    elevation = SafeParcelReader.readFloat(in, header);
            }
        }

        // Confirms that reading ended exactly at the object's end.
        SafeParcelReader.ensureAtEnd(in, size);
        return new MarkerOptions(position, title, snippet, iconRemote, rawAnchorU, rawAnchorV, draggable, visible, flat, rotation, rawInfoWindowAnchorU, rawInfoWindowAnchorV, alpha, zIndex, color, leftRemote, markerType, description, elevation);
    }

    @Override
    public final MarkerOptions[] newArray(int size) {
        return new MarkerOptions[size];
    }
}
