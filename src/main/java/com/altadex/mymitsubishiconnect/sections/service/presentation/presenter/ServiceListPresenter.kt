/*
 * Drives a service list screen: getServices fetches the service catalogue, and loadServiceList
 * then fetches subscriptions, stores them on myQConnectionState, filters and orders the catalogue
 * and hands it to the view. Selecting an item records its sku in preferences, then branches by
 * subcategory to dealer consumer creation, a garage connection flow, a dialog chosen from
 * subscription dates, or an external browser. All asynchronous work is launched on the injected
 * coroutineScope, which dispose cancels. The selection checks read the subscriptions that
 * loadServiceList stored, so they depend on that load having succeeded.
 */
package com.altadex.mymitsubishiconnect.sections.service.presentation.presenter

import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.mapper.Mapper
import com.altadex.mymitsubishiconnect.sections.service.ServiceEnum
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.ConnectedGarage
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.ConnectedPackage
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.MyQContext
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.MyQPackage
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.PairedAccount
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.mapper.UserProfileToUserModelMapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.params.UserParams
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.service.GetSubscriptionsUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.service.ServiceListUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.user.CreateConsumerUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.vehicle.GetVehicleStateUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection.PreferenceHelper
import com.altadex.mymitsubishiconnect.sections.service.domain.ServicesResourcesProvider
import com.altadex.mymitsubishiconnect.sections.service.domain.manager.SubscriptionManager
import com.altadex.mymitsubishiconnect.sections.service.domain.model.services.ServiceModel
import com.altadex.mymitsubishiconnect.sections.service.domain.model.subscriptions.SubscriptionModel
import com.altadex.mymitsubishiconnect.sections.service.domain.model.subscriptions.SubscriptionStatus
import com.altadex.mymitsubishiconnect.sections.service.presentation.model.ServiceListModelItem
import com.altadex.mymitsubishiconnect.share.domain.UseCaseException
import com.altadex.mymitsubishiconnect.tools.ResultAPI

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import org.joda.time.DateTime
import org.joda.time.Days

