/*
 * Shows a destination picker with Favorite, History and Charging station tabs, an address search
 * and a choose-on-map entry, and passes the chosen place to the next screen. setUp reads the
 * serialized SearchDestinationArgs, marks the starting tab, wires the clicks and subscribes to the
 * presenter's LiveData. onAnimateAppear then requests the list for the current tab. Each presenter
 * reply fills the RecyclerView or shows a no-data message. Swiping a row asks the presenter to
 * delete it, and the delete reply triggers a reload. Each forward navigation converts the stored
 * args with a helper such as toSelectLocationArgs and adds the next fragment under a string tag.
 */
package com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.fragment

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrira.atsp.service.model.Vehicle
import com.valrira.atsp.service.model.OperationCode
import com.valrira.atsp.service.model.ev.charging.ChargingStation
import com.valrira.atsp.service.model.vehicle.Location
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.gson.Gson
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.altadex.mymitsubishiconnect.BaseMainFragment
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.ActivitySearchDestinationBinding
import com.altadex.mymitsubishiconnect.ev.ui.presentation.charge.EvChargingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.charge.PneChargingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.BEClimatePresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.EvClimatePresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.ClimateSettingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.ClimateBEScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.DGMY25ClimateScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.EvChargeScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.EvClimateScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.RXClimateScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulenew.EvScheduleNewPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.VHRPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.mileagetracker.chargingcharge.EvChargingSimulationPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.ChargingHistoryPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.MileageTrackerPresenter
import com.altadex.mymitsubishiconnect.ev.ui.provider.PresenterProvider
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.Constants
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.ViewUtils
import com.altadex.mymitsubishiconnect.extras.extensions.animateFragmentViews
import com.altadex.mymitsubishiconnect.extras.extensions.containsSpace
import com.altadex.mymitsubishiconnect.extras.extensions.getRoStatus
import com.altadex.mymitsubishiconnect.extras.extensions.getSerializableCompat
import com.altadex.mymitsubishiconnect.extras.extensions.hide
import com.altadex.mymitsubishiconnect.extras.extensions.setMediumFont
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType
import com.altadex.mymitsubishiconnect.sections.chargingstation.SearchChargingStationFragment
import com.altadex.mymitsubishiconnect.sections.chargingstation.SelectChargingStationFragment
import com.altadex.mymitsubishiconnect.sections.chargingstation.model.SearchDestinationArgs
import com.altadex.mymitsubishiconnect.sections.chargingstation.model.SearchDestinationTabType
import com.altadex.mymitsubishiconnect.sections.chargingstation.model.SelectLocationExtraData
import com.altadex.mymitsubishiconnect.sections.chargingstation.model.toFindAroundLocation
import com.altadex.mymitsubishiconnect.sections.chargingstation.model.toSelectChargingStationArgs
import com.altadex.mymitsubishiconnect.sections.chargingstation.model.toSelectLocationArgs
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.BEClimatePresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.ClimateBEScheduleListPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.vhr.VHRPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.addFragmentFromFragment
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.findVehicleFinderSection
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.navigateBack
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.SearchDestinationAdapter
import com.altadex.mymitsubishiconnect.sections.smartrouteplanner.SwipeToDeleteCallback
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter.SearchDestinationPresenter
import com.altadex.mymitsubishiconnect.tools.DLog

/**
 * Keeps the current tab in tabSelected and the shown rows in locations. The swipe handler, the
 * address search result and the navigation helpers all read these, so they must match what the
 * list displays.
 */
