/*
 * Builds the ParametersProvider for the services section from the shared preference helper in
 * ServiceSharedPreferenceInstance and the vehicle currently selected in AppData.
 */
package com.altadex.mymitsubishiconnect.sections.service.injection;

import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider;
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection.ServiceSharedPreferenceInstance;
import com.altadex.mymitsubishiconnect.sections.service.presentation.parameter.ValriraParametersProvider;

public final class VehicleParametersProvider {

    /**
     * The selected vehicle is read at each call, so a provider made before a vehicle is selected
     * does not see that selection.
     */
    public final ParametersProvider createParametersProvider() {
        return new ValriraParametersProvider(
                ServiceSharedPreferenceInstance.instance.getPreferenceHelper(),
                AppData.getInstance().getSelectedVehicle());
    }
}