class ServiceListPresenter(val view: ServiceListContract.View, private val subscriptionsUseCase: GetSubscriptionsUseCase,
                           private val serviceUseCase: ServiceListUseCase, private val vehicleStateUseCase: GetVehicleStateUseCase,
                           private val userMapper: UserProfileToUserModelMapper, private val createConsumerUseCase: CreateConsumerUseCase,
                           private val parametersProvider: ParametersProvider, private val resources: ServicesResourcesProvider,
                           private val subscriptionManager: SubscriptionManager, val myQConnectionState: MyQContext,
                           private val servicesMapper: Mapper<ServiceModel, ServiceListModelItem>,
                           private val preferencesHelper: PreferenceHelper,
                           private val coroutineScope: CoroutineScope) : ServiceListContract.Presenter {

    /**
     * Assigned only in motaServiceState when a matching active subscription is found; selectItem
     * reads it only on the two ACTIVE_MOTA states, which are returned only after that assignment.
     */
    private lateinit var activeMota: SubscriptionModel

    override fun selectItem(service: ServiceListModelItem) {
        // Storing the sku before branching lets orderServices put this item first the next time
        // the list is loaded.
        preferencesHelper.putValue(SERVICE_LAST_PRESSED, service.sku)
        when(service.subcategory) {
            ServiceEnum.DEALERFX_SERVICE.subcategory -> {
                // The dealer flow needs a subscription for this subcategory that
                // subscriptionManager accepts as valid; otherwise only the not-available message
                // is shown.
                if(hasActiveSubscription(service)) {
                    createConsumer()
                } else {
                    view.subscriptionNotAvailable(resources.getServicesSubtitle())
                }
            }
            ServiceEnum.CHAMBERLAIN_SERVICE.subcategory -> {
                // The progress bar shown here is hidden at the end of handlerMyQ's coroutine,
                // whichever state branch runs.
                view.showProgressBar()
                handlerMyQ()
            }
            ServiceEnum.MOTA_SERVICE.subcategory -> {
                // NO_TELEMATICS is not matched by name, so it reaches the else branch and shows
                // the dialog with an empty string.
                when(motaServiceState()){
                    MotaState.NO_MOTA_ACTIVE -> view.showDialog(ServiceEnum.MOTA_SERVICE.subcategory)
                    MotaState.ACTIVE_MOTA_EXPIRY_LESS_30_DAYS -> view.showMotaActiveDialog(activeMota,MotaState.ACTIVE_MOTA_EXPIRY_LESS_30_DAYS)
                    MotaState.ACTIVE_MOTA_EXPIRY_MORE_30_DAYS -> view.showMotaActiveDialog(activeMota,MotaState.ACTIVE_MOTA_EXPIRY_MORE_30_DAYS)
                    else -> {
                        view.showDialog("")
                    }
                }
            }
            ServiceEnum.INCARWIFI_SERVICE.subcategory -> {
                view.openInCarWifiInExternalBrowser()
            }
        }
    }

    override fun dispose() {
        // After cancellation, coroutines launched on this scope do not run their bodies, so the
        // presenter cannot be reused after dispose.
        coroutineScope.cancel()
    }

    override fun getServices() {
        view.showProgressBar()

        coroutineScope.launch {
            // On success the data goes to loadServiceList, which launches its own coroutine and
            // hides the progress bar; only the error path hides it here.
            val result = serviceUseCase.run()

            when(result) {
                is ResultAPI.OnSuccess -> { loadServiceList(result.data) }
                is ResultAPI.OnError -> {
                    view.hideProgressBar()
                    view.showError(result.exception)
                }
            }

        }
    }

    /**
     * Keeps ACTIVE entries that belong to one of the four known category and subcategory pairs,
     * are viewable and match the vehicle; MOTA also needs the Japan primary user flag. distinctBy
     * keeps the first entry per subcategory, so a second matching dealer entry is dropped.
     */
    private fun filterVisibleServices(list: List<ServiceModel>): List<ServiceModel> {
         return list.filter {
             it.status == SubscriptionStatus.ACTIVE && ( (it.category == ServiceEnum.DEALERFX_SERVICE.category
                     && it.subcategory == ServiceEnum.DEALERFX_SERVICE.subcategory && it.viewable == true && isVisibleForVehicle(it)
                             ) || (it.category == ServiceEnum.CHAMBERLAIN_SERVICE.category
                     && it.subcategory == ServiceEnum.CHAMBERLAIN_SERVICE.subcategory && it.viewable == true && isVisibleForVehicle(it)
                             ) || (it.category == ServiceEnum.MOTA_SERVICE.category
                     && it.subcategory == ServiceEnum.MOTA_SERVICE.subcategory && it.viewable == true && AppData.getInstance().isJapanPrimaryUser &&
                     isVisibleForVehicle(it)) || (
                     it.category == ServiceEnum.INCARWIFI_SERVICE.category
                             && it.subcategory == ServiceEnum.INCARWIFI_SERVICE.subcategory && it.viewable == true && isVisibleForVehicle(it)))
        }.distinctBy {
            it.subcategory
        }
    }

    /**
     * Requires the service's country, model and year collections to contain the vehicle's values;
     * when getAccountInfo() returns null, contains is asked about null for model and year.
     */
    private fun isVisibleForVehicle(serviceModel: ServiceModel) =
        serviceModel.country.contains(parametersProvider.getVehicleCountry()) && serviceModel.model.contains(parametersProvider.getAccountInfo()?.model()) && serviceModel.year.contains(parametersProvider.getAccountInfo()?.modelYear())

    private fun hasActiveSubscription(item: ServiceListModelItem): Boolean {
        // Uses the first subscription whose service subcategory matches; a subscription with a
        // null service never matches, and no match gives false.
        myQConnectionState.subscriptions.find { it.service?.subcategory == item.subcategory }?.let {
            return subscriptionManager.isSubscriptionValid(it)
        }
        return false
    }

    override fun loadServiceList(serviceList: List<ServiceModel>){
        coroutineScope.launch {
            //Subscriptions
            when(val result = subscriptionsUseCase.run()) {
                is ResultAPI.OnSuccess -> {
                    // Subscriptions are stored before the list is shown because selectItem's
                    // checks read them from myQConnectionState.
                    myQConnectionState.setSubscriptions(result.data.toMutableList())
                    val filteredListServices = filterVisibleServices(serviceList)
                    // Mapping happens after filtering, and ordering by last pressed sku happens on
                    // the mapped items.
                    view.showServiceList(orderServices(servicesMapper.mapCollection(filteredListServices)))
                }
                is ResultAPI.OnError -> {
                    // A NullParameters failure shows no error at all, while every other failure
                    // shows the default error.
                    when(result.exception){
                        is UseCaseException.NullParameters -> {}
                        else -> view.showDefaultError()
                    }
                }
            }

            // Runs after both branches, so the progress bar from getServices is hidden on success
            // and on failure.
            view.hideProgressBar()
        }
    }

    private fun motaServiceState(): MotaState {
        // MOTA is only considered when an active, non-dealer SERVICE subscription exists.
        if (!hasActiveNonDealerService()) return MotaState.NO_TELEMATICS
        // Picks the first ACTIVE subscription with category MOBILITY_SERVICE and the MOTA
        // subcategory; none gives NO_MOTA_ACTIVE.
        val mota = myQConnectionState.subscriptions.find { it.status == SubscriptionStatus.ACTIVE && it.category == "MOBILITY_SERVICE" && it.service?.subcategory == ServiceEnum.MOTA_SERVICE.subcategory }
            ?: return MotaState.NO_MOTA_ACTIVE
        activeMota = mota
        // Both instants are reduced to local dates, so time of day does not affect the count; a
        // current date on day 1 and expiry on day 31 of the same month gives 30 days.
        val currentDate = DateTime(mota.currentDate).toLocalDate()
        val expiryDate = DateTime(activeMota.expiryDate).toLocalDate()
        // An expiry date before the current date gives a negative count, which also falls into the
        // LESS_30_DAYS branch.
        val period = Days.daysBetween(currentDate, expiryDate)
        // Exactly 30 counts as the short case: a period of 30 days gives
        // ACTIVE_MOTA_EXPIRY_LESS_30_DAYS, and 31 gives ACTIVE_MOTA_EXPIRY_MORE_30_DAYS.
        return if(period.days > FREE_DAYS_LEFT) {
            MotaState.ACTIVE_MOTA_EXPIRY_MORE_30_DAYS
        } else {
            MotaState.ACTIVE_MOTA_EXPIRY_LESS_30_DAYS
        }
    }

    private fun handlerMyQ(){
        coroutineScope.launch {
            val result = myQConnectionState.execute()
            // The branch uses the state held after execute returns, together with its result.
            when (myQConnectionState.state) {
                is ConnectedPackage -> view.startService(ServiceEnum.CHAMBERLAIN_SERVICE, R.id.fragment_myq_garage, false)
                is MyQPackage -> {
                    if (result is ResultAPI.OnSuccess) {
                        view.startService(ServiceEnum.CHAMBERLAIN_SERVICE, R.id.fragment_myq_garage, true)

                    } else {
                        view.connectPackageNotAvailable(resources.getServicesSubtitle(), resources.getServicesTitle())
                    }
                }
                is PairedAccount -> {
                    view.hideProgressBar()
                    if (result is ResultAPI.OnSuccess) {
                        view.startService(ServiceEnum.CHAMBERLAIN_SERVICE, R.id.fragment_myq_success, false)

                    } else {
                        view.showDefaultError()
                    }
                }
                is ConnectedGarage -> {
                    if (result is ResultAPI.OnSuccess) {
                        // In this state a successful payload must be a Boolean because of the
                        // cast; true opens the no devices screen, false opens password creation.
                        if ((result.data as Boolean)) {
                            view.startService(ServiceEnum.CHAMBERLAIN_SERVICE, R.id.fragment_myq_no_devices, false)

                        } else {
                            view.startService(ServiceEnum.CHAMBERLAIN_SERVICE, R.id.fragment_myq_create_password, false)
                        }
                    } else {
                        view.showDefaultError()
                    }
                }
                else -> {
                    // Any state other than the four matched ones shows the empty services message.
                    view.connectPackageNotAvailable(resources.getServicesEmptyMessage(), resources.getServicesTitle())
                }
            }

            // Every outcome resets the state to ConnectedPackage, so the next handlerMyQ call
            // begins from that state.
            myQConnectionState.setState(ConnectedPackage())
            view.hideProgressBar()
        }

    }

    /**
     * A subscription with a null service counts as non-dealer, because a null type is not equal to
     * "Dealer".
     */
    private fun hasActiveNonDealerService() = myQConnectionState.subscriptions.any {
        it.status == SubscriptionStatus.ACTIVE  && it.category == "SERVICE" && it.service?.type != "Dealer"
    }

    // The last selected service goes first; without one the list is sorted by title
    private fun orderServices(list: List<ServiceListModelItem>): List<ServiceListModelItem>{
        // An absent preference yields the empty default, which selects the title sort.
        val lastPressedSKU = preferencesHelper.getValue(SERVICE_LAST_PRESSED, "") as String

        return when {
            lastPressedSKU.isEmpty() -> list.sortedBy { it.title }
            else -> {
                // When the stored sku is not in the current list, for example because it was
                // filtered out, the list keeps its mapped order without a title sort; with [A, B,
                // C] and C stored the result is [C, A, B].
                val item = list.firstOrNull { it.sku == lastPressedSKU }
                val mutableList = list.toMutableList()
                if (item != null) {
                    mutableList.remove(item)
                    mutableList.add(0, item)
                }
                mutableList
            }
        }
    }

    /**
     * The dealer service only opens after the vehicle state call succeeds; otherwise that call's
     * exception is shown.
     */
    private fun startDealerFxServiceIfAvailable() {
        coroutineScope.launch {
            when(val result = vehicleStateUseCase.run()) {
                is ResultAPI.OnSuccess -> view.startService(ServiceEnum.DEALERFX_SERVICE)
                is ResultAPI.OnError -> view.showError(result.exception)
            }
        }
    }

    /**
     * The user model is null when there is no account info; the token is passed alongside it in
     * UserParams.
     */
    override fun createConsumer() {
        coroutineScope.launch {
            view.showProgressBar()

            val userModel = parametersProvider.getAccountInfo()?.let {
                userMapper.reverseMap(it)
            }
            val params = UserParams(userModel = userModel, token = parametersProvider.getToken())

            // On success the vehicle check is launched as a separate coroutine, so this coroutine
            // does not wait for it.
            when(val result = createConsumerUseCase.createConsumer(params)) {
                is ResultAPI.OnSuccess -> startDealerFxServiceIfAvailable()
                is ResultAPI.OnError -> view.showError(result.exception)
            }

            // Runs for both outcomes, possibly while the vehicle state call launched on success is
            // still pending.
            view.hideProgressBar()
        }
    }

    enum class MotaState(){
        NO_TELEMATICS,NO_MOTA_ACTIVE,ACTIVE_MOTA_EXPIRY_LESS_30_DAYS,ACTIVE_MOTA_EXPIRY_MORE_30_DAYS
    }

    companion object {
        /**
         * Preference key under which selectItem stores the sku and orderServices reads it.
         */
        const val SERVICE_LAST_PRESSED = "LAST_SERVICE_SELECTED"
        /**
         * Threshold compared with greater-than, so exactly 30 remaining days counts as the short
         * case.
         */
        const val FREE_DAYS_LEFT = 30
    }

}
