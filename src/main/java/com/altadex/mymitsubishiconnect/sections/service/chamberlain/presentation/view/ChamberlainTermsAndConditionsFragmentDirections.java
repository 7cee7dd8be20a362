package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

/**
 * Action from the terms screen onward. It carries no arguments, so getArguments gives an empty
 * Bundle.
 */
public class ChamberlainTermsAndConditionsFragmentDirections {
  public static NavDirections actionOpenNextScreen() {
    return new ActionOnlyNavDirections(2131361866);
  }
}
