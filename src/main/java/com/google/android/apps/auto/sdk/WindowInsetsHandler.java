package com.google.android.apps.auto.sdk;

import android.view.WindowInsets;

/**
 * Applies the insets of one kind (the type InsetsListener was made with) to a car window.
 */
interface WindowInsetsHandler {
    WindowInsets applyInsets(int insetType, WindowInsets insets);
}
