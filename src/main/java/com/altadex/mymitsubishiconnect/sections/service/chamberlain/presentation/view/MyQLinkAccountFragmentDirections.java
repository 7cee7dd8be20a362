/*
 * Builds the one argument-free action out of the link-account screen. The target comes from the
 * nav graph.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view;

import com.altadex.mymitsubishiconnect.R;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class MyQLinkAccountFragmentDirections {
  public static NavDirections actionOpenNextScreen() {
    return new ActionOnlyNavDirections(R.id.action_myQLinkAccountFragment_open_next_screen);
  }
}
