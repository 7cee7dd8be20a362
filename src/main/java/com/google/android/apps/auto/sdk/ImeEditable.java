/*
 * Car editable that hands input connection creation to an InputConnectionProvider, and does
 * nothing on enable or listener changes.
 */
package com.google.android.apps.auto.sdk;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.google.android.gms.car.input.CarEditable;
import com.google.android.gms.car.input.CarEditableListener;

final class ImeEditable implements CarEditable {
    private final InputConnectionProvider provider;

    public ImeEditable(InputConnectionProvider provider) {
        this.provider = provider;
    }

    @Override
    public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The editor attributes are passed straight to the provider, and its connection is
        // returned as is.
        return this.provider.createInputConnection(outAttrs);
    }

    @Override
    public final void setInputEnabled(boolean enabled) {
    }

    @Override
    public final void setCarEditableListener(CarEditableListener listener) {
    }
}
