package com.google.android.apps.auto.sdk;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * Gives the head unit's keyboard a connection to the text field being edited.
 */
public interface InputConnectionProvider {
    InputConnection createInputConnection(EditorInfo outAttrs);
}
