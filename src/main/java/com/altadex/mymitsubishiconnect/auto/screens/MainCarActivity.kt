/*
 * Hosts the car-screen UI: it builds the side menu, picks the active vehicle, and switches between
 * views that are created on first use and take this activity as their host. On create it sets
 * theme and language, wires the menu, reads the launch intent, then asks a services presenter to
 * load services. That presenter calls showServicesOption, which feeds the list presenter, whose
 * showServiceList callback chooses between the full and the no-service menu and then opens the
 * dashboard. Login and logout events from the shared service singleton are handled only between
 * onStart and onStop and are posted to the main thread. The active VIN lives in
 * mCurrentSelectedVin and is copied into AppData by setSelectedVin.
 */
package com.altadex.mymitsubishiconnect.auto.screens

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.EventListener
import com.valrira.atsp.service.model.UserAccount
import com.valrira.atsp.service.model.Vehicle
import com.google.android.apps.auto.sdk.CarActivity
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.auto.extras.AutoConstants
import com.altadex.mymitsubishiconnect.auto.extras.getAllMenuItems
import com.altadex.mymitsubishiconnect.auto.extras.getMenuItemsNoService
import com.altadex.mymitsubishiconnect.auto.screens.services.chamberlain.ErrorGarageView
import com.altadex.mymitsubishiconnect.auto.screens.services.chamberlain.GarageView
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.CoroutineFactory
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.language.LanguageComponent
import com.altadex.mymitsubishiconnect.language.LanguagesEnum
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider
import com.altadex.mymitsubishiconnect.sections.service.ServiceEnum
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.ConnectedGarage
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.MyQContext
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.PairedAccount
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.model.GarageDoorModel
import com.altadex.mymitsubishiconnect.sections.service.domain.model.services.ServiceModel
import com.altadex.mymitsubishiconnect.sections.service.domain.model.subscriptions.SubscriptionModel
import com.altadex.mymitsubishiconnect.sections.service.domain.model.subscriptions.SubscriptionStatus
import com.altadex.mymitsubishiconnect.sections.service.presentation.model.ServiceListModelItem
import com.altadex.mymitsubishiconnect.sections.service.presentation.presenter.ServiceListContract
import com.altadex.mymitsubishiconnect.sections.service.presentation.presenter.ServiceListPresenter
import com.altadex.mymitsubishiconnect.sections.service.presentation.presenter.ServicesContract
import com.altadex.mymitsubishiconnect.sections.service.presentation.presenter.ServicesPresenter
import com.altadex.mymitsubishiconnect.sections.service.presentation.presenter.provider.ServiceListProvider
import com.altadex.mymitsubishiconnect.tools.DLog
import kotlinx.coroutines.launch

/**
 * Acts as its own LifecycleOwner by moving lifecycleRegistry through states from the activity
 * callbacks. It implements both presenter View contracts, but only the two service callbacks do
 * work.
 */
class MainCarActivity : CarActivity(), LifecycleOwner, ServicesContract.View, ServiceListContract.View {

    private val mLogOutView: LogoutView by lazy { LogoutView(this) }
    private val mVehicleStatusView: VehicleStatusView by lazy { VehicleStatusView(this) }
    private val mSettingsView: SettingsView by lazy { SettingsView(this) }
    private val mCarInformationView: CarInformationView by lazy { CarInformationView(this) }
    private val mRefreshView: RefreshView by lazy { RefreshView(this) }
    private val mPopupView: PopupView by lazy { PopupView(this) }
    /**
     * The argument is evaluated once, when the view is first used, so it captures selectedGarage
     * as it is then; assigning the field later does not reach a view that already exists.
     */
    private val mServicesView: GarageView by lazy { GarageView(this, selectedGarage) }
    private val mServiceErrorView: ErrorGarageView by lazy { ErrorGarageView(this) }
    private val mDashboardView: DashboardView by lazy { DashboardView(this) }
    /**
     * Null until initializeMenu runs in onCreate; addMenuItems uses safe calls, so it does nothing
     * before then.
     */
    private var mMenuAdapter: MenuCarAdapter? = null

