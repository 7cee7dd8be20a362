package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

/**
 * Action from the link screen onward; it carries no arguments.
 */
public class MyQLinkAccountFragmentDirections {
  public static NavDirections actionOpenNextScreen() {
    return new ActionOnlyNavDirections(2131361886);
  }
}
