/*
 * Drives a dealer-finder screen. It loads dealers for the vehicle's location and search radius,
 * then loads the saved favourites, flags each dealer, and shows either the filtered list or, when
 * there are no dealers, the country. Selecting a dealer toggles its favourite state: the updated
 * id and code lists are sent, and on success the cached favourites are replaced, the dealers are
 * re-flagged and the last query is reapplied. The shared state is favoriteDealers, dealers and
 * query. loadDealers must succeed through the favourites load before selectDealer is called,
 * because favoriteDealers is lateinit.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter

import com.altadex.mymitsubishiconnect.extras.extensions.orDefault
import com.altadex.mymitsubishiconnect.language.LanguageComponent
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.FavoriteDealersModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.params.GetDealersParams
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.LocationParameterProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.dealer.AddFavoriteDealerUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.dealer.GetDealersUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.dealer.GetFavoriteDealersUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.dealer.RemoveFavoriteDealerUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.DealerFxViewModel
import com.altadex.mymitsubishiconnect.sections.service.presentation.mapper.DealerMapper
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FindDealerPresenter(
    val view: FindDealerContract.View,
    private val getDealersUseCase: GetDealersUseCase,
    private val getFavoriteDealersUseCase: GetFavoriteDealersUseCase,
    private val addFavoriteDealerUseCase: AddFavoriteDealerUseCase,
    private val removeFavoriteDealerUseCase: RemoveFavoriteDealerUseCase,
    private val dealersMapper: DealerMapper,
    private val parameters: LocationParameterProvider,
    private val coroutineScope: CoroutineScope,
    private val languageComponent: LanguageComponent
) : FindDealerContract.Presenter {

    /**
     * Assigned only when loading the favourites succeeds. addFavorite and removeFavorite read it,
     * so selecting a dealer earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var favoriteDealers: FavoriteDealersModel
    /**
     * Full list with favourite flags set; search filters a view of it and never narrows it.
     */
    private var dealers: List<DealerFxViewModel> = mutableListOf()
    /**
     * Last query entered, reapplied after each favourite change so the view keeps its filter.
     */
    private var query = ""

    override fun selectDealer(dealer: DealerFxViewModel) {
        view.showProgressBar()

        // The id is used only when the dealer has an id and no code; otherwise the code is used,
        // and a null code sends nothing. For example, id "A1" with no code sends "A1", while id
        // "A1" with code "C7" sends "C7".
        if (dealer.isFavorite) {
            if (!dealer.id.isNullOrEmpty() && dealer.dealerCode.isNullOrEmpty()) {
                removeFavorite(dealer.id)
            } else {
                dealer.dealerCode?.let { removeFavorite(it) }
            }
        } else {
            if (!dealer.id.isNullOrEmpty() && dealer.dealerCode.isNullOrEmpty()) {
                addFavorite(dealer.id)
            } else {
                dealer.dealerCode?.let { addFavorite(it) }
            }
        }
    }

    private fun addFavorite(id: String) {
        val newFavorites = FavoriteDealersModel(
            favoriteDealers.dealershipIds.toMutableList(),
            favoriteDealers.dealershipCodes.toMutableList()
        )
        // The value goes to dealershipIds if it matches some dealer's id and no dealer's code, and
        // to dealershipCodes if it matches any dealer's code. If it matches neither, the unchanged
        // lists are still sent.
        when {
            dealers.map { it.id }.contains(id) && !dealers.map { it.dealerCode }
                .contains(id) -> newFavorites.dealershipIds.add(id)
            dealers.map { it.dealerCode }.contains(id) -> newFavorites.dealershipCodes.add(id)

        }
        coroutineScope.launch {
            when (val result = addFavoriteDealerUseCase.execute(newFavorites)) {
                is ResultAPI.OnSuccess -> {
                    // The server's answer replaces the cached lists, so the flags follow what was
                    // saved rather than what was requested.
                    favoriteDealers.dealershipCodes = result.value.dealershipCodes
                    favoriteDealers.dealershipIds = result.value.dealershipIds
                    dealers = markFavorites(
                        dealers,
                        favoriteDealers.dealershipCodes.plus(favoriteDealers.dealershipIds)
                    )
                    view.hideProgressBar()
                    // This calls search rather than refreshDealerList, so the list view stays in
                    // place even if it is empty.
                    search(query)
                }
                is ResultAPI.OnError -> {
                    view.hideProgressBar()
                    view.showError(result.value)
                }
            }
        }
    }

    private fun removeFavorite(id: String) {
        // Works on copies, so the cached favourites change only once the server confirms the
        // removal.
        val newFavorites = FavoriteDealersModel(
            favoriteDealers.dealershipIds.toMutableList(),
            favoriteDealers.dealershipCodes.toMutableList()
        )
        // The value may be either an id or a code, so it is removed from both lists, including
        // every duplicate.
        newFavorites.dealershipCodes.removeAll { it == id }
        newFavorites.dealershipIds.removeAll { it == id }
        coroutineScope.launch {
            when (val result = removeFavoriteDealerUseCase.execute(newFavorites)) {
                is ResultAPI.OnSuccess -> {
                    favoriteDealers.dealershipIds = result.value.dealershipIds
                    favoriteDealers.dealershipCodes = result.value.dealershipCodes
                    dealers = markFavorites(
                        dealers,
                        favoriteDealers.dealershipIds.plus(favoriteDealers.dealershipCodes)
                    )
                    search(query)
                }
                is ResultAPI.OnError -> view.showError(result.value)
            }
            // Runs after either branch, so the progress bar is hidden on both success and error.
            view.hideProgressBar()
        }
    }

    override fun search(query: String) {
        this.query = query
        // An empty query shows all dealers. Otherwise a dealer matches only when its whole title,
        // city or state equals the query, ignoring case. For example, "miami" matches city "Miami"
        // but not "Miami Beach".
        val result = if (query.isEmpty()) dealers
        else dealers.filter {
            it.title.orDefault().equals(this.query, true) ||
                    it.city.orDefault().equals(this.query, true) ||
                    it.state.orDefault().equals(this.query, true)
        }
        view.showDealers(result)
    }

    override fun showDealerDetails(dealer: DealerFxViewModel) {
        view.showSelectedDealer(dealer)
    }

    override fun loadDealers() {
        view.showProgressBar()
        // Location and radius are read from the provider each time dealers are loaded.
        val params =
            GetDealersParams(parameters.getVehicleLocation(), parameters.getSearchRadius())
        coroutineScope.launch {
            when (val result = getDealersUseCase.execute(params)) {
                is ResultAPI.OnSuccess -> {
                    // The mapped dealers are not shown yet; the progress bar stays up until the
                    // favourites request finishes.
                    loadFavoriteDealers(dealersMapper.mapCollection(result.value))
                }
                is ResultAPI.OnError -> {
                    view.hideProgressBar()
                    view.showError(result.value)
                }
            }
        }
    }

    private fun loadFavoriteDealers(list: List<DealerFxViewModel>) {
        coroutineScope.launch {
            when (val result = getFavoriteDealersUseCase.loadFavoriteDealers()) {
                is ResultAPI.OnSuccess -> {
                    // A new model is built from the result's lists. Later add and remove calls
                    // replace these lists by assignment.
                    favoriteDealers = FavoriteDealersModel(
                        result.value.dealershipIds,
                        result.value.dealershipCodes
                    )
                    dealers = markFavorites(
                        list,
                        favoriteDealers.dealershipIds.plus(favoriteDealers.dealershipCodes)
                    )
                    view.hideProgressBar()
                    refreshDealerList()
                }
                is ResultAPI.OnError -> {
                    view.hideProgressBar()
                    view.showError(result.value)
                }
            }
        }
    }

    /**
     * Copies every field into new view models and recomputes only isFavorite, which is true when
     * either the id or the code is in favorites. For example, favorites ["C7"] flags a dealer with
     * code "C7" even if its id is absent.
     */
    private fun markFavorites(
        list: List<DealerFxViewModel>,
        favorites: List<String>
    ): List<DealerFxViewModel> {
        return list.map { dealer ->
            DealerFxViewModel(
                dealer.id,
                dealer.dealerCode,
                dealer.title,
                dealer.city,
                dealer.address,
                dealer.country,
                dealer.email,
                dealer.geolocation,
                dealer.phone,
                dealer.sms,
                dealer.state,
                dealer.zip,
                favorites.contains(dealer.id) || favorites.contains(dealer.dealerCode),
                dealer.isSchedulingEnabled
            )
        }.toMutableList()
    }

    /**
     * After the first load, an empty result shows the country from languageComponent instead of an
     * empty list; otherwise the current query is applied.
     */
    private fun refreshDealerList() {
        if (dealers.isEmpty())
            view.showCountry(languageComponent.country)
        else
            search(query)
    }

    companion object
}