    /**
     * Empty means no vehicle is chosen, and selectedVehicle then returns a placeholder.
     */
    private var mCurrentSelectedVin: String = ""

    /**
     * Assigned in onCreate after handleIntent, so getLifecycle must not be reached before that
     * point or the lateinit access throws.
     */
    private lateinit var lifecycleRegistry: LifecycleRegistry

    override fun getLifecycle(): Lifecycle = lifecycleRegistry
    /**
     * Holds whatever text was last passed to setLastUpdateTime; empty until then.
     */
    private var mLastDataUpdateTime = ""

    private var presenter: ServicesPresenter? = null
    private var serviceListPresenter: ServiceListPresenter? = null
    /**
     * Written by showServicesOption and read later in showServiceList; false until the first
     * callback.
     */
    private var showServicesOption: Boolean = false
    /**
     * Result of showServiceList, true only when all four availability conditions hold; it also
     * decides which menu addMenuItems installs.
     */
    var isServiceAvailableForAuto = false
    private val languageComponent: LanguageComponent =
        LanguageComponentProvider.getComponent()

    private var selectedGarage: GarageDoorModel? = null
    private var serviceList: List<ServiceModel> = emptyList()

    /**
     * Never returns null. With no VIN or no signed-in user it builds a placeholder Vehicle with an
     * empty VIN and a new UserAccount, so callers must test for an empty VIN rather than for null.
     * Otherwise it looks the VIN up in the current user's vehicles.
     */
    val selectedVehicle: Vehicle
        get() {
            if (mCurrentSelectedVin.isNotEmpty()) {
                if (AtspService2.sharedInstance().user() == null) {
                    DLog.logDebug("MainCarActivity", "user() is null")
                    return Vehicle("", UserAccount())
                } else {
                    val selectedVehicle: Vehicle =
                        AtspService2.sharedInstance().user()
                            .getVehicleWithVin(mCurrentSelectedVin)
                    return selectedVehicle
                }
            } else {
                DLog.logDebug("MainCarActivity", "returning null")
                return Vehicle("", UserAccount())
            }
        }

    /**
     * Creates the adapter with only a click listener; its items are filled in later by
     * addMenuItems, once service availability is known. Clicks are ignored unless a user with a
     * profile is signed in.
     */
    private fun initializeMenu() {
        mMenuAdapter = MenuCarAdapter(this).apply {
            setOnItemClickListener { menuItems: MenuItems ->
                if (AtspService2.sharedInstance().user() != null
                    && AtspService2.sharedInstance().user().getProfile() != null
                ) {
                    // Dispatch is on the item's title string resource. Refresh reuses the vehicle
                    // status view with true, where vehicle status passes false; titles that match
                    // no branch do nothing.
                    when (menuItems.getMenuTitle()) {
                        R.string.vehicle_status -> {
                            mVehicleStatusView.showView(false)
                        }

                        R.string.services -> {
                            mServicesView.showView()
                        }

                        R.string.refresh -> {
                            mVehicleStatusView.showView(true)
                        }

                        R.string.dashboard -> {
                            mDashboardView.showView()
                        }

                        R.string.settings -> {
                            mSettingsView.showView()
                        }

                        R.string.car_information -> {
                            mCarInformationView.showView()
                        }
                    }
                }
            }
        }

        // Sets the adapter as the root menu and shows the menu button. showAutoViews and the
        // logout listener hide the button again when no user is signed in.
        carUiController.menuController.apply {
            setRootMenuAdapter(mMenuAdapter)
            showMenuButton()
        }
    }

    /**
     * Reading through the lazy field creates the vehicle status view if it does not exist yet.
     */
    fun isVSRDataForSelectedVehicle(): Boolean {
        return mVehicleStatusView.isVSRDataForSelectedVehicle()
    }

