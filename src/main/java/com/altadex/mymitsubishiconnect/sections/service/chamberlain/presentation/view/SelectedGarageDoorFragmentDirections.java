/*
 * Offers one navigation action that carries a single boolean flag, built through a static factory
 * and a private constructor that stores the flag in a map. getArguments copies the flag into a
 * fresh Bundle under the key the getter reads, and equals and hashCode compare the flag together
 * with the action id.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.altadex.mymitsubishiconnect.R;

import java.util.HashMap;

public class SelectedGarageDoorFragmentDirections {
  @NonNull
  public static ActionSelectedGarageDoorFragmentToMyQSettingsFragment actionToMyQSettings(
      boolean disableSelectGarageDoorOption) {
    return new ActionSelectedGarageDoorFragmentToMyQSettingsFragment(disableSelectGarageDoorOption);
  }

  public static class ActionSelectedGarageDoorFragmentToMyQSettingsFragment implements NavDirections {
    /**
     * Always holds the one key the constructor puts, so the getter's unboxing never meets a null.
     */
    private final HashMap arguments = new HashMap();

    private ActionSelectedGarageDoorFragmentToMyQSettingsFragment(
        boolean disableSelectGarageDoorOption) {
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
      return R.id.action_selectedGarageDoorFragment_to_myQSettingsFragment;
    }

    @SuppressWarnings("unchecked")
    public boolean isDisableSelectGarageDoorOption() {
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
      ActionSelectedGarageDoorFragmentToMyQSettingsFragment that = (ActionSelectedGarageDoorFragmentToMyQSettingsFragment) object;
      // Equal only to another instance of this exact class with the same flag and action id; the
      // one-flag action in NoGarageHubFragmentDirections is never equal to it, because getClass
      // differs.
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
      // With the flag false this gives 31*1+0 = 31, then 31*31 = 961 plus the action id.
      result = 31 * result + (isDisableSelectGarageDoorOption() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSelectedGarageDoorFragmentToMyQSettingsFragment(actionId=" + getActionId() + "){"
          + "disableSelectGarageDoorOption=" + isDisableSelectGarageDoorOption()
          + "}";
    }
  }
}
