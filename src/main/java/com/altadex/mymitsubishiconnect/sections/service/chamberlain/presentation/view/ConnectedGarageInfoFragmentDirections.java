/*
 * Builds the one argument-free action out of the connected garage info screen. The nav graph
 * decides where that action leads.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view;

import com.altadex.mymitsubishiconnect.R;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class ConnectedGarageInfoFragmentDirections {
  public static NavDirections actionOpenNextScreen() {
    return new ActionOnlyNavDirections(R.id.action_connectedGarageInfoFragment_open_next_screen);
  }
}
