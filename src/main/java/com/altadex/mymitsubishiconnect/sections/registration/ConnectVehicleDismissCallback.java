/*
 * Handles dismissal of the pairing timeout popup. It posts to the UI thread a section change to
 * ConnectVehicleSection, built by ConnectVehicleGenerator from the owning section.
 */
package com.altadex.mymitsubishiconnect.sections.registration;

import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;

class ConnectVehicleDismissCallback extends IPopupCallback {
	final AutoPairingInstructionsSection owner;

	ConnectVehicleDismissCallback(AutoPairingInstructionsSection owner) {
		this.owner = owner;
	}

	private void navigateToConnectVehicle() {
		this.owner.changeSection(new ConnectVehicleGenerator(this));
	}

	@Override
	public void onPopupDismissed() {
		this.owner.mainActivity().runOnUiThread(() -> this.navigateToConnectVehicle());
	}
}
