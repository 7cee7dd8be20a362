/*
 * Builds the navigation actions that leave the garage door list: one back action without
 * arguments, plus three actions that carry arguments, toward a settings screen and two garage-door
 * screens. Each action with arguments is a NavDirections whose private constructor fills a private
 * map once. getArguments copies that map into a new Bundle, and getActionId gives the nav-graph
 * action. equals, hashCode and toString all read the same map through typed getters. The static
 * factories are the only way to create these objects, so every instance has every key set.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view;

import com.altadex.mymitsubishiconnect.R;
import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import java.util.HashMap;

public class GarageDoorListFragmentDirections {
  /**
   * The return type is the concrete class rather than NavDirections, so a caller can still read
   * the flag back through isDisableSelectGarageDoorOption.
   */
  public static ActionGarageDoorListFragmentToMyQSettingsFragment actionGarageDoorListFragmentToMyQSettingsFragment(
      boolean disableSelectGarageDoorOption) {
    return new ActionGarageDoorListFragmentToMyQSettingsFragment(disableSelectGarageDoorOption);
  }

  /**
   * The Bundle from this action is empty; only the action id travels.
   */
  public static NavDirections actionGarageDoorListFragmentBack() {
    return new ActionOnlyNavDirections(R.id.action_garageDoorListFragment_back);
  }

  /**
   * Throws IllegalArgumentException if garageName, serialNumber or deviceState is null. The checks
   * run in that order, so only the first null string is reported.
   */
  public static ActionGarageDoorListFragmentToSelectGarageDoorFragment actionGarageDoorListFragmentToSelectGarageDoorFragment(
      String garageName, boolean isSelected, String serialNumber,
      String deviceState, boolean fromSettingsScreen) {
    return new ActionGarageDoorListFragmentToSelectGarageDoorFragment(garageName, isSelected, serialNumber, deviceState, fromSettingsScreen);
  }

  /**
   * Takes the same three non-null strings and isSelected as the factory above. In place of
   * fromSettingsScreen it takes two flags, canRemoteOpen and canRemoteClose.
   */
  public static ActionGarageDoorListFragmentToSelectedGarageDoorFragment actionGarageDoorListFragmentToSelectedGarageDoorFragment(
      String garageName, boolean isSelected, String serialNumber,
      String deviceState, boolean canRemoteOpen, boolean canRemoteClose) {
    return new ActionGarageDoorListFragmentToSelectedGarageDoorFragment(garageName, isSelected, serialNumber, deviceState, canRemoteOpen, canRemoteClose);
  }

  public static class ActionGarageDoorListFragmentToMyQSettingsFragment implements NavDirections {
    /**
     * A raw map from argument name to boxed value. Only the constructor writes to it, so its
     * contents are fixed once the object exists.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionGarageDoorListFragmentToMyQSettingsFragment(
        boolean disableSelectGarageDoorOption) {
      this.arguments.put("disableSelectGarageDoorOption", disableSelectGarageDoorOption);
    }

    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The constructor always puts this key, so the check passes for every instance and the
      // Bundle always carries the flag.
      if (arguments.containsKey("disableSelectGarageDoorOption")) {
        boolean value = (boolean) arguments.get("disableSelectGarageDoorOption");
        __result.putBoolean("disableSelectGarageDoorOption", value);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_garageDoorListFragment_to_myQSettingsFragment;
    }

    /**
     * The cast unboxes the stored Boolean. It cannot meet a missing key, because the constructor
     * always sets it.
     */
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
      ActionGarageDoorListFragmentToMyQSettingsFragment that = (ActionGarageDoorListFragmentToMyQSettingsFragment) object;
      // First compares whether each side has the key, then compares the values, then the action
      // id. These are the same fields hashCode folds in, so equal objects hash alike.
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
      // Example: with the flag true, result becomes 31 * 1 + 1 = 32, and the next line gives 31 *
      // 32 + actionId = 992 + actionId. With the flag false, the first step gives 31.
      result = 31 * result + (isDisableSelectGarageDoorOption() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Prints the class name, the numeric action id and the flag, for example
      // ...(actionId=<id>){disableSelectGarageDoorOption=true}.
      return "ActionGarageDoorListFragmentToMyQSettingsFragment(actionId=" + getActionId() + "){"
          + "disableSelectGarageDoorOption=" + isDisableSelectGarageDoorOption()
          + "}";
    }
  }

  /**
   * Carries three strings and two flags: garage name, selection, serial number, device state and
   * fromSettingsScreen.
   */
  public static class ActionGarageDoorListFragmentToSelectGarageDoorFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionGarageDoorListFragmentToSelectGarageDoorFragment(String garageName,
        boolean isSelected, String serialNumber, String deviceState,
        boolean fromSettingsScreen) {
      // Each string is checked before it is stored. A throw leaves no object behind, so a
      // half-filled map never escapes.
      if (garageName == null) {
        throw new IllegalArgumentException("Argument \"garageName\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("garageName", garageName);
      this.arguments.put("isSelected", isSelected);
      if (serialNumber == null) {
        throw new IllegalArgumentException("Argument \"serialNumber\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("serialNumber", serialNumber);
      if (deviceState == null) {
        throw new IllegalArgumentException("Argument \"deviceState\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("deviceState", deviceState);
      this.arguments.put("fromSettingsScreen", fromSettingsScreen);
    }

    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Strings go in with putString and flags with putBoolean. A reader must use the matching
      // getter type and the exact key spelling to get them back.
      if (arguments.containsKey("garageName")) {
        String value = (String) arguments.get("garageName");
        __result.putString("garageName", value);
      }
      if (arguments.containsKey("isSelected")) {
        boolean value = (boolean) arguments.get("isSelected");
        __result.putBoolean("isSelected", value);
      }
      if (arguments.containsKey("serialNumber")) {
        String value = (String) arguments.get("serialNumber");
        __result.putString("serialNumber", value);
      }
      if (arguments.containsKey("deviceState")) {
        String value = (String) arguments.get("deviceState");
        __result.putString("deviceState", value);
      }
      if (arguments.containsKey("fromSettingsScreen")) {
        boolean value = (boolean) arguments.get("fromSettingsScreen");
        __result.putBoolean("fromSettingsScreen", value);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_garageDoorListFragment_to_selectGarageDoorFragment;
    }

    /**
     * Never returns null for an instance built here, because the constructor rejects a null name.
     */
    public String getGarageName() {
      return (String) arguments.get("garageName");
    }

    public boolean isSelected() {
      return (boolean) arguments.get("isSelected");
    }

    public String getSerialNumber() {
      return (String) arguments.get("serialNumber");
    }

    public String getDeviceState() {
      return (String) arguments.get("deviceState");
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
      ActionGarageDoorListFragmentToSelectGarageDoorFragment that = (ActionGarageDoorListFragmentToSelectGarageDoorFragment) object;
      if (arguments.containsKey("garageName") != that.arguments.containsKey("garageName")) {
        return false;
      }
      // This comparison is null-tolerant. Since none of the three strings can be null in these
      // objects, it comes down to String.equals.
      if (getGarageName() != null ? !getGarageName().equals(that.getGarageName()) : that.getGarageName() != null) {
        return false;
      }
      if (arguments.containsKey("isSelected") != that.arguments.containsKey("isSelected")) {
        return false;
      }
      if (isSelected() != that.isSelected()) {
        return false;
      }
      if (arguments.containsKey("serialNumber") != that.arguments.containsKey("serialNumber")) {
        return false;
      }
      if (getSerialNumber() != null ? !getSerialNumber().equals(that.getSerialNumber()) : that.getSerialNumber() != null) {
        return false;
      }
      if (arguments.containsKey("deviceState") != that.arguments.containsKey("deviceState")) {
        return false;
      }
      if (getDeviceState() != null ? !getDeviceState().equals(that.getDeviceState()) : that.getDeviceState() != null) {
        return false;
      }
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
      // The fields are folded in declaration order, each multiplied by 31 once more than the next.
      // Swapping the order changes the hash value but not equality.
      result = 31 * result + (getGarageName() != null ? getGarageName().hashCode() : 0);
      result = 31 * result + (isSelected() ? 1 : 0);
      result = 31 * result + (getSerialNumber() != null ? getSerialNumber().hashCode() : 0);
      result = 31 * result + (getDeviceState() != null ? getDeviceState().hashCode() : 0);
      result = 31 * result + (isFromSettingsScreen() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Lists every argument after the action id, in the order the constructor stores them.
      return "ActionGarageDoorListFragmentToSelectGarageDoorFragment(actionId=" + getActionId() + "){"
          + "garageName=" + getGarageName()
          + ", isSelected=" + isSelected()
          + ", serialNumber=" + getSerialNumber()
          + ", deviceState=" + getDeviceState()
          + ", fromSettingsScreen=" + isFromSettingsScreen()
          + "}";
    }
  }

  /**
   * Has the same shape as the class above, but swaps fromSettingsScreen for canRemoteOpen and
   * canRemoteClose. The two classes use different action ids.
   */
  public static class ActionGarageDoorListFragmentToSelectedGarageDoorFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionGarageDoorListFragmentToSelectedGarageDoorFragment(String garageName,
        boolean isSelected, String serialNumber, String deviceState,
        boolean canRemoteOpen, boolean canRemoteClose) {
      // Uses the same null checks and order as the sibling constructor: garageName, then
      // serialNumber, then deviceState.
      if (garageName == null) {
        throw new IllegalArgumentException("Argument \"garageName\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("garageName", garageName);
      this.arguments.put("isSelected", isSelected);
      if (serialNumber == null) {
        throw new IllegalArgumentException("Argument \"serialNumber\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("serialNumber", serialNumber);
      if (deviceState == null) {
        throw new IllegalArgumentException("Argument \"deviceState\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("deviceState", deviceState);
      this.arguments.put("canRemoteOpen", canRemoteOpen);
      this.arguments.put("canRemoteClose", canRemoteClose);
    }

    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("garageName")) {
        String value = (String) arguments.get("garageName");
        __result.putString("garageName", value);
      }
      if (arguments.containsKey("isSelected")) {
        boolean value = (boolean) arguments.get("isSelected");
        __result.putBoolean("isSelected", value);
      }
      if (arguments.containsKey("serialNumber")) {
        String value = (String) arguments.get("serialNumber");
        __result.putString("serialNumber", value);
      }
      if (arguments.containsKey("deviceState")) {
        String value = (String) arguments.get("deviceState");
        __result.putString("deviceState", value);
      }
      // Both remote flags are always present, so the Bundle always holds six entries.
      if (arguments.containsKey("canRemoteOpen")) {
        boolean value = (boolean) arguments.get("canRemoteOpen");
        __result.putBoolean("canRemoteOpen", value);
      }
      if (arguments.containsKey("canRemoteClose")) {
        boolean value = (boolean) arguments.get("canRemoteClose");
        __result.putBoolean("canRemoteClose", value);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_garageDoorListFragment_to_selectedGarageDoorFragment;
    }

    public String getGarageName() {
      return (String) arguments.get("garageName");
    }

    public boolean isSelected() {
      return (boolean) arguments.get("isSelected");
    }

    public String getSerialNumber() {
      return (String) arguments.get("serialNumber");
    }

    public String getDeviceState() {
      return (String) arguments.get("deviceState");
    }

    /**
     * Unboxes the stored flag. The key is always set by the constructor.
     */
    public boolean isCanRemoteOpen() {
      return (boolean) arguments.get("canRemoteOpen");
    }

    public boolean isCanRemoteClose() {
      return (boolean) arguments.get("canRemoteClose");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionGarageDoorListFragmentToSelectedGarageDoorFragment that = (ActionGarageDoorListFragmentToSelectedGarageDoorFragment) object;
      if (arguments.containsKey("garageName") != that.arguments.containsKey("garageName")) {
        return false;
      }
      if (getGarageName() != null ? !getGarageName().equals(that.getGarageName()) : that.getGarageName() != null) {
        return false;
      }
      if (arguments.containsKey("isSelected") != that.arguments.containsKey("isSelected")) {
        return false;
      }
      if (isSelected() != that.isSelected()) {
        return false;
      }
      if (arguments.containsKey("serialNumber") != that.arguments.containsKey("serialNumber")) {
        return false;
      }
      if (getSerialNumber() != null ? !getSerialNumber().equals(that.getSerialNumber()) : that.getSerialNumber() != null) {
        return false;
      }
      if (arguments.containsKey("deviceState") != that.arguments.containsKey("deviceState")) {
        return false;
      }
      if (getDeviceState() != null ? !getDeviceState().equals(that.getDeviceState()) : that.getDeviceState() != null) {
        return false;
      }
      // The two remote flags take part in equality after the three strings and isSelected.
      if (arguments.containsKey("canRemoteOpen") != that.arguments.containsKey("canRemoteOpen")) {
        return false;
      }
      if (isCanRemoteOpen() != that.isCanRemoteOpen()) {
        return false;
      }
      if (arguments.containsKey("canRemoteClose") != that.arguments.containsKey("canRemoteClose")) {
        return false;
      }
      if (isCanRemoteClose() != that.isCanRemoteClose()) {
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
      result = 31 * result + (getGarageName() != null ? getGarageName().hashCode() : 0);
      result = 31 * result + (isSelected() ? 1 : 0);
      result = 31 * result + (getSerialNumber() != null ? getSerialNumber().hashCode() : 0);
      result = 31 * result + (getDeviceState() != null ? getDeviceState().hashCode() : 0);
      // Each remote flag adds 1 or 0 before the next multiply, so open-only and close-only
      // instances give different hashes.
      result = 31 * result + (isCanRemoteOpen() ? 1 : 0);
      result = 31 * result + (isCanRemoteClose() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Prints both remote flags last, after the device state.
      return "ActionGarageDoorListFragmentToSelectedGarageDoorFragment(actionId=" + getActionId() + "){"
          + "garageName=" + getGarageName()
          + ", isSelected=" + isSelected()
          + ", serialNumber=" + getSerialNumber()
          + ", deviceState=" + getDeviceState()
          + ", canRemoteOpen=" + isCanRemoteOpen()
          + ", canRemoteClose=" + isCanRemoteClose()
          + "}";
    }
  }
}
