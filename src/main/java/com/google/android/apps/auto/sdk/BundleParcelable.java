/*
 * Lets a subclass describe its state once, as a Bundle, and reuse it for both parcelling and text
 * output. writeToParcel and toString each build a fresh Bundle, let writeToBundle fill it, then
 * write or print it.
 */
package com.google.android.apps.auto.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class BundleParcelable implements Parcelable {
    protected abstract void readFromBundle(Bundle bundle);
    protected abstract void writeToBundle(Bundle bundle);

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        writeToBundle(bundle);
        dest.writeBundle(bundle);
    }

    @Override
    public String toString() {
        Bundle bundle = new Bundle();
        writeToBundle(bundle);
        return bundle.toString();
    }
}
