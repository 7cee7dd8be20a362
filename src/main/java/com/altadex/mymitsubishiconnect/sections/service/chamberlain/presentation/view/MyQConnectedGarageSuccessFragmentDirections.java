/*
 * Builds the one action from the connected-garage success screen to the garage door list. That
 * action carries a single boolean, fromSuccessScreen. The private constructor stores it in a map,
 * and getArguments, the getter, equals, hashCode and toString all read it back from there. The
 * static factory is the only way to make an instance, so the flag is always present.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view;

import com.altadex.mymitsubishiconnect.R;
import android.os.Bundle;

import androidx.navigation.NavDirections;

import java.util.HashMap;

public class MyQConnectedGarageSuccessFragmentDirections {
  /**
   * The only public way to create the action, since its constructor is private.
   */
  public static ActionMyQConnectedGarageSuccessFragmentToGarageDoorListFragment actionMyQConnectedGarageSuccessFragmentToGarageDoorListFragment(
      boolean fromSuccessScreen) {
    return new ActionMyQConnectedGarageSuccessFragmentToGarageDoorListFragment(fromSuccessScreen);
  }

  public static class ActionMyQConnectedGarageSuccessFragmentToGarageDoorListFragment implements NavDirections {
    /**
     * Holds one boxed flag. Only the constructor writes it.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionMyQConnectedGarageSuccessFragmentToGarageDoorListFragment(
        boolean fromSuccessScreen) {
      this.arguments.put("fromSuccessScreen", fromSuccessScreen);
    }

    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // This check always passes, so the Bundle always contains fromSuccessScreen.
      if (arguments.containsKey("fromSuccessScreen")) {
        boolean value = (boolean) arguments.get("fromSuccessScreen");
        __result.putBoolean("fromSuccessScreen", value);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_myQConnectedGarageSuccessFragment_to_garageDoorListFragment;
    }

    /**
     * The flag is read back by unboxing the stored Boolean.
     */
    public boolean isFromSuccessScreen() {
      return (boolean) arguments.get("fromSuccessScreen");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionMyQConnectedGarageSuccessFragmentToGarageDoorListFragment that = (ActionMyQConnectedGarageSuccessFragmentToGarageDoorListFragment) object;
      if (arguments.containsKey("fromSuccessScreen") != that.arguments.containsKey("fromSuccessScreen")) {
        return false;
      }
      if (isFromSuccessScreen() != that.isFromSuccessScreen()) {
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
      // Example: true gives 31 * 1 + 1 = 32, then 31 * 32 + actionId. False gives 31, then 961 +
      // actionId.
      result = 31 * result + (isFromSuccessScreen() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionMyQConnectedGarageSuccessFragmentToGarageDoorListFragment(actionId=" + getActionId() + "){"
          + "fromSuccessScreen=" + isFromSuccessScreen()
          + "}";
    }
  }
}
