/*
 * Empty final class with no declared fields or methods.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.charge;

public final class EvChargingFragmentKt {

}
