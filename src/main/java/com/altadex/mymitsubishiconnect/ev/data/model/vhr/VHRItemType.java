package com.altadex.mymitsubishiconnect.ev.data.model.vhr;

import dorbetia.EnumEntriesFactory;
import dorbetia.PointEvaluator;

public enum VHRItemType {
  ISSUE(0),
  STATUS(1),
  MILEAGETRACKER(2),
  CHARGINGHISTORY(3),
  DRIVING_SCORE(4);

  private static final PointEvaluator entries = EnumEntriesFactory.enumEntriesOf(values());

  /**
   * viewType values are distinct, from 0 to 4. They are set explicitly rather than taken from
   * ordinal.
   */
  private final int viewType;

  VHRItemType(int i) {
    this.viewType = i;
  }

  public static PointEvaluator getEntries() {
    return entries;
  }

  public final int getViewType() {
    return this.viewType;
  }
}
