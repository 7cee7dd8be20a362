/*
 * Builds the single argument-free action that leaves the terms-and-conditions screen. Its target
 * is set by the action id in the nav graph.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view;

import com.altadex.mymitsubishiconnect.R;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class ChamberlainTermsAndConditionsFragmentDirections {
  public static NavDirections actionOpenNextScreen() {
    return new ActionOnlyNavDirections(R.id.action_chamberlainTermsAndConditionsFragment_open_next_screen);
  }
}
