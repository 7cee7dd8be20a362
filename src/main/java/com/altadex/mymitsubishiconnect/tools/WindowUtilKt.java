/*
 * Declares a final class with no members, so it carries no behaviour.
 */
package com.altadex.mymitsubishiconnect.tools;

public final class WindowUtilKt {
}
