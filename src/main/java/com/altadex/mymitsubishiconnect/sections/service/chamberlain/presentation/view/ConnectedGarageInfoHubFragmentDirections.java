/*
 * Builds the one argument-free action out of the connected garage info hub screen. Its destination
 * is fixed by the action id.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view;

import com.altadex.mymitsubishiconnect.R;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class ConnectedGarageInfoHubFragmentDirections {
  public static NavDirections actionOpenNextScreen() {
    return new ActionOnlyNavDirections(R.id.action_connectedGarageInfoHubFragment_open_next_screen);
  }
}