    /**
     * The car-specific VIN stored in AppData wins while it still belongs to the signed-in user,
     * compared ignoring case; otherwise the phone's selected vehicle is used. Example: a stored
     * VIN removed from the account falls back to AppData's selected vehicle, and if that is null
     * too, the old VIN is kept. With no user, the stored VIN is kept unchecked.
     */
    private fun assignCurrentSelectedVehicle() {
        mCurrentSelectedVin = AppData.getInstance().autoSelectedVehicle
        if (mCurrentSelectedVin == "") {
            if (AppData.getInstance().getSelectedVehicle() != null) {
                mCurrentSelectedVin = AppData.getInstance().getSelectedVehicle().vin()
            }
        } else {
            if (AtspService2.sharedInstance().user() != null) {
                val vehicles: ArrayList<Vehicle> =
                    AtspService2.sharedInstance().user().getVehicles().toCollection(ArrayList())
                // The loop keeps scanning after a match; only whether any vehicle matches matters.
                var attainedCurrentSelected = false
                for (vehicle in vehicles) {
                    if (vehicle.vin().equals(mCurrentSelectedVin, ignoreCase = true)) {
                        attainedCurrentSelected = true
                    }
                }
                if (!attainedCurrentSelected) {
                    if (AppData.getInstance().getSelectedVehicle() != null) {
                        mCurrentSelectedVin = AppData.getInstance().getSelectedVehicle().vin()
                    }
                }
            }
        }

        // Runs on every path, so active subscriptions are reset even when the VIN did not change;
        // with an empty VIN it receives the placeholder vehicle.
        AutoConstants.setActiveSubscriptions(this.selectedVehicle)
    }


    /**
     * With no user, hides the menu button and shows the logout view. With a user and a
     * phone-selected vehicle, it reselects the VIN. With a user but no selected vehicle, nothing
     * changes.
     */
    private fun showAutoViews(forceRefresh: Boolean) {
        DLog.logDebug("MainCarActivity", "showAutoViews")
        if (AtspService2.sharedInstance().user() == null) {
            carUiController.menuController.hideMenuButton()
            mLogOutView.showView()
        } else if (AppData.getInstance().getSelectedVehicle() != null) {
            assignCurrentSelectedVehicle()
        }
    }

    /**
     * Reads the state last held by the list presenter's connection context. A null presenter,
     * context or state counts as invalid, and only PairedAccount and ConnectedGarage pass.
     */
    private fun userHasValidMQState(): Boolean {
        val myQProvision: MyQContext? = serviceListPresenter?.myQConnectionState
        return when (myQProvision?.state) {
            is PairedAccount -> true
            is ConnectedGarage -> true
            else -> false
        }
    }


