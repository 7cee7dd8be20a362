package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.provider

import android.content.res.Resources
import com.altadex.mymitsubishiconnect.extras.CoroutineFactory
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection.ServiceSharedPreferenceInstance
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection.UseCaseProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.FindDealerContract
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.FindDealerPresenter
import com.altadex.mymitsubishiconnect.sections.service.injection.VehicleParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.presentation.mapper.DealerMapper
import com.altadex.mymitsubishiconnect.sections.service.presentation.mapper.GeolocationMapper
import com.altadex.mymitsubishiconnect.sections.service.presentation.parameter.LocaleUnitConverter
import com.altadex.mymitsubishiconnect.sections.service.presentation.parameter.VehicleLocationProvider

/**
 * The provider for Find Dealers Presenter.
 * @property useCaseProvider Service dealer use case provider.
 * @property geolocationMapper Mapper for displayed geolocation.
 */
class FindDealerProvider {
    /**
     * Cached after first use; the add favorite use case is still built on every call because it
     * needs the Resources passed to createPresenter, which this provider never keeps.
     */
    private val useCaseProvider: UseCaseProvider by lazy(FindDealerUseCaseProviderFactory)
    /**
     * Unlike the other providers, this one holds no parameters field; the parameters provider
     * exists only inside the mapper's LocaleUnitConverter.
     */
    private val geolocationMapper: GeolocationMapper by lazy(FindDealerGeolocationMapperFactory)

    /**
     * Creates an implementation of [FindDealerContract.Presenter].
     * @param view View to be used.
     * @param resources Resources used to create the add favorite dealer use case.
     * @return New FindDealers presenter instance.
     */
    fun createPresenter(view: FindDealerContract.View, resources: Resources): FindDealerContract.Presenter = FindDealerPresenter(
        view = view,
        // Create the get dealers use case
        getDealersUseCase = useCaseProvider.createGetDealersUseCase(),
        // Create the get favorite dealers use case
        getFavoriteDealersUseCase = useCaseProvider.createGetFavoriteDealersUseCase(),
        // Create the add favorite dealer use case
        addFavoriteDealerUseCase = useCaseProvider.createAddFavoriteDealerUseCase(resources),
        // Create the remove favorite dealer use case
        removeFavoriteDealerUseCase = useCaseProvider.createRemoveFavoriteDealerUseCase(),
        // Create the dealer mapper
        dealersMapper = DealerMapper(geolocationMapper),
        parameters = VehicleLocationProvider(ServiceSharedPreferenceInstance.getPreferenceHelper()),
        coroutineScope = CoroutineFactory.createScope(),
        languageComponent = LanguageComponentProvider.getComponent()
    )
}

/**
 * Called at most once per provider instance by the lazy delegate.
 */
private val FindDealerUseCaseProviderFactory = {
    // Create the use case provider
    UseCaseProvider()
}
/**
 * Builds its own parameters provider, so this unit converter is not shared with other providers.
 * It runs once per FindDealerProvider, and the mapper is reused by every dealer mapper it creates.
 */
private val FindDealerGeolocationMapperFactory = {
    // Create the geolocation mapper
    GeolocationMapper(LocaleUnitConverter(VehicleParametersProvider().createParametersProvider()))
}
