/*
 * Declares an empty interface; implementing it adds no methods or state.
 */
package com.altadex.mymitsubishiconnect.sections.vhr.warning;

public interface CaseEquatable {
}
