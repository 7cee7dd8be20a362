package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class PurchaseMyqFragmentDirections {
  @NonNull
  public static NavDirections actionDefault() {
    // This action takes no arguments, so the destination receives an empty Bundle.
    return new ActionOnlyNavDirections(2131361894);
  }
}
