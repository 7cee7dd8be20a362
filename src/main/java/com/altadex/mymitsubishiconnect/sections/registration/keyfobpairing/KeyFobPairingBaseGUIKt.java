/*
 * Declares an empty final class with no fields or methods.
 */
package com.altadex.mymitsubishiconnect.sections.registration.keyfobpairing;

public final class KeyFobPairingBaseGUIKt {
}
