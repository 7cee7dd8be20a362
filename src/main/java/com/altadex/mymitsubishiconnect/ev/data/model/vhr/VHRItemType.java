/*
 * Lists five item kinds, each with an int viewType from 0 to 4 that equals its ordinal, so every
 * kind has a distinct code. getEntries returns EnumEntries cached once from values().
 */
package com.altadex.mymitsubishiconnect.ev.data.model.vhr;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum VHRItemType {
  ISSUE(0),
  STATUS(1),
  MILEAGETRACKER(2),
  CHARGINGHISTORY(3),
  DRIVING_SCORE(4);

  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

  private final int viewType;

  VHRItemType(int i) {
    this.viewType = i;
  }

  public static EnumEntries getEntries() {
    return entries;
  }

  public final int getViewType() {
    return this.viewType;
  }
}
