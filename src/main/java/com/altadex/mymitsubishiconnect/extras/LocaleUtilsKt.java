/*
 * Final class with no members, so it offers nothing to call.
 */
package com.altadex.mymitsubishiconnect.extras;

public final class LocaleUtilsKt {
}
