/*
 * Empty final holder class with no members.
 */
package com.altadex.mymitsubishiconnect.extras.extensions;

public final class IntentExtKt {
}
