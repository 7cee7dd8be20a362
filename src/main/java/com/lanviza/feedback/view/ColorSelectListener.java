/*
 * Receives the swatch view and its color when pressed.
 */
package com.lanviza.feedback.view;

import android.view.View;

public interface ColorSelectListener {
    void onColorSelected(View view, int color);
}
