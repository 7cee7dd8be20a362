/*
 * Exposes one argument-free navigation action, returned as an ActionOnlyNavDirections that holds
 * only its action id and an empty argument Bundle.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view;

import com.altadex.mymitsubishiconnect.R;
import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class PurchaseMyqFragmentDirections {
  @NonNull
  public static NavDirections actionDefault() {
    return new ActionOnlyNavDirections(R.id.action_purchaseMyqFragment_default);
  }
}
