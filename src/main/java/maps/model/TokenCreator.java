/*
 * Rebuilds a Token from a SafeParcel-formatted Parcel, keeping the string in field 2 and skipping
 * every other field up to the object's end.
 */
package maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class TokenCreator implements Parcelable.Creator<Token> {
    @Override
    public final Token createFromParcel(Parcel in) {
        int size = SafeParcelReader.validateObjectHeader(in);
        // Stays null when field 2 is absent; if field 2 repeats, the last value read is kept.
        String s = null;
        while(in.dataPosition() < size) {
            int header = SafeParcelReader.readHeader(in);
            int parameter = SafeParcelReader.getFieldId(header);
            if (parameter != 2) {
                SafeParcelReader.skipUnknownField(in, header);
            } else {
                s = SafeParcelReader.createString(in, header);
            }
        }

        SafeParcelReader.ensureAtEnd(in, size);
        return new Token(s);
    }

    @Override
    public final Token[] newArray(int size) {
        return new Token[size];
    }
}
