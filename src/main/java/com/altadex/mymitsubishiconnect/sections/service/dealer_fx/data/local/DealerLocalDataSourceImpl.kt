/*
 * Holds a fixed in-memory list of dealers for the dealer local data source, alongside the
 * preference helper passed in at construction. The class body declares only the list.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.local

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.GeolocationModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection.PreferenceHelper

/**
 *-------------------------------------------
 * Project MyMitsubishiConnect.
 *-------------------------------------------
 */
class DealerLocalDataSourceImpl( private val preferenceHelper: PreferenceHelper ) : DealerLocalDataSource {

    /**
     * Four entries share the same ids, street, coordinates, phone and postal code, and differ only
     * in dealer name, city and state. For example, the second entry is in Seattle, WA, yet has the
     * same coordinates and postal code as the others.
     */
    private val dealers =  listOf(
        DealerModel("100790","100790","Example Dealer One","Hayward","CA",null,"100 Example Ave",null,GeolocationModel(37.65415,-122.07033,0.3),
            "+1 555-010-0100",null,"94544",false, false),
        DealerModel("100790","100790","Example Dealer Two","Seattle","WA",null,"100 Example Ave",null,GeolocationModel(37.65415,-122.07033,0.3),
        "+1 555-010-0100",null,"94544",false, false),
        DealerModel("100790","100790","Example Dealer Three","Oakland","CA",null,"100 Example Ave",null,GeolocationModel(37.65415,-122.07033,0.3),
        "+1 555-010-0100",null,"94544",false, false),
        DealerModel("100790","100790","Example Dealer Four","San Francisco","CA",null,"100 Example Ave",null,GeolocationModel(37.65415,-122.07033,0.3),
        "+1 555-010-0100",null,"94544",false, false)
    )

}
