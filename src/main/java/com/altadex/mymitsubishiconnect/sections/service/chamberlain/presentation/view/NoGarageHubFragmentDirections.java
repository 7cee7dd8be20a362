/*
 * Builds the navigation requests this fragment can issue: a plain action with no arguments, and an
 * action carrying one boolean flag. The flag action keeps its value in a map and copies it into a
 * Bundle when the navigation library asks for arguments. Callers get instances only through the
 * two static factory methods, because the flag class's constructor is private.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.altadex.mymitsubishiconnect.R;

import java.util.HashMap;

public class NoGarageHubFragmentDirections {
  @NonNull
  public static NavDirections actionHubDefault() {
    // ActionOnlyNavDirections carries just the action id and an empty argument Bundle, so the
    // destination reached this way receives no values.
    return new ActionOnlyNavDirections(R.id.action_noGarageHubFragment_hub_default);
  }

  @NonNull
  public static ActionNoGarageDoorFragmentToMyQSettingsFragment actionToMyQSettings(
      boolean disableSelectGarageDoorOption) {
    return new ActionNoGarageDoorFragmentToMyQSettingsFragment(disableSelectGarageDoorOption);
  }

  public static class ActionNoGarageDoorFragmentToMyQSettingsFragment implements NavDirections {
    /**
     * Raw map from argument name to boxed value; the only constructor always puts the flag, so
     * every containsKey check below passes for instances built here.
     */
    private final HashMap arguments = new HashMap();

    private ActionNoGarageDoorFragmentToMyQSettingsFragment(boolean disableSelectGarageDoorOption) {
      arguments.put("disableSelectGarageDoorOption", disableSelectGarageDoorOption);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("disableSelectGarageDoorOption")) {
        boolean disableSelectGarageDoorOption = (boolean) arguments.get("disableSelectGarageDoorOption");
        __outBundle.putBoolean("disableSelectGarageDoorOption", disableSelectGarageDoorOption);
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_noGarageDoorFragment_to_myQSettingsFragment;
    }

    @SuppressWarnings("unchecked")
    public boolean isDisableSelectGarageDoorOption() {
      // Unboxes the stored Boolean; because the constructor always stores this key, the lookup
      // never returns null and the unboxing cannot throw.
      return (boolean) arguments.get("disableSelectGarageDoorOption");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionNoGarageDoorFragmentToMyQSettingsFragment that = (ActionNoGarageDoorFragmentToMyQSettingsFragment) object;
      // Two instances are equal only when they hold the same flag and the same action id, so the
      // factory called with true and with false gives unequal objects.
      if (arguments.containsKey("disableSelectGarageDoorOption") != that.arguments.containsKey("disableSelectGarageDoorOption")) {
        return false;
      }
      if (isDisableSelectGarageDoorOption() != that.isDisableSelectGarageDoorOption()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // With the flag true this gives 31*1+1 = 32, then 32*31 plus the action id; equal objects
      // share flag and id, so they hash alike.
      result = 31 * result + (isDisableSelectGarageDoorOption() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionNoGarageDoorFragmentToMyQSettingsFragment(actionId=" + getActionId() + "){"
          + "disableSelectGarageDoorOption=" + isDisableSelectGarageDoorOption()
          + "}";
    }
  }
}
