/*
 * Declares an empty final class with no fields or methods.
 */
package com.altadex.mymitsubishiconnect.sections.smartrouteplanner;

public final class SyraNixPlannerFragmentKt {
}
