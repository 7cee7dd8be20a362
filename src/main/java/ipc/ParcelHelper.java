package ipc;

import android.os.IInterface;
import android.os.Parcel;
import android.text.TextUtils;

/**
 * Writes the argument types that the proxies beside RemoteInterfaceProxy send, in the layout the
 * receiving stub reads back.
 */
public final class ParcelHelper {
	private ParcelHelper() {
	}

	public static void writeBoolean(Parcel parcel, boolean value) {
		parcel.writeInt(value ? 1 : 0);
	}

	/**
	 * A presence flag comes first, so null travels as a single 0.
	 */
	public static void writeCharSequence(Parcel parcel, CharSequence text) {
		if (text == null) {
			parcel.writeInt(0);
			return;
		}
		parcel.writeInt(1);
		TextUtils.writeToParcel(text, parcel, 0);
	}

	public static void writeInterface(Parcel parcel, IInterface value) {
		parcel.writeStrongBinder(value == null ? null : value.asBinder());
	}
}
