/*
 * Declares DevSettings as an empty interface with no members.
 */
package com.altadex.mymitsubishiconnect.sections.getstarted;

public interface DevSettings {
}
