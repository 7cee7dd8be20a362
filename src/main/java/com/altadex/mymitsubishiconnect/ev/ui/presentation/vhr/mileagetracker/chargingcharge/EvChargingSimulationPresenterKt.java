/*
 * Holds only a public static String constant named TAG.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.mileagetracker.chargingcharge;

public final class EvChargingSimulationPresenterKt {

    public static final String TAG = "SettingChargingChargePresenter";
}
