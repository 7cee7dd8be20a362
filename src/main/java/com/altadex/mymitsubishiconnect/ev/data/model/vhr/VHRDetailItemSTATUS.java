/*
 * Lists three states, each carrying a fixed int code from 0 to 2 that equals its ordinal.
 * getEntries returns a Kotlin EnumEntries built once from values().
 */
package com.altadex.mymitsubishiconnect.ev.data.model.vhr;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum VHRDetailItemSTATUS {
  LOADING(0),
  COMPLETE(1),
  ERROR(2);

  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

  private final int status;

  VHRDetailItemSTATUS(int i) {
    this.status = i;
  }

  public static EnumEntries getEntries() {
    return entries;
  }

  public final int getStatus() {
    return this.status;
  }
}
