/*
 * Presents the vehicle health report in demo mode by giving VHRPresenter all of its dependencies
 * unchanged and overriding only the data sources. VHR properties come from a bundled asset chosen
 * by the current country, the vehicle is the first demo vehicle from DemoHelper, and charging
 * history is always reported as NotAvailable.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.vhr

import com.valrira.atsp.service.model.Vehicle
import com.valrira.atsp.service.model.property.VehicleProperty
import com.altadex.mymitsubishiconnect.ev.domain.usecase.vhr.VHRROUseCase
import com.altadex.mymitsubishiconnect.ev.firebase.EvFirebaseAnalytics
import com.altadex.mymitsubishiconnect.ev.injection.EvErrorMapperProvider
import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.VHRPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.repository.ChargingHistoryGetDataUseCase
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository.MileageTrackerGetDataUseCase
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper
import kotlinx.coroutines.CoroutineScope

class VHRPresenterDemoMode(
    parameters: EvParametersProvider,
    scope: CoroutineScope,
    vhrROUseCase: VHRROUseCase,
    mileageTrackerGetDataUseCase: MileageTrackerGetDataUseCase,
    chargingHistoryGetDataUseCase: ChargingHistoryGetDataUseCase,
    analytics: EvFirebaseAnalytics,
    errorMapperProvider: EvErrorMapperProvider
) : VHRPresenter(
    parameters,
    scope,
    vhrROUseCase,
    mileageTrackerGetDataUseCase,
    chargingHistoryGetDataUseCase,
    analytics,
    errorMapperProvider
) {
    private val errorMapper = errorMapperProvider
    /**
     * Ignores the vehicle's configuration, so charging history counts as not offered in demo mode.
     */
    override fun getChargingHistoryROStatus(): ROStatusType {
        return ROStatusType.NotAvailable
    }

    override fun getVHRProperties(): List<VehicleProperty>? {
        // A null country makes region?.code null and falls to the else branch, as does every
        // country except Canada, so the US set is the fallback.
        val region =
            LanguageComponentProvider.getComponent().getCountry()
        // Canada uses its own demo VHR data set
        val key = when (region?.code) {
            RegionAndCountry.CountryEnum.CANADA.code -> DemoHelper.vhrDemoCa
            else -> DemoHelper.vhrDemoUs
        }

        // Reads the asset through the view's context, so this depends on requiredMvpView()
        // returning a view; the result is copied into a new mutable list before it is returned.
        return DemoHelper.loadVhrFromAsset(requiredMvpView().context(), key).toMutableList()
    }

    override fun fetchVHRProperty(errorMsg: String) {
        super.fetchVHRProperty(errorMsg)
    }

    /**
     * Uses the same first demo vehicle as the other demo sections and
     * EvParametersProviderStub.getVehicle.
     */
    override fun getVehicleContext(): Vehicle {
        return DemoHelper.createVehicleArray()[0]
    }

    override fun loadData(forceRefresh: Boolean) {
        super.loadData(forceRefresh)
    }
}
