/*
 * Loads the user's upcoming service appointments and favorite dealers, maps them to view models
 * and hands them to the view; search sends the favorites list minus one dealer code to the server.
 * Each call shows the progress bar at once, then does its use-case work in a coroutine launched on
 * the injected scope and updates the view from there. The dealers field links the two: load fills
 * it, search builds its request from it and replaces it on success. dispose cancels the scope, so
 * it must come last.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter

import com.altadex.mymitsubishiconnect.extras.mapper.Mapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerAppointmentModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.FavoriteDealersModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.params.GetDealersParams
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.params.ServiceParams
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.LocationParameterProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.appointment.GetUpcomingAppointmentsUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.dealer.GetFavoriteDealersUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.dealer.RemoveFavoriteDealerUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.AppointmentViewModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.DealerFxViewModel
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class DealerServicesPresenter(
    val view: DealerServicesContract.View,
    private val removeFavoriteDealerUseCase: RemoveFavoriteDealerUseCase,
    private val getFavoriteDealersUseCase: GetFavoriteDealersUseCase,
    private val getUpcomingAppointmentsUseCase: GetUpcomingAppointmentsUseCase,
    private val appointmentMapper: Mapper<DealerAppointmentModel, AppointmentViewModel>,
    private val dealersMapper: Mapper<DealerModel, DealerFxViewModel>,
    private val parametersProvider: ParametersProvider,
    private val parameters: LocationParameterProvider,
    private val coroutineScope: CoroutineScope
) : DealerServicesContract.Presenter {

    /**
     * Favorites as last loaded or confirmed; search reads it to build the list it sends.
     */
    private var dealers = mutableListOf<DealerFxViewModel>()

    override fun load() {
        view.showProgressBar()
        // Appointments are fetched first, then dealers, one after the other, and the view gets
        // both only after the second call returns.
        coroutineScope.launch {
            val result = getUpcomingAppointmentsUseCase.execute(
                ServiceParams(
                    vin = parametersProvider.getVin(),
                    token = parametersProvider.getToken()
                )
            )
            // Any non-success result yields an empty list, and no error reaches the view.
            val upcomingAppointments = when (result) {
                is ResultAPI.OnSuccess -> appointmentMapper.mapCollection(result.data)
                else -> listOf<AppointmentViewModel>()
            }
            when (val favoritesDealers = getFavoriteDealersUseCase.getFavoriteDealersForUser(
                GetDealersParams(
                    vehicleLocationModel = parameters.getVehicleLocation(),
                    distance = 0
                )
            )) {
                is ResultAPI.OnSuccess -> {
                    // sortedBy puts dealers with a null geolocation or distance first, since nulls
                    // sort lowest: distances null, 5, 2 sort as null, 2, 5.
                    dealers = dealersMapper.mapCollection(favoritesDealers.data.sortedBy { it.geolocation?.distance }).toMutableList()
                }
                else -> {
                    dealers = mutableListOf()
                }
            }
            view.hideProgressBar()
            view.showServices(upcomingAppointments)
            // The view is given the full dealers list here, unlike search, which shows only the
            // server-matched subset.
            view.showRecommendedServices(dealers)
        }
    }


    override fun search(dealerCode: String) {
        view.showProgressBar()
        // A copy, so dealers loses the dealer only once the server confirms the removal.
        val favoriteDealers = dealers.toMutableList()
        // A dealer is identified by its id, or by its dealer code when it has no id
        favoriteDealers.removeAll { it.id?.takeIf { x -> x.isNotEmpty() } ?: it.dealerCode == dealerCode }
        coroutineScope.launch {
            // The request carries the remaining dealers' non-empty ids and codes as separate
            // lists, so a dealer with both adds to each.
            val ids = favoriteDealers.mapNotNull { it.id }.filter { it.isNotEmpty() }
            val codes = favoriteDealers.mapNotNull { it.dealerCode }.filter { it.isNotEmpty() }
            when (val result =
                removeFavoriteDealerUseCase.execute(FavoriteDealersModel(ids.toMutableList(), codes.toMutableList()))) {
                is ResultAPI.OnSuccess -> {
                    // dealers changes only here; on error it keeps the removed dealer.
                    dealers = favoriteDealers
                    view.hideProgressBar()
                    // Only dealers the server still lists are shown, though dealers keeps all of
                    // favoriteDealers.
                    view.showRecommendedServices(
                        matchFavorites(
                            dealers,
                            result.data.dealershipCodes + result.data.dealershipIds
                        )
                    )
                }
                is ResultAPI.OnError -> view.hideProgressBar()
            }
        }
    }

    private fun matchFavorites(
        dealers: List<DealerFxViewModel>,
        favorites: List<String>
    ): List<DealerFxViewModel> {
        // A dealer is kept if either its id or its dealer code appears among the returned strings:
        // with A (id "1") and B (code "X") and favorites ["X"], only B remains.
        return dealers.filter {
            favorites.contains(it.id) || favorites.contains(it.dealerCode)
        }.toMutableList()
    }

    override fun dispose() {
        // Coroutines launched on a cancelled scope do not run, so a later load or search would
        // show the progress bar and never hide it.
        coroutineScope.cancel()
    }
}
