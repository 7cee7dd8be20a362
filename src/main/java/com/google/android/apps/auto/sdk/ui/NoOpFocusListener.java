package com.google.android.apps.auto.sdk.ui;

import android.view.View;

// A focus change listener that does nothing
final class NoOpFocusListener implements View.OnFocusChangeListener {

  /**
   * One shared instance; the private constructor keeps it the only one.
   */
  static final View.OnFocusChangeListener NO_OP_LISTENER = new NoOpFocusListener();

  private NoOpFocusListener() {
    // no-op
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus) {
    // no op
  }
}
