/*
 * Builds the navigation actions out of the settings screen. Three of them carry no arguments and
 * open screens chosen by their nav-graph ids. Two carry a single fromSettingsScreen flag, toward
 * the terms-and-conditions screen and the garage-door selection screen. Each flag-carrying class
 * stores the flag in a private map during its private constructor. getArguments, the getter,
 * equals, hashCode and toString all read the flag from that map. The static factories are the only
 * way to create these classes, so every instance has the flag set.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view;

import com.altadex.mymitsubishiconnect.R;
import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import java.util.HashMap;

public class MyQSettingsFragmentDirections {
  /**
   * Returns the concrete class, so the caller can read the flag back before navigating.
   */
  public static ActionMyQSettingsFragmentToChamberlainTermsAndConditionsFragment actionMyQSettingsFragmentToChamberlainTermsAndConditionsFragment(
      boolean fromSettingsScreen) {
    return new ActionMyQSettingsFragmentToChamberlainTermsAndConditionsFragment(fromSettingsScreen);
  }

  /**
   * The first, second and third screen actions differ only in their action id. Each yields an
   * empty Bundle.
   */
  public static NavDirections actionOpenFirstScreen() {
    return new ActionOnlyNavDirections(R.id.action_myQSettingsFragment_open_first_screen);
  }

  public static NavDirections actionOpenSecondScreen() {
    return new ActionOnlyNavDirections(R.id.action_myQSettingsFragment_open_second_screen);
  }

  public static NavDirections actionOpenThirdScreen() {
    return new ActionOnlyNavDirections(R.id.action_myQSettingsFragment_open_third_screen);
  }

  /**
   * Takes the same single flag as the terms action, but is bound to a different action id.
   */
  public static ActionMyQSettingsFragmentToSelectGarageDoorFragment actionMyQSettingsFragmentToSelectGarageDoorFragment(
      boolean fromSettingsScreen) {
    return new ActionMyQSettingsFragmentToSelectGarageDoorFragment(fromSettingsScreen);
  }

  public static class ActionMyQSettingsFragmentToChamberlainTermsAndConditionsFragment implements NavDirections {
    /**
     * Holds one boxed flag, written only by the constructor.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionMyQSettingsFragmentToChamberlainTermsAndConditionsFragment(
        boolean fromSettingsScreen) {
      this.arguments.put("fromSettingsScreen", fromSettingsScreen);
    }

    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // This check always passes, so the flag is always written to the Bundle.
      if (arguments.containsKey("fromSettingsScreen")) {
        boolean value = (boolean) arguments.get("fromSettingsScreen");
        __result.putBoolean("fromSettingsScreen", value);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_myQSettingsFragment_to_chamberlainTermsAndConditionsFragment;
    }

    public boolean isFromSettingsScreen() {
      return (boolean) arguments.get("fromSettingsScreen");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionMyQSettingsFragmentToChamberlainTermsAndConditionsFragment that = (ActionMyQSettingsFragmentToChamberlainTermsAndConditionsFragment) object;
      // Checks key presence, then value, then action id. An object of the sibling class with the
      // same flag fails earlier, at the getClass check.
      if (arguments.containsKey("fromSettingsScreen") != that.arguments.containsKey("fromSettingsScreen")) {
        return false;
      }
      if (isFromSettingsScreen() != that.isFromSettingsScreen()) {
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
      // Example: false gives 31 * 1 + 0 = 31, then 31 * 31 + actionId = 961 + actionId.
      result = 31 * result + (isFromSettingsScreen() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionMyQSettingsFragmentToChamberlainTermsAndConditionsFragment(actionId=" + getActionId() + "){"
          + "fromSettingsScreen=" + isFromSettingsScreen()
          + "}";
    }
  }

  public static class ActionMyQSettingsFragmentToSelectGarageDoorFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionMyQSettingsFragmentToSelectGarageDoorFragment(boolean fromSettingsScreen) {
      // The flag is autoboxed into the map. This is the only write the map ever sees.
      this.arguments.put("fromSettingsScreen", fromSettingsScreen);
    }

    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("fromSettingsScreen")) {
        boolean value = (boolean) arguments.get("fromSettingsScreen");
        __result.putBoolean("fromSettingsScreen", value);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // This id is all that separates this action from the terms action, since both carry the same
      // argument.
      return R.id.action_myQSettingsFragment_to_selectGarageDoorFragment;
    }

    public boolean isFromSettingsScreen() {
      return (boolean) arguments.get("fromSettingsScreen");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionMyQSettingsFragmentToSelectGarageDoorFragment that = (ActionMyQSettingsFragmentToSelectGarageDoorFragment) object;
      if (arguments.containsKey("fromSettingsScreen") != that.arguments.containsKey("fromSettingsScreen")) {
        return false;
      }
      if (isFromSettingsScreen() != that.isFromSettingsScreen()) {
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
      result = 31 * result + (isFromSettingsScreen() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Shares its format with the terms action. Only the class name and the id tell the two
      // apart.
      return "ActionMyQSettingsFragmentToSelectGarageDoorFragment(actionId=" + getActionId() + "){"
          + "fromSettingsScreen=" + isFromSettingsScreen()
          + "}";
    }
  }
}
