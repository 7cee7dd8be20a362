/*
 * Packages a chosen garage door's details into a navigation request. The static factory hands six
 * values to a private constructor, which rejects null strings and stores all six in a map. The
 * navigation library later reads the action id and calls getArguments, which copies each stored
 * value into a Bundle under the same key the getters use. equals, hashCode and toString all read
 * back through those getters, so they see the same stored values.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.altadex.mymitsubishiconnect.R;

import java.util.HashMap;

public class SelectGarageDoorFragmentDirections {
  @NonNull
  public static ActionSelectGarageDoorFragmentToSelectedGarageDoorFragment actionToSelectedGarageDoor(
      @NonNull String garageName, boolean isSelected, @NonNull String serialNumber,
      @NonNull String deviceState, boolean canRemoteOpen, boolean canRemoteClose) {
    // This factory is the only way to build the action; the androidx @NonNull annotations are
    // hints rather than run-time checks, so the constructor itself tests the three strings and
    // throws IllegalArgumentException on null.
    return new ActionSelectGarageDoorFragmentToSelectedGarageDoorFragment(garageName, isSelected, serialNumber, deviceState, canRemoteOpen, canRemoteClose);
  }

  public static class ActionSelectGarageDoorFragmentToSelectedGarageDoorFragment implements NavDirections {
    /**
     * Raw map from argument name to boxed value; the constructor fills all six keys, so each
     * containsKey branch in getArguments and equals is taken for instances built here.
     */
    private final HashMap arguments = new HashMap();

    private ActionSelectGarageDoorFragmentToSelectedGarageDoorFragment(@NonNull String garageName,
        boolean isSelected, @NonNull String serialNumber, @NonNull String deviceState,
        boolean canRemoteOpen, boolean canRemoteClose) {
      // Each string is checked just before it is stored, so a null serialNumber throws after
      // garageName and isSelected are already in the map, and that object is never returned to the
      // caller.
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

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      // A fresh Bundle is built on every call, so changes the receiver makes to it do not reach
      // this object's map.
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("garageName")) {
        String garageName = (String) arguments.get("garageName");
        __outBundle.putString("garageName", garageName);
      }
      if (arguments.containsKey("isSelected")) {
        // The cast unboxes the stored Boolean; the constructor always stores this key, so the
        // value is never null here.
        boolean isSelected = (boolean) arguments.get("isSelected");
        __outBundle.putBoolean("isSelected", isSelected);
      }
      if (arguments.containsKey("serialNumber")) {
        String serialNumber = (String) arguments.get("serialNumber");
        __outBundle.putString("serialNumber", serialNumber);
      }
      if (arguments.containsKey("deviceState")) {
        String deviceState = (String) arguments.get("deviceState");
        __outBundle.putString("deviceState", deviceState);
      }
      if (arguments.containsKey("canRemoteOpen")) {
        boolean canRemoteOpen = (boolean) arguments.get("canRemoteOpen");
        __outBundle.putBoolean("canRemoteOpen", canRemoteOpen);
      }
      if (arguments.containsKey("canRemoteClose")) {
        boolean canRemoteClose = (boolean) arguments.get("canRemoteClose");
        __outBundle.putBoolean("canRemoteClose", canRemoteClose);
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_selectGarageDoorFragment_to_selectedGarageDoorFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getGarageName() {
      // Never null for an instance built by the constructor, which rejects a null garageName
      // before storing it.
      return (String) arguments.get("garageName");
    }

    @SuppressWarnings("unchecked")
    public boolean isSelected() {
      // This getter and the other boolean getters unbox a value the constructor always stores, so
      // they cannot throw on a missing key.
      return (boolean) arguments.get("isSelected");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getSerialNumber() {
      return (String) arguments.get("serialNumber");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getDeviceState() {
      return (String) arguments.get("deviceState");
    }

    @SuppressWarnings("unchecked")
    public boolean isCanRemoteOpen() {
      return (boolean) arguments.get("canRemoteOpen");
    }

    @SuppressWarnings("unchecked")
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
      ActionSelectGarageDoorFragmentToSelectedGarageDoorFragment that = (ActionSelectGarageDoorFragmentToSelectedGarageDoorFragment) object;
      // For each argument, equality first compares whether the key is present on both sides and
      // then compares the values, strings with equals and booleans with !=; matching six values
      // and action id make two instances equal.
      if (arguments.containsKey("garageName") != that.arguments.containsKey("garageName")) {
        return false;
      }
      // Null-aware comparison: if this side's name is null the other must be null too, otherwise
      // the two names must be equal as strings.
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
      // Folds the six values and the action id with the 31-multiplier pattern in the order equals
      // checks them; starting from 1, garageName "A" (hash 65) gives 31*1+65 = 96, then isSelected
      // true gives 96*31+1 = 2977.
      result = 31 * result + (getGarageName() != null ? getGarageName().hashCode() : 0);
      result = 31 * result + (isSelected() ? 1 : 0);
      result = 31 * result + (getSerialNumber() != null ? getSerialNumber().hashCode() : 0);
      result = 31 * result + (getDeviceState() != null ? getDeviceState().hashCode() : 0);
      result = 31 * result + (isCanRemoteOpen() ? 1 : 0);
      result = 31 * result + (isCanRemoteClose() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Shows the action id and all six values; the strings appear as stored, without quotes.
      return "ActionSelectGarageDoorFragmentToSelectedGarageDoorFragment(actionId=" + getActionId() + "){"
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
