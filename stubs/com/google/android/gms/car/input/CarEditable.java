// Stand-in for Android Auto's CarEditable: a text field the head unit's keyboard types into.
package com.google.android.gms.car.input;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public interface CarEditable {
    InputConnection onCreateInputConnection(EditorInfo outAttrs);

    void setInputEnabled(boolean enabled);

    void setCarEditableListener(CarEditableListener listener);
}