    /**
     * An intent that carries the auto_vhr_notification extra takes the true branch; both branches
     * end in showAutoViews.
     */
    private fun handleIntent(intent: Intent?) {
        if (intent!!.hasExtra("auto_vhr_notification")) {
            DLog.logDebug("MainCarActivity", "onAutoNewIntent || isForceRefresh = true")
            showAutoViews(true)
        } else {
            DLog.logDebug("MainCarActivity", "onAutoNewIntent || isForceRefresh = false")
            showAutoViews(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        DLog.logDebug("MainCarActivity", "onAutoCreate")
        super.onCreate(savedInstanceState)
        setThemeStyle()
        setupLanguage()
        initializeMenu()
        handleIntent(intent)
        lifecycleRegistry = LifecycleRegistry(this)
        lifecycleRegistry.currentState = Lifecycle.State.CREATED

        // Created last; loadServices starts the callback chain that ends in showServiceList
        // filling the menu and showing the dashboard.
        presenter = ServiceListProvider().createServicesPresenter(this, resources)
        serviceListPresenter = ServiceListProvider().createServiceListPresenter(this, this)
        presenter?.loadServices()
    }

    /**
     * The work is posted to the main looper so view and presenter changes happen on the UI thread.
     * It recomputes the VIN, then rebuilds both presenters and reloads services, so the menu is
     * worked out again for the new account.
     */
    private val loginSuccess = EventListener { _, _ ->
        Handler(Looper.getMainLooper()).post(Runnable {
            assignCurrentSelectedVehicle()
            DLog.logDebug("MainCarActivity", "loginSuccess")

            // The old presenter is cancelled before its reference is replaced, because after that
            // this activity can no longer reach it.
            presenter?.cancel()
            presenter = ServiceListProvider().createServicesPresenter(this, resources)
            serviceListPresenter = ServiceListProvider().createServiceListPresenter(this, this)
            presenter?.loadServices()
        })
    }

    /**
     * Does the same as the no-user branch of showAutoViews, posted to the main thread.
     */
    private val logout = EventListener { _, _ ->
        Handler(Looper.getMainLooper()).post(Runnable {
            carUiController.menuController.hideMenuButton()
            mLogOutView.showView()
            DLog.logDebug("MainCarActivity", "logout")
        })
        DLog.logDebug("MainCarActivity", "logout")
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Marks the registry DESTROYED, so lifecycle-aware observers tied to this activity stop.
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED

        presenter?.cancel()
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        DLog.logDebug("MainCarActivity", "onAutoNewIntent")
        setupLanguage()
        handleIntent(intent)
    }

    public override fun onPause() {
        super.onPause()
        // Steps the registry back from RESUMED to STARTED, keeping the usual CREATED, STARTED,
        // RESUMED order in both directions.
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
        DLog.logDebug("MainCarActivity", "onAutoPause")
    }

    public override fun onResume() {
        super.onResume()
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
        DLog.logDebug("MainCarActivity", "onAutoResume")
    }

    public override fun onStart() {
        super.onStart()
        DLog.logDebug("MainCarActivity", "onAutoStart")
        // Listeners are added here and removed in onStop, so login and logout events are handled
        // only while the activity is started.
        AtspService2.sharedInstance()
            .addDelegate(AtspService2.ServiceEventType.LoginSuccess, loginSuccess)
        AtspService2.sharedInstance()
            .addDelegate(AtspService2.ServiceEventType.Logout, logout)
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    public override fun onStop() {
        super.onStop()
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        DLog.logDebug("MainCarActivity", "onAutoStop")
        AtspService2.sharedInstance()
            .removeDelegate(AtspService2.ServiceEventType.LoginSuccess, loginSuccess)
        AtspService2.sharedInstance()
            .removeDelegate(AtspService2.ServiceEventType.Logout, logout)
    }

    private fun setThemeStyle() {
        carUiController.statusBarController.setDayNightStyle(2)
    }

    fun getLastUpdateTime(): String {
        return mLastDataUpdateTime
    }

    fun setLastUpdateTime(lastUpdateTime: String) {
        mLastDataUpdateTime = lastUpdateTime
    }

    /**
     * Updates the in-memory VIN and stores it in AppData, where assignCurrentSelectedVehicle reads
     * it back as the preferred choice. It does not reset active subscriptions itself.
     */
    fun setSelectedVin(vin: String) {
        mCurrentSelectedVin = vin
        AppData.getInstance().setAutoSelectedVehicle(vin)
    }

    /**
     * Passes the flag straight to the status view; the menu passes true for refresh and false for
     * vehicle status.
     */
    fun showStatusView(case_3_action: Boolean) {
        mVehicleStatusView.showView(case_3_action)
    }

    fun showVehicleStatusView() {
        mVehicleStatusView.showView(false)
    }

    fun showRefreshView() {
        mRefreshView.showView()
    }

    fun showPopupView(title: String, details: String) {
        // The popup is dropped without notice when no user is signed in.
        if (AtspService2.sharedInstance().user() == null) {
            return
        }
        mPopupView.showView(title, details)
    }

    fun showGarageView() {
        mServicesView.showView()
    }

    /**
     * Called from onCreate and onNewIntent, so the phone's language preference is applied again
     * whenever a new intent arrives. The preferred language must be non-null because of the
     * assertion.
     */
    private fun setupLanguage() {
        val preferredLanguage = Utility.getPreferredLanguageOrDefault(this)
        languageComponent.setRegionTag(preferredLanguage!!)
        // Registers a callback: the component calls it with a language and an optional country,
        // and it applies them to this context through Utility.
        languageComponent.setDataSource { language: LanguagesEnum, countryEnum: RegionAndCountry.CountryEnum? ->
            Utility.applyLocaleAndCountry(
                this,
                language,
                countryEnum
            )
        }

    }

    /**
     * Replaces the adapter's whole list and notifies it, so a second call after a login swaps the
     * menu instead of adding to it.
     */
    private fun addMenuItems(isAutoServiceAvailable: Boolean) {
        val menuItemsList = ArrayList<MenuItems>()
        if (isAutoServiceAvailable) {
            menuItemsList.addAll(getAllMenuItems())
        } else {
            menuItemsList.addAll(getMenuItemsNoService())
        }

        mMenuAdapter?.setData(menuItemsList)
        mMenuAdapter?.notifyDataSetChanged()
    }

    fun showGarageErrorView(
        @DrawableRes garageIcon: Int,
        @StringRes errorTitle: Int,
        garage: Boolean,
        type: String? = null
    ) {
        mServiceErrorView.showView(garageIcon, errorTitle, garage, type)
    }

    /**
     * First step of the chain: stores the flag and the list, then hands the list to the list
     * presenter, which answers through showServiceList.
     */
    override fun showServicesOption(
        showServicesOption: Boolean,
        serviceList: List<*>
    ) {
        this.showServicesOption = showServicesOption
        // The cast is unchecked, so a list holding other types fails only later, when an element
        // is read as a ServiceModel.
        @Suppress("UNCHECKED_CAST")
        this.serviceList = serviceList as List<ServiceModel>
        serviceListPresenter?.loadServiceList(this.serviceList)
    }

    /**
     * Runs in a new coroutine scope. execute is called on the connection state before
     * userHasValidMQState reads it, and then four conditions are combined. Example:
     * showServicesOption true, state PairedAccount, country UNITED_STATES and one ACTIVE service
     * whose category and subcategory match the garage service gives true and the full menu. Any
     * one of them false gives the no-service menu, and the dashboard is shown in both cases.
     */
    override fun showServiceList(serviceList: List<ServiceListModelItem>) {
        CoroutineFactory.createScope().launch {
            serviceListPresenter?.myQConnectionState?.execute()
            val isUnitedStates =
                languageComponent.country == RegionAndCountry.CountryEnum.UNITED_STATES
            val isAvailableServicesOption =
                this@MainCarActivity.showServicesOption
                        && userHasValidMQState()
                        && isUnitedStates
            val isAvailableService = this@MainCarActivity
                .serviceList
                .firstOrNull {
                    it.status == SubscriptionStatus.ACTIVE
                            && it.category == ServiceEnum.CHAMBERLAIN_SERVICE.category
                            && it.subcategory == ServiceEnum.CHAMBERLAIN_SERVICE.subcategory
                } != null
            isServiceAvailableForAuto = isAvailableServicesOption && isAvailableService
            addMenuItems(isServiceAvailableForAuto)
            mDashboardView.showView()
        }
    }

    /**
     * These View contract callbacks do nothing on the car screen; only showServicesOption and
     * showServiceList act.
     */
    override fun showProgressBar() = Unit

    override fun hideProgressBar() = Unit

    override fun openInCarWifiInExternalBrowser() = Unit

    override fun showDialog(navigateTo: String) = Unit

    override fun showDefaultError() = Unit

    override fun showError(exception: Throwable) = Unit

    override fun showMotaActiveDialog(
        subscriptionModel: SubscriptionModel,
        timeLeft: ServiceListPresenter.MotaState
    ) = Unit

    override fun startService(service: ServiceEnum) = Unit

    override fun startService(
        service: ServiceEnum,
        resourceId: Int,
        isGooglePlayServicesAvailable: Boolean
    ) = Unit

    override fun connectPackageNotAvailable(errorMessage: String, secondaryButtonText: String) = Unit

    override fun subscriptionNotAvailable(errorMessage: String) = Unit
}
