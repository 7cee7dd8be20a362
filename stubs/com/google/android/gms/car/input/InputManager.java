// Stand-in for Android Auto's InputManager (the head unit can't be had here): the head unit's
// keyboard. startInput connects it to an editable through the editable's input connection, which
// it keeps until stopInput finishes any composing text and lets it go.
package com.google.android.gms.car.input;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public class InputManager {
    private InputConnection connection;
    private CarEditable editable;

    public boolean isInputActive() {
        return connection != null;
    }

    public void startInput(CarEditable editable) {
        stopInput();
        EditorInfo info = new EditorInfo();
        InputConnection created = editable.onCreateInputConnection(info);
        if (created == null) return;
        this.editable = editable;
        this.connection = created;
        editable.setInputEnabled(true);
    }

    public void stopInput() {
        if (connection == null) return;
        connection.finishComposingText();
        editable.setInputEnabled(false);
        connection = null;
        editable = null;
    }
}
