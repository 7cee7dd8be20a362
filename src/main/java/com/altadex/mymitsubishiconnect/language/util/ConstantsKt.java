/*
 * Empty final class with no members.
 */
package com.altadex.mymitsubishiconnect.language.util;

public final class ConstantsKt {
}
