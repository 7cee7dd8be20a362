package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.local

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection.PreferenceHelper

/**
 *-------------------------------------------
 * Project MyMitsubishiConnect.
 *-------------------------------------------
 */
class FactoryServicesLocalDataSourceImpl (
    private val preferenceHelper: PreferenceHelper
) : FactoryServicesLocalDataSource{

}
