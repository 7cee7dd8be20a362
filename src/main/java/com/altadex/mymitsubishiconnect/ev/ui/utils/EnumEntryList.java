/*
 * Abstract class that declares no members, so subclasses inherit nothing from it.
 */
package com.altadex.mymitsubishiconnect.ev.ui.utils;

public abstract class EnumEntryList {
}