class SearchDestinationFragment : BaseMainFragment<ActivitySearchDestinationBinding>(
    ActivitySearchDestinationBinding::inflate,
) {

    // Picks the presenter matching the requested type from the provider
    val presenter: SearchDestinationPresenter = PresenterProvider().let { provider ->
        when (SearchDestinationPresenter::class) {
            EvChargingPresenter::class -> provider.getEvChargingPresenter()
            PneChargingPresenter::class -> provider.getPneChargingPresenter()
            VHRPresenter::class -> provider.getVHRPresenter()
            VHRPresenterDemoMode::class -> provider.getVHRPresenterDemoMode()
            EvChargingSimulationPresenter::class -> provider.getSettingChargingChargePresenter()
            EvChargeScheduleListPresenter::class -> provider.getEvChargeScheduleListPresenter()
            EvClimateScheduleListPresenter::class -> provider.getEvClimateScheduleListPresenter()
            ClimateBEScheduleListPresenter::class -> provider.getClimateBEScheduleListPresenter()
            ClimateBEScheduleListPresenterDemoMode::class -> provider.getClimateBEScheduleListPresenterDemoMode()
            EvScheduleNewPresenter::class -> provider.getEvScheduleNewPresenter()
            EvClimatePresenter::class -> provider.getEvClimatePresenter()
            BEClimatePresenter::class -> provider.getBEClimatePresenter()
            BEClimatePresenterDemoMode::class -> provider.getBEClimatePresenterDemoMode()
            VHRPresenter::class -> provider.getVHRPresenter()
            MileageTrackerPresenter::class -> provider.getMileageTrackerPresenter()
            ChargingHistoryPresenter::class -> provider.getChargingHistoryPresenter()
            SearchDestinationPresenter::class -> provider.searchDestinationPresenter()
            ClimateSettingPresenter::class -> provider.getClimateSettingPresenter()
            RXClimateScheduleListPresenter::class -> provider.getRXClimateScheduleListPresenter()
            DGMY25ClimateScheduleListPresenter::class -> provider.getDGMY25ClimateScheduleListPresenter()
            else -> throw ClassNotFoundException("Not Supported Presenter")
        } as SearchDestinationPresenter
    }

    /**
     * These views slide in or out in animateFragmentViews. The list is lazy, so binding is first
     * read during an animation, after the view has been inflated.
     */
    private val animateViewSlides: List<View> by lazy {
        listOf(
            binding.titleView,
            binding.optionsView.lnOptions,
            binding.topDivider,
            binding.bottomDivider,
            binding.rvLocations,
        )
    }

    /**
     * These views are scaled instead of slid, in the same appear and disappear animations.
     */
    private val animateViewScales: List<View> by lazy {
        listOf(
            binding.imvBack,
            binding.lnSearch,
        )
    }

    /**
     * Set by getArgsData at the start of setUp. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var searchDestinationArgs: SearchDestinationArgs

    /**
     * Filled in setUp from AppData's selected vehicle. Its model and RO status decide whether the
     * charging station option is shown, dimmed or hidden.
     */
    private var vehicle: Vehicle? = null

    /**
     * Stays NONE until setUp applies the tab from the args. It decides what getData, reloadData,
     * the swipe handler and the autocomplete result do.
     */
    private var tabSelected = SearchDestinationTabType.NONE

    /**
     * Rows currently given to the adapter. The swipe handler turns an adapter position into a
     * locationId through this list.
     */
    var locations = listOf<Location>()

    /**
     * The helper currently attached to rvLocations, kept so the next setupRecyclerView call can
     * detach it.
     */
    private var swipeTouchHelper: ItemTouchHelper? = null

    private fun getArgsData() {
        // The !! makes a missing argument crash here, so the fragment has to be created through
        // newInstance.
        searchDestinationArgs = requireArguments().getSerializableCompat(
            ARGS_DATA_KEY,
            SearchDestinationArgs::class.java,
        )!!
    }

    private fun getData() {
        // Nothing is requested when the presenter has no vehicle. Only FAVORITE and HISTORY fetch;
        // CHARGING_STATION and NONE leave the list alone. The progress shown here is dismissed by
        // the matching observer in observeData.
        if (presenter.parameters.vehicle == null) return
        if (tabSelected == SearchDestinationTabType.FAVORITE) {
            (activity as MainActivity2).showProgress(getString(R.string.progress_dialog_loading))
            presenter.getFavoriteDestinations()
            sendScreenEventAnalytics(Constants.GoogleAnalyticsEvents.FavouriteLocationScreenLaunch.toString(), null)
        } else if (tabSelected == SearchDestinationTabType.HISTORY) {
            (activity as MainActivity2).showProgress(getString(R.string.progress_dialog_loading))
            presenter.getHistoryDestinations()
            sendScreenEventAnalytics(Constants.GoogleAnalyticsEvents.SearchHistoryScreenLaunch.toString(), null)
        }
    }

    private fun initializePlacesSDK() {
        try {
            // Reads the key from manifest meta-data under the standard Maps key name. Any
            // exception is swallowed, so setUp goes on even if Places was not initialized.
            val apiKey = Utility.getMetaDataString(
                requireContext(),
                "com.google.android.geo.API_KEY",
            )
            Places.initialize(
                requireContext(),
                apiKey,
            )
        } catch (_: Exception) {
        }
    }

    fun navigateToChooseOnMap() {
        // Works on a copy, so setting tabType to the tab now shown leaves the stored args
        // unchanged. The map screen gets the current tab, not the one the screen opened with.
        val args = searchDestinationArgs.copy()
        args.tabType = tabSelected
        addFragmentFromFragment(
            ChooseOnMapFragment.newInstance(args),
            "ChooseOnMapFragment",
        )
    }

    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the fragment is created. It is launched by openAutoCompleteActivity. Result codes
     * other than OK and CANCELED are ignored.
     */
    private val startAutocomplete =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                navigateToNextScreenAfterSearchAddress(result)
            } else if (result.resultCode == Activity.RESULT_CANCELED) {
                // The user canceled the operation.
                Log.i("TAG", "User canceled autocomplete")
            }
        }

    private fun navigateToNextScreenAfterSearchAddress(result: ActivityResult) {
        // Returns silently when there is no result intent or the place has no coordinates. LAT_LNG
        // is among the fields requested in openAutoCompleteActivity.
        val intent = result.data ?: return
        val place = Autocomplete.getPlaceFromIntent(intent)
        val latLng = place.latLng ?: return
        // On the Charging station tab the picked point becomes the centre of a charging station
        // search. Every other tab opens the location details screen with the place data.
        if (tabSelected == SearchDestinationTabType.CHARGING_STATION) {
            navigateToSearchChargingStation(latLng)
        } else {
            // Coordinates are passed as strings, e.g. 35.6812 becomes "35.6812". locationCategory
            // is left blank because this path has no category to give.
            val extraData = SelectLocationExtraData(
                address = place.address,
                phone = place.phoneNumber,
                name = place.name,
                latitude = latLng.latitude.toString(),
                longitude = latLng.longitude.toString(),
                googlePlaceId = place.id,
                locationCategory = "",
                )
            navigateToSelectLocation(extraData)
        }
    }

    private fun navigateToSearchChargingStation(
        latLng: LatLng,
    ) {
        // Builds the search args from the stored args plus the picked point, so the original
        // context travels on to the next screen.
        val args = searchDestinationArgs.toFindAroundLocation(
            latLng = latLng,
        )
        addFragmentFromFragment(
            SearchChargingStationFragment.newInstance(args),
            "SearchChargingStationFragment",
        )
    }

    private fun navigateToSelectChargingStation(data: ChargingStation) {
        // Reached only from onItemClicked, when a saved row carries charging details that parse
        // into a ChargingStation.
        val args = searchDestinationArgs.toSelectChargingStationArgs(
            chargingStation = data,
        )
        addFragmentFromFragment(
            SelectChargingStationFragment.newInstance(args),
            "SelectChargingStationFragment",
        )
    }

    private fun navigateToSelectLocation(
        data: SelectLocationExtraData,
    ) {
        val args = searchDestinationArgs.toSelectLocationArgs(
            locationExtraData = data,
        )
        addFragmentFromFragment(
            SelectLocationFragment.newInstance(args),
            "SelectLocationFragment",
        )
    }

    private fun observeData() {
        // Both list observers follow one pattern: dismiss the progress, send any error to the
        // section's error handler, and otherwise show the rows or the no-data text. A null
        // response has no error, so it ends in the no-data branch.
        presenter.locations.observe(this) { response ->
            (activity as MainActivity2).dismissProgress()

            if (response?.error != null) {
                findVehicleFinderSection()?.checkForSimpleErrorReason(
                    getString(R.string.couldnt_get_response),
                    response.error,
                )
            } else {
                val locations = response?.locationList
                if (!locations.isNullOrEmpty()) {
                    binding.tvNoData.visibility = View.GONE
                    binding.rvLocations.visibility = View.VISIBLE
                    // toMutableList makes a new list, and this list is the one stored in locations
                    // and handed to the adapter.
                    setupRecyclerView(locations.toMutableList())
                } else {
                    // The same no-data message is used for an empty history and an empty favorites
                    // list.
                    binding.tvNoData.text = getString(R.string.address_error_no_historical_data_known)
                    binding.tvNoData.visibility = View.VISIBLE
                    binding.rvLocations.visibility = View.GONE
                }
            }
        }

        // Favorites and history render into the same RecyclerView, so whichever reply arrives last
        // decides what is shown.
        presenter.favoriteLocations.observe(this) { response ->
            (activity as MainActivity2).dismissProgress()

            if (response?.error != null) {
                findVehicleFinderSection()?.checkForSimpleErrorReason(
                    getString(R.string.couldnt_get_response),
                    response.error,
                )
            } else {
                val locations = response?.locationList
                if (!locations.isNullOrEmpty()) {
                    binding.tvNoData.visibility = View.GONE
                    binding.rvLocations.visibility = View.VISIBLE
                    setupRecyclerView(locations.toMutableList())
                } else {
                    binding.tvNoData.text = getString(R.string.address_error_no_historical_data_known)
                    binding.tvNoData.visibility = View.VISIBLE
                    binding.rvLocations.visibility = View.GONE
                }
            }
        }

        // reloadData runs before the error check, so the current tab is refetched whether the
        // deletion succeeded or failed.
        presenter.removeFavoriteDestinationResponse.observe(this) { item ->
            reloadData()
            if (item?.error != null) {
                findVehicleFinderSection()?.checkForSimpleErrorReason(
                    getString(R.string.couldnt_get_response),
                    item.error,
                )
            }
        }

        // Same handling as the favorite removal, for rows swiped away on the History tab.
        presenter.removeHistoryDestinationResponse.observe(this) { item ->
            reloadData()
            if (item?.error != null) {
                findVehicleFinderSection()?.checkForSimpleErrorReason(
                    getString(R.string.couldnt_get_response),
                    item.error,
                )
            }
        }
    }

    private fun onItemClicked(location: Location) {
        // placeID fills both placeId and googlePlaceId, because a saved row stores a single place
        // id.
        val data = SelectLocationExtraData(
            locationId = location.locationId,
            address = location.address,
            name = location.name,
            placeId = location.placeID,
            googlePlaceId = location.placeID,
            latitude = location.latitude,
            longitude = location.longitude,
            locationCategory = location.locationCategory,
            )
        // Rows with charging details are parsed from JSON into ChargingStation. If parsing fails
        // the result is null and the tap does nothing. Rows without charging details go to the
        // location screen.
        if (!location.chargingDetails.isNullOrEmpty()) {
            val station = runCatching {
                Gson().fromJson(
                    location.chargingDetails,
                    ChargingStation::class.java,
                )
            }.getOrNull()
            station?.let {
                navigateToSelectChargingStation(it)
            }
        } else {
            navigateToSelectLocation(data)
        }
    }

    private fun onTabSelected() {
        // Fetches both drawables on each call. The chosen tab gets the selected background and the
        // other two get the unselected one. NONE unselects all three.
        val background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_tab_selected)
        val unselected = ContextCompat.getDrawable(requireContext(), R.drawable.bg_tab_unselected)
        when (tabSelected) {
            SearchDestinationTabType.FAVORITE -> {
                binding.optionsView.lnFavorite.background = background
                binding.optionsView.lnHistory.background = unselected
                binding.optionsView.lnChargingStation.background = unselected
            }
            SearchDestinationTabType.HISTORY -> {
                binding.optionsView.lnHistory.background = background
                binding.optionsView.lnFavorite.background = unselected
                binding.optionsView.lnChargingStation.background = unselected
            }
            SearchDestinationTabType.CHARGING_STATION -> {
                binding.optionsView.lnChargingStation.background = background
                binding.optionsView.lnFavorite.background = unselected
                binding.optionsView.lnHistory.background = unselected
            }
            SearchDestinationTabType.NONE -> {
                binding.optionsView.lnChargingStation.background = unselected
                binding.optionsView.lnFavorite.background = unselected
                binding.optionsView.lnHistory.background = unselected
            }
            else -> Unit
        }
    }

    private fun openAutoCompleteActivity() {
        val fusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(requireContext())

        // These five fields are exactly what navigateToNextScreenAfterSearchAddress reads from the
        // returned Place.
        val fields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.PHONE_NUMBER, Place.Field.LAT_LNG)

        // Returns only when both fine and coarse location are denied; either one being granted is
        // enough. No permission is requested here, so a tap without permission only logs.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            DLog.logInfo("Location Permission", "Not Granted")
            return
        }

        // Bias the autocomplete results around the last known location
        fusedLocationClient.lastLocation.addOnSuccessListener { location: android.location.Location? ->
            if (location != null) {
                // The bias is a square of ±0.02 degrees around the last fix. For example, 35.00,
                // 139.00 gives a southwest corner of 34.98, 138.98 and a northeast corner of
                // 35.02, 139.02.
                val bias = RectangularBounds.newInstance(
                    LatLng(location.latitude - 0.02, location.longitude - 0.02), // Southwest corner
                    LatLng(location.latitude + 0.02, location.longitude + 0.02), // Northeast corner
                )
                // The autocomplete theme is applied only while the intent is built and launched.
                // AppTheme is restored right after.
                requireContext().setTheme(R.style.Theme_PlaceAutocomplete)
                val intent = Autocomplete.IntentBuilder(
                    AutocompleteActivityMode.FULLSCREEN,
                    fields,
                ).setLocationBias(bias).build(requireContext())
                startAutocomplete.launch(intent)
                requireContext().setTheme(R.style.AppTheme)
            } else {
                // With no last known location the autocomplete screen opens without a bias.
                DLog.logInfo("LocationError", "Unable to retrieve the current address.")
                DLog.logInfo("[location]", "location is null")
                requireContext().setTheme(R.style.Theme_PlaceAutocomplete)
                startAutocomplete.launch(
                    Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).build(requireContext()),
                )
                requireContext().setTheme(R.style.AppTheme)
            }
        }
    }

    /**
     * Refetches like getData but without the progress dialog or analytics events. It is used after
     * a swipe deletion is answered.
     */
    private fun reloadData() {
        if (tabSelected == SearchDestinationTabType.FAVORITE) {
            presenter.getFavoriteDestinations()
        } else if (tabSelected == SearchDestinationTabType.HISTORY) {
            presenter.getHistoryDestinations()
        }
    }

    private fun setMaxLinesForText() {
        // A label with no space is limited to a single line. Labels that containsSpace() accepts
        // keep their layout line count.
        if (!binding.optionsView.tvSearchHistory.containsSpace()) {
            binding.optionsView.tvSearchHistory.maxLines = 1
        }
    }

    private fun setTabSelected(tabSelected: SearchDestinationTabType) {
        // The tab is stored before onTabSelected reads it to pick the backgrounds.
        this.tabSelected = tabSelected
        onTabSelected()
    }

    private fun setupRecyclerView(locations: List<Location>) {
        // Stored before the adapter is built, so the adapter and the swipe handler index the same
        // rows.
        this.locations = locations
        // Setup RecyclerView
        val adapter = SearchDestinationAdapter(locations) { location ->
            onItemClicked(location)
        }
        // Each load replaces the layout manager and the adapter.
        binding.rvLocations.layoutManager = LinearLayoutManager(requireContext())
        binding.rvLocations.adapter = adapter
        // The divider is added only once. Without this check every reload would stack another
        // divider.
        if (binding.rvLocations.itemDecorationCount == 0) {
            binding.rvLocations.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        }

        // Swipe to Delete
        val swipeHandler = object : SwipeToDeleteCallback(requireContext()) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                val adapter = binding.rvLocations.adapter as SearchDestinationAdapter
                // Every tab other than HISTORY deletes from favorites.
                if (tabSelected == SearchDestinationTabType.HISTORY) {
                    // The id is read before adapter.removeAt, while the position still points at
                    // the swiped row.
                    presenter.removeHistoryDestination(
                        this@SearchDestinationFragment.locations[viewHolder.adapterPosition].locationId,
                    )
                } else {
                    presenter.removeFavoriteDestination(
                        this@SearchDestinationFragment.locations[viewHolder.adapterPosition].locationId,
                    )
                }
                // The row disappears at once. The presenter's reply then reloads the whole list
                // through observeData.
                adapter.removeAt(viewHolder.adapterPosition)
            }
        }

        // Detaching the previous helper keeps only one swipe handler active. Otherwise each reload
        // would add another, and one swipe would send several delete requests.
        swipeTouchHelper?.attachToRecyclerView(null)
        val itemTouchHelper = ItemTouchHelper(swipeHandler)
        itemTouchHelper.attachToRecyclerView(binding.rvLocations)
        swipeTouchHelper = itemTouchHelper
    }

    override fun setUp(view: View) {
        // Must run first, because setTabSelected below and every navigation helper read
        // searchDestinationArgs.
        getArgsData()

        setMaxLinesForText()

        (binding.headerView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // Adds the status bar height minus 18dp to the header's top margin. For example,
            // margin 40px, status bar 72px and 18dp at 54px give 58px.
            it.topMargin = it.topMargin + ViewUtils.getStatusBarHeightInPixels(
                requireContext(),
            ) - Utility.dpToPx(18).toInt()
        }

        // Applies the tab the caller asked for, which getData uses once the appear animation runs.
        setTabSelected(searchDestinationArgs.tabType)

        initializePlacesSDK()

        // With no selected vehicle, setUp stops here and registers no click listeners and no
        // observers.
        vehicle = AppData.getInstance().selectedVehicle ?: return

        // DG models hide the charging option. weightSum 2 lets the two remaining options fill the
        // row.
        if (vehicle?.modelEnum() == OperationCode.DG) {
            binding.optionsView.lnOptions.weightSum = 2F
            binding.optionsView.lnChargingStation.hide()
        }

        val chargingStationOption = binding.optionsView.lnChargingStation
        chargingStationOption.findViewById<TextView>(R.id.chargeStationTextview)?.setMediumFont()
        chargingStationOption.findViewById<TextView>(R.id.tvRequireInternet)?.setMediumFont()
        chargingStationOption.findViewById<TextView>(R.id.tvNoDataBadge)?.setMediumFont()
        // RO status decides the charging option. Enabled keeps it active, Disabled dims it to half
        // alpha and disables it, and NotAvailable removes it and resizes the row to two.
        when (vehicle?.getRoStatus()) {
            ROStatusType.Enabled -> chargingStationOption.isEnabled = true
            ROStatusType.Disabled -> {
                chargingStationOption.isEnabled = false
                binding.optionsView.lnChargingStation.alpha = 0.5f
                binding.optionsView.lnChargingStation.setOnClickListener { }
            }
            ROStatusType.NotAvailable -> {
                chargingStationOption.visibility = View.GONE
                binding.optionsView.lnOptions.weightSum = 2F
            }
            else -> Unit
        }

        // Favorite and History clicks show the progress, switch the tab and fetch. The observer
        // dismisses the progress.
        binding.optionsView.lnFavorite.setOnClickListener { setUp_favoriteClick() }

        binding.optionsView.lnHistory.setOnClickListener { setUp_historyClick() }

        // Opens the map only after the disappear animation.
        binding.tvChooseMap.setOnClickListener {
            onAnimateDisappearThen {
                navigateToChooseOnMap()
            }
        }

        // Autocomplete opens from here. Its result is sent on according to the tab selected at
        // that moment.
        binding.searchAddressView.setOnClickListener { openAutoCompleteActivity() }

        // Choosing Charging station clears the list, and a later address search leads to a
        // charging station search.
        binding.optionsView.lnChargingStation.setOnClickListener {
            setTabSelected(SearchDestinationTabType.CHARGING_STATION)
            binding.rvLocations.adapter = null
        }

        binding.imvBack.setOnClickListener {
            onAnimateDisappearThen {
                onBackPressed()
            }
        }

        binding.tvChooseMap.setMediumFont()

        // Observers are registered last, after every listener is in place.
        observeData()
    }

    private fun setUp_favoriteClick() {
        (activity as MainActivity2).showProgress(getString(R.string.progress_dialog_loading))
        setTabSelected(SearchDestinationTabType.FAVORITE)
        presenter.getFavoriteDestinations()
    }

    private fun setUp_historyClick() {
        (activity as MainActivity2).showProgress(getString(R.string.progress_dialog_loading))
        setTabSelected(SearchDestinationTabType.HISTORY)
        presenter.getHistoryDestinations()
    }

    override fun onSetUpFinish() {
    }

    /**
     * getData runs each time the appear animation runs, so the current tab's list is fetched again
     * on every appearance.
     */
    override fun onAnimateAppear() {
        animateFragmentViews(
            show = true,
            animateViewSlides = animateViewSlides,
            animateViewScales = animateViewScales,
        )
        getData()
    }

    /**
     * Reverses the appear animation over the same views. onAnimateDisappearThen wraps it before
     * the back and map navigation.
     */
    override fun onAnimateDisappear() {
        animateFragmentViews(
            show = false,
            animateViewSlides = animateViewSlides,
            animateViewScales = animateViewScales,
        )
    }

    companion object {
        const val TAG = "SearchDestinationFragment"
        /**
         * The single key used by newInstance to write the args and by getArgsData to read them.
         */
        private const val ARGS_DATA_KEY = "SearchDestinationFragment_ARGS_DATA_KEY"

        /**
         * The args go into the fragment's arguments Bundle, so they are still available to
         * getArgsData when the fragment is recreated.
         */
        fun newInstance(args: SearchDestinationArgs): SearchDestinationFragment {
            return SearchDestinationFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARGS_DATA_KEY, args)
                }
            }
        }
    }

    /**
     * Used by the back icon after its disappear animation; it delegates to the section's
     * navigateBack helper.
     */
    fun onBackPressed() {
        navigateBack()
    }
}
