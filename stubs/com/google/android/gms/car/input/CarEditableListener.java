// Stand-in for Android Auto's CarEditableListener: the head unit's keyboard, which an editable may
// be told about; the car SDK in the tree keeps none, so it has no callbacks.
package com.google.android.gms.car.input;

public interface CarEditableListener {
}
