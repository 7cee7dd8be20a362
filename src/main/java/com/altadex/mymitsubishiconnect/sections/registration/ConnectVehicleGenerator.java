/*
 * Builds the ConnectVehicleSection when changeSection asks for it. The activity, the params map
 * and the account are read from the AutoPairingInstructionsSection reached through the dismiss
 * callback's owner field.
 */
package com.altadex.mymitsubishiconnect.sections.registration;

import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.registration.connect.ConnectVehicleSection;

class ConnectVehicleGenerator implements Section.IGenerator {
	final ConnectVehicleDismissCallback dismissCallback;

	ConnectVehicleGenerator(ConnectVehicleDismissCallback callback) {
		this.dismissCallback=callback;
	}

	@Override
	public Section generate() {
		return new ConnectVehicleSection(this.dismissCallback.owner.mainActivity(), this.dismissCallback.owner.params, this.dismissCallback.owner.pairingInfo);
	}
}
