/*
 * Routes a view's window insets to a shared handler, tagged with the inset type fixed at
 * construction, and returns whatever insets the handler gives back.
 */
package com.google.android.apps.auto.sdk;

import android.view.View;
import android.view.WindowInsets;

final class InsetsListener implements View.OnApplyWindowInsetsListener {
    private final WindowInsetsHandler handler;
    private final int insetType;

    InsetsListener(WindowInsetsHandler handler, int insetType) {
        this.handler = handler;
        this.insetType = insetType;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        return this.handler.applyInsets(this.insetType, insets);
    }
}
