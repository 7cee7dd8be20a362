/*
 * Shows one charging station passed in through the arguments: a map with a single marker, a bottom
 * sheet with the station's name, address, distance, business hours and chargers, and buttons to
 * favourite the station, send it to the vehicle, or use it as a destination, stopping point or
 * parking spot. setUp must call readArguments first, because nearly every other method reads
 * `station` through selectedChargingStationArgs. Map readiness starts a callback chain:
 * onMapReady, initLocationServices, onConnected, the permission check, checkLocationSettings3 and
 * onLocationSettingsResult. The `locations` list mirrors the saved destinations and decides
 * whether the favourite buttons add or remove.
 */
package com.altadex.mymitsubishiconnect.sections.chargingstation

import android.Manifest
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.setFragmentResult
import com.valrira.atsp.service.model.Vehicle
import com.valrira.atsp.service.model.ev.charging.ChargingStation
import com.valrira.atsp.service.model.ev.charging.StartEndTime
import com.valrira.atsp.service.model.property.Units
import com.valrira.atsp.service.model.vehicle.AddDestinationRequest
import com.valrira.atsp.service.model.vehicle.LocationSendToCar
import com.valrira.atsp.service.model.vehicle.Location as VehicleLocation
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.altadex.mymitsubishiconnect.BaseMainFragment
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.SelectChargingStationBottomLayoutBinding
import com.altadex.mymitsubishiconnect.ev.ui.utils.MMCSimpleDateFormat
import com.altadex.mymitsubishiconnect.ev.ui.utils.PopupUtils
import com.altadex.mymitsubishiconnect.ev.ui.utils.openCallApp
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.Constants
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.GoogleMapExt
import com.altadex.mymitsubishiconnect.extras.countryconfig.WorkingDayFormat
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt
import com.altadex.mymitsubishiconnect.extras.extensions.animateFragmentViews
import com.altadex.mymitsubishiconnect.extras.extensions.getSerializableCompat
import com.altadex.mymitsubishiconnect.extras.extensions.getLocale
import com.altadex.mymitsubishiconnect.extras.extensions.hide
import com.altadex.mymitsubishiconnect.extras.extensions.isAtLeastOneWeek
import com.altadex.mymitsubishiconnect.extras.extensions.makeInvisible
import com.altadex.mymitsubishiconnect.extras.extensions.show
import com.altadex.mymitsubishiconnect.extras.getWeekdayName
import com.altadex.mymitsubishiconnect.extras.isValid
import com.altadex.mymitsubishiconnect.interfaces.IPermissionGranted
import com.altadex.mymitsubishiconnect.sections.chargingstation.adapter.ChargerListAdapter
import com.altadex.mymitsubishiconnect.sections.chargingstation.adapter.ChargingStationManager
import com.altadex.mymitsubishiconnect.sections.chargingstation.helper.applyButtonState
import com.altadex.mymitsubishiconnect.sections.chargingstation.helper.handleSendToVehicleResult
import com.altadex.mymitsubishiconnect.sections.chargingstation.helper.showSubmitConfirmation
import com.altadex.mymitsubishiconnect.sections.chargingstation.model.SelectChargingStationArgs
import com.altadex.mymitsubishiconnect.sections.chargingstation.model.SelectLocationExtraData
import com.altadex.mymitsubishiconnect.sections.chargingstation.model.isHideSendToCar
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.addFragmentFromFragment
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.navigateBack
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.popAllFragments
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.popToFragment
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.fragment.AddWaypointsFragment
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.fragment.AddWaysPointArgs
import com.altadex.mymitsubishiconnect.share.utils.TextUtils as ShareTextUtils
import com.altadex.mymitsubishiconnect.tools.DLog
import com.altadex.mymitsubishiconnect.views.MMCTextView
import java.util.Calendar
import kotlin.math.roundToInt

/**
 * Implements the map and GoogleApiClient callbacks itself, so `this` is what getMapAsync and the
 * client builder receive.
 */
class SelectChargingStationFragment : BaseMainFragment<SelectChargingStationBottomLayoutBinding>(SelectChargingStationBottomLayoutBinding::inflate),
    OnMapReadyCallback,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener{

    /**
     * Null until onMapReady; showLocationOnMap and clampZoom use safe calls, so they do nothing
     * before the map exists.
     */
    private var googleMap: GoogleMap? = null
    /**
     * Built in initLocationServices, which runs from onMapReady; checkLocationSettings3
     * dereferences it with !!, so the settings check only works after the map is ready.
     */
    private var googleApiClient: GoogleApiClient? = null
    /**
     * Only used to build the LocationSettingsRequest in checkLocationSettings3.
     */
    private var locationRequest: LocationRequest?= null
    private var mapFragment : SupportMapFragment? = null
    private var lastLocation : Location? = null
    /**
     * Set to true once fine location permission is known to be held; onResume runs the settings
     * check only while this is true.
     */
    private var locationGranted = false
    /**
     * Assigned when the saved-locations fetch answers; until then the toolbar's collapse button
     * changes no sheet state.
     */
    private var bottomSheetBehavior:  BottomSheetBehavior<LinearLayout>?= null
    /**
     * lateinit: any read of `station` before readArguments throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var selectedChargingStationArgs: SelectChargingStationArgs
    /**
     * Zoom bounds that clampZoom restores after every camera move, e.g. a camera that settles at
     * 21.3 is moved back to 20.0.
     */
    private val maxZoom = 20.0f
    private val minZoom = 1.0f

    /**
     * Saved destinations, matched to this station by placeID == station.id; replaced by each fetch
     * and edited in place by addFavourite and removeFavourite.
     */
    private val locations = ArrayList<VehicleLocation>()
    /**
     * A getter, so it re-reads the arguments on every access and is valid only after
     * readArguments.
     */
    private val station: ChargingStation get() = selectedChargingStationArgs.chargingStation

    /**
     * Read once when the fragment is constructed; when it is null, distance and hour formatting
     * produce nothing and 24-hour detection stays false. bindStation instead reads AppData at bind
     * time.
     */
    private val vehicle: Vehicle? = AppData.getInstance().selectedVehicle

    /**
     * Lazy because `binding` exists only once the view is created; these views slide during the
     * appear and disappear animations.
     */
    private val animateViewSlides: List<View> by lazy {
        listOf(
            binding.lnBottomMenu,
            binding.rlMapContainer,
            binding.toolbar.tvToolbarTitle,
            binding.lnButtonsLayout,
            binding.svChargingDetail
        )
    }

    /**
     * Views scaled, rather than slid, during the same animations.
     */
    private val animateViewScales: List<View> by lazy {
        listOf(
            binding.toolbar.ibActionBarLeft,
            binding.btnSetAsDestination,
            binding.btnSendToCar
        )
    }

    companion object {
        /**
         * Shared by newInstance, which writes the bundle, and readArguments, which reads it back.
         */
        private const val SelectChargingStationFragment_ARGS_DATA_KEY = "SelectChargingStationFragment_ARGS_DATA_KEY"

        /**
         * The fragment needs its arguments set this way; readArguments uses requireArguments and
         * !!, so a fragment built without them throws in setUp.
         */
        fun newInstance(args: SelectChargingStationArgs): SelectChargingStationFragment {
            val fragment = SelectChargingStationFragment()

            val bundle = Bundle()
            bundle.putSerializable(SelectChargingStationFragment_ARGS_DATA_KEY, args)

            fragment.arguments = bundle
            return fragment
        }
    }

    private fun readArguments() {
        val arguments = requireArguments()
        selectedChargingStationArgs = arguments.getSerializableCompat(SelectChargingStationFragment_ARGS_DATA_KEY, SelectChargingStationArgs::class.java)!!
    }

    private fun loadLocations() {
        // The result is moved to the UI thread before any view is touched; if mainActivity() is
        // null the result is dropped and the bottom sheet is never set up.
        ChargingStationManager.fetchLocations { locations ->
            mainActivity()?.runOnUiThread {
                // The favourite buttons appear once the fetch answers, whether or not it returned
                // a list.
                binding.textView1.visibility = View.VISIBLE
                binding.textView2.visibility = View.VISIBLE
                // A null result keeps the previous list contents and leaves the buttons' state
                // unchanged.
                if (locations != null) {
                    // Clearing before adding keeps repeated fetches from duplicating entries.
                    this@SelectChargingStationFragment.locations.clear()
                    this@SelectChargingStationFragment.locations.addAll(locations)
                    updateFavouriteButtons()
                }
                // Runs after the fetch rather than in setUp; the peek height depends on
                // linearLayout1's measured height, which is 0 before layout.
                handleBottomSheetBehavior()
            }
        }
    }

    private fun handleBottomSheetBehavior() {
        // from() throws IllegalArgumentException if lnBottomMenu is not a CoordinatorLayout child
        // with a BottomSheetBehavior.
        bottomSheetBehavior = BottomSheetBehavior.from(binding.lnBottomMenu)
        // Peek height is the header height plus 48dp, e.g. a 120px header on a 3.0-density screen
        // gives 120 + 144 = 264px.
        bottomSheetBehavior?.peekHeight = (binding.linearLayout1.height + Utility.dpToPx(48)).toInt()

        // Adds a new callback on each call; loadLocations calls this once per setUp.
        bottomSheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // When expanded, the detail scroll view appears and the toolbar swaps the back
                    // button for the collapse button; the click handler set in setUp reverses
                    // this.
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        binding.lnBottomMenu.setBackgroundResource(R.color.default_bg_color)

                        binding.svChargingDetail.visibility = View.VISIBLE

                        binding.toolbar.ibActionBarRight.apply {
                            show()
                            isClickable = true
                        }
                        binding.toolbar.ibActionBarLeft.apply {
                            makeInvisible()
                            isClickable = false
                        }
                        binding.toolbar.tvToolbarTitle.setText(R.string.select_charging_station_header2)
                    }
                    else -> binding.lnBottomMenu.setBackgroundResource(R.drawable.rect_green_gradient)
                }
            }
            // Slide progress is ignored; only state changes alter the sheet.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }

    /**
     * Rebinds both favourite views, textView1 and textView2, to the same state; setOnClickListener
     * replaces any earlier listener, so repeated calls do not stack actions.
     */
    private fun updateFavouriteButtons() {
        // The first saved location whose placeID equals the station id marks the station as a
        // favourite.
        val location = locations.find { it.placeID == station.id }
        if (location != null) {
            binding.textView1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.my_stations_active_star_icon, 0, 0, 0)
            binding.textView1.setOnClickListener {
                removeFavourite()
            }
            binding.textView1.setText(getString(R.string.REMOVE_FROM_FAVORITES))

            binding.textView2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.my_stations_active_star_icon, 0, 0, 0)
            binding.textView2.setOnClickListener {
                removeFavourite()
            }
            binding.textView2.setText(getString(R.string.REMOVE_FROM_FAVORITES))
        } else {
            binding.textView1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.my_stations_add_to_favourites_star_icon, 0, 0, 0)
            binding.textView1.setOnClickListener {
                addFavourite()
                // The analytics event is sent only from textView1's add action, not from
                // textView2's.
                sendScreenEventAnalytics(Constants.GoogleAnalyticsEvents.ChargingPOIAddFavouriteTap.toString(), null)
            }
            binding.textView1.setText(getString(R.string.ADD_TO_FAVORITES))
            binding.textView2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.my_stations_add_to_favourites_star_icon, 0, 0, 0)
            binding.textView2.setOnClickListener {
                addFavourite()
            }
            binding.textView2.setText(getString(R.string.ADD_TO_FAVORITES))
        }
    }

    private fun bindStation() {
        // With no selected vehicle, this returns before anything is bound: name, address,
        // distance, hours, chargers and both action buttons stay unset.
        val currentVehicle = AppData.getInstance().selectedVehicle ?: return
        binding.textView9.text = station.name
        binding.textView3.text = station.address

        // Both helpers use the `vehicle` field captured at construction, not currentVehicle.
        bindDistance()
        setupBusinessHours()

        binding.recyclerView1.apply {
            // Same charging points as recyclerView2 in bindStationInfo; the two adapters differ
            // only in the third argument.
            adapter = ChargerListAdapter(context(), station.chargingPoints, true)
            isNestedScrollingEnabled = false
        }
        binding.textView9.setOnClickListener {}

        binding.btnSendToCar.run { 
            setOnClickListener { 
                // sendToCar is passed to showSubmitConfirmation as the action rather than called
                // directly.
                showSubmitConfirmation { sendToCar() } 
            }
            // The send button's state comes from getRoStatusPrimary and the destination button's
            // state from getRoStatusSecondary.
            applyButtonState(with(VehicleExt) { currentVehicle.getRoStatusPrimary() })
        }

        binding.btnSetAsDestination.run {
            setOnClickListener { navigateToAddWayPoints() }
            applyButtonState(with(VehicleExt) { currentVehicle.getRoStatusSecondary() })
        }
    }

    private fun setupBusinessHours() {
        val groups = station.getBusinessHoursGroups()
        // An empty group list returns without touching the hours layouts, so they keep their
        // layout-file visibility.
        if (groups.isEmpty()) return

        // An empty first group hides both hours layouts and skips the open-now label.
        if (groups[0].isEmpty()) {
            binding.linearLayout3.visibility = View.GONE
            binding.linearLayout4.visibility = View.GONE
        } else {
            binding.linearLayout3.visibility = View.VISIBLE
            binding.linearLayout4.visibility = View.VISIBLE
            for (group in groups) {
                // Sorting by time makes the first and last entries the start and end of the day
                // range. For example, a group holding Wed, Mon and Tue with 09:00–17:00 yields
                // "Mon - Wed _ 09:00 - 17:00". The first day's hours stand for the whole group.
                val sortedGroup = group.sortedBy { it.calendar.timeInMillis }
                val startDay = getWeekdayName(sortedGroup[0].calendar.get(Calendar.DAY_OF_WEEK), context())
                val endDay = getWeekdayName(sortedGroup[sortedGroup.size - 1].calendar.get(Calendar.DAY_OF_WEEK), context())
                // Null when there is no vehicle or no country config, which makes is24Hrs false.
                val workingDayFormat = vehicle?.let { with(VehicleExt) { it.getCountryEnum() }?.countryConfig?.workingDayFormat }
                val listTimeRangeLocalTime = station.businessHours?.getListTimeRangeLocalTime()
                // "Open 24hrs" is shown only for the FULL_TIME format, time ranges covering at
                // least a week, and a group of exactly 7 days; a 5-day group always shows its
                // times.
                val is24Hrs = workingDayFormat == WorkingDayFormat.FULL_TIME && listTimeRangeLocalTime != null && listTimeRangeLocalTime.isAtLeastOneWeek() && sortedGroup.size == 7

                val plainHoursView = createHoursView(startDay, endDay, formatOpenTime(sortedGroup[0].openTime), formatEndTime(sortedGroup[0].endTime), false, is24Hrs)
                val boldHoursView = createHoursView(startDay, endDay, formatOpenTime(sortedGroup[0].openTime), formatEndTime(sortedGroup[0].endTime), true, is24Hrs)

                // Rows are appended, never cleared, so each group adds one plain row to
                // linearLayout8 and one bold row to linearLayout9; calling this twice would
                // duplicate them.
                binding.linearLayout8.addView(plainHoursView)
                binding.linearLayout9.addView(boldHoursView)
            }
            // INVISIBLE rather than GONE keeps the label's space in the layout.
            binding.textView6.visibility = if (station.isChargingStationOpenNow()) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Fills the expanded detail panel. The closed-notes and pricing-notes sections are made
     * visible only when their text is non-null; otherwise they keep their layout-file visibility.
     */
    private fun bindStationInfo() {
        binding.textView10.text = station.name
        binding.textView8.text = station.address
        binding.textView11.text = station.phoneNumber

        binding.recyclerView2.apply {
            adapter = ChargerListAdapter(context(), station.chargingPoints, false)
            isNestedScrollingEnabled = false
        }

        binding.textView11.setOnClickListener {
            // With no phone number, a tap does nothing.
            station.phoneNumber?.let { context().openCallApp(it) }
        }

        station.closedNotes?.let {
            binding.linearLayout6.visibility = View.VISIBLE
            binding.textView4.text = it
        }

        station.pricingNotes?.let {
            binding.linearLayout7.visibility = View.VISIBLE
            binding.textView7.text = it
        }
    }

    private fun bindDistance() {
        // Without a vehicle, the distance text keeps its layout value.
        val currentVehicle = vehicle ?: return
        val unit = context?.getString(Utility.getDistanceUnitStringRes(with(VehicleExt) { currentVehicle.getCountryEnum() }.countryConfig.distanceUnit))
        // The station's own unit is "km" when it matches case-insensitively; any other value is
        // treated as miles before converting to the country's unit.
        val distanceUnit = if(station.distanceUnit.equals("km", ignoreCase = true)) {
            Units.DistanceUnit.KM
        } else {
            Units.DistanceUnit.MILES
        }
        val distance = with(VehicleExt) { currentVehicle.getCountryEnum() }.countryConfig.convertDistance(station.distance.toDouble(), distanceUnit)
        // Formatted with the "0.00" pattern and the unit string appended directly, with no space.
        binding.textView5.text = "${ShareTextUtils.formatDouble(distance, "0.00")}$unit"
    }

    private fun bindActionButtons() {
        // The destination button's label follows the argument subtype; any other subtype keeps the
        // layout's text.
        if (selectedChargingStationArgs is SelectChargingStationArgs.SetAsDestinationArgs) {
            binding.btnSetAsDestination.setText(R.string.ADD_AS_DESTINATION)
        } else if (selectedChargingStationArgs is SelectChargingStationArgs.SetAsStoppingPoint) {
            binding.btnSetAsDestination.setText(R.string.ADD_AS_STOPPING_POINT)
        } else if (selectedChargingStationArgs is SelectChargingStationArgs.SetAsVehicleLocation) {
            binding.btnSetAsDestination.setText(R.string.SET_As_Vehicle_Parking)
        }

        // The send-to-car button's visibility comes only from isHideSendToCar.
        if (selectedChargingStationArgs.isHideSendToCar) {
            binding.btnSendToCar.hide()
        } else {
            binding.btnSendToCar.show()
        }
    }

    /**
     * Builds one hours row: bold rows are green at 16sp, plain rows are gray at 14sp. The text is
     * the fixed 24-hour string when is24Hrs is true. Otherwise a single day reads "Mon _ 09:00 -
     * 17:00" and a range reads "Mon - Fri _ 09:00 - 17:00".
     */
    private fun createHoursView(
        startDay: String,
        endDay: String,
        openTime: String,
        endTime: String,
        bold: Boolean,
        is24Hrs: Boolean
    ): MMCTextView = MMCTextView(mainActivity()).apply {
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        if (bold) {
            setTypeface(null, Typeface.BOLD)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTextColor(context().getColor(R.color.mmc_green))
        } else {
            setTypeface(null, Typeface.NORMAL)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(context().getColor(R.color.NEUTRALS_GRAY300))
        }
        text = if (is24Hrs) {
            getString(R.string.res_0x7f120bd1_mmc_global_open_24hrs)
        } else if (startDay == endDay) {
            TextUtils.concat(startDay, " _ ", openTime, " - ", endTime)
        } else {
            TextUtils.concat(startDay, " - ", endDay, " _ ", openTime, " - ", endTime)
        }
    }

    /**
     * The station id fills both locationId and placeId; coordinates become strings and the
     * category is empty.
     */
    private fun buildSelectLocationData(): SelectLocationExtraData =
        SelectLocationExtraData(
            locationId = station.id,
            placeId = station.id,
            address = station.address,
            name = station.name,
            latitude = station.position.lat.toString(),
            longitude = station.position.lon.toString(),
            locationCategory = ""
        )

    private fun addFavourite() {
        val gson = Gson()
        // The whole station is serialized to JSON and sent along with its address, coordinates,
        // name, phone and id.
        val stationJson = gson.toJson(station)

        mainActivity()?.showProgress(getString(R.string.LOADING))
        val request = AddDestinationRequest(
            station.address,
            "",
            station.position.lat.toString(),
            "",
            station.position.lon.toString(),
            station.name,
            station.phoneNumber,
            null,
            station.id,
            stationJson
        )
        ChargingStationManager.addDestination(request) { success, locationId, error ->
            mainActivity()?.dismissProgress()
            mainActivity()?.runOnUiThread {
                if (success) {
                    // Only station.id and the returned locationId are filled in; this entry lets
                    // updateFavouriteButtons and removeFavourite match and delete the favourite
                    // without another fetch.
                    val location = VehicleLocation(
                        "",
                        "",
                        "",
                        station.id,
                        "",
                        locationId,
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        null
                    )
                    locations.add(location)
                    updateFavouriteButtons()
                }
                // Errors are reported whether or not `success` is true.
                if (error != null) {
                    mainActivity()?.currentSection?.checkForSimpleErrorReason("", error)
                }
            }
        }
    }

    private fun removeFavourite() {
        // If the station is not in the list, this returns before showing progress or calling the
        // server.
        val location = locations.find { it.placeID == station.id } ?: return
        mainActivity()?.showProgress(getString(R.string.LOADING))
        // The delete uses the server-side locationId, not the station id.
        ChargingStationManager.deleteDestination(location.locationId) { success, _, error ->
            mainActivity()?.runOnUiThread {
                mainActivity()?.dismissProgress()
                if (success) {
                    // Removes the same object that was found above, so the favourite buttons
                    // switch back to "add".
                    locations.remove(location)
                    updateFavouriteButtons()
                }
                if (error != null) {
                    mainActivity()?.currentSection?.checkForSimpleErrorReason("", error)
                }
            }
        }
    }

    private fun navigateToAddWayPoints() {
        val data = buildSelectLocationData()
        // With createNewSchedule set, this animates out and pushes a new AddWaypointsFragment.
        // Otherwise it publishes the location as a fragment result and pops back to the existing
        // AddWaypointsFragment. The listener must use these same literal request and result keys.
        if (selectedChargingStationArgs.createNewSchedule) {
            onAnimateDisappearThen {
                val args = AddWaysPointArgs.SetAsDestination(data)
                addFragmentFromFragment(AddWaypointsFragment.newInstance(args), "AddWaypointsFragment")
            }
        } else {
            val bundle = Bundle()
            bundle.putSerializable("SelectChargingStationFragment_RESULT_DATA_KEY", data)
            setFragmentResult("SelectChargingStationFragment_REQUEST_KEY",  bundle)
            popToFragment("AddWaypointsFragment")
        }
    }

    private fun sendToCar() {
        val destination = LocationSendToCar(
            address = station.address,
            latitude = station.position.lat.toString(),
            longitude = station.position.lon.toString(),
            name = station.name,
            googlePlaceID = station.id)
        mainActivity()?.showProgress(getString(R.string.LOADING))
        // A single-item destination list; on success, handleSendToVehicleResult's action animates
        // out and clears the fragment stack.
        SendDestinationToCarManager.sendToCar(listOf(destination)) { success, error ->
            mainActivity()?.runOnUiThread {
                handleSendToVehicleResult(success, error) {
                    onAnimateDisappearThen { popAllFragments() }
                }
            }
        }
    }

    @Synchronized
    private fun initLocationServices() {
        // Create an instance of GoogleAPIClient.
        googleApiClient = GoogleApiClient
            .Builder(context())
            .addApi(LocationServices.API)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .build()
        googleApiClient?.connect()

        // The request is created after connect(), but onConnected arrives later through its
        // callback, so checkLocationSettings3 finds it set.
        locationRequest = LocationRequest.create()
        locationRequest?.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        // Interval of 30,000 ms, with the fastest interval at 5,000 ms.
        locationRequest?.interval = (30 * 1000).toLong()
        locationRequest?.fastestInterval = (5 * 1000).toLong()
    }

    /**
     * Check if the device's location settings are adequate for the app's needs using the
     * [com.google.android.gms.location.SettingsApi.checkLocationSettings] method, with the results
     * handled by [onLocationSettingsResult].
     */
    private fun checkLocationSettings3() {
        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest!!)
        // setAlwaysShow(true) asks Play services to always show the enable-location dialog when a
        // resolution is needed.
        builder.setAlwaysShow(true)
        val result = LocationServices.SettingsApi.checkLocationSettings(
            googleApiClient!!,
            builder.build()
        )
        // The check is asynchronous; the result arrives through this callback.
        result.setResultCallback { onLocationSettingsResult(it) }
    }

    /**
     * Handle the results of the location settings check.
     * @param locationSettingsResult The result containing any Resolution that must be displayed along with its settings states.
     */
    private fun onLocationSettingsResult(locationSettingsResult: LocationSettingsResult) {
        val status = locationSettingsResult.status
        // Any status code other than these three is ignored.
        when (status.statusCode) {
            LocationSettingsStatusCodes.SUCCESS -> {
                // All location settings are satisfied.
                if (googleMap != null) {
                    lastLocation
                }
            }
            LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                // Location settings are not satisfied.
                // But could be fixed by showing the user a dialog.
                try {
                    // Ask to turn on GPS automatically
                    status.startResolutionForResult(
                        requireActivity(),
                        Constants.retryErrorCode
                    )
                } catch (e: IntentSender.SendIntentException) {
                    PopupUtils.showFailurePopup(context(), getString(R.string.ERROR_POPUP_TITLE), null)
                }
            }
            LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE ->                 // Location settings are not satisfied. However, we have no way
                // to fix the settings so we won't show the dialog.
                PopupUtils.showFailurePopup(context(), getString(R.string.ERROR_POPUP_TITLE), null)
        }
    }

    private fun showLocationOnMap(latLng: LatLng) {
        // Invalid coordinates leave the map untouched.
        if (!latLng.isValid()) return
        googleMap?.let {
            // Clearing first keeps exactly one marker and one radius circle on the map.
            it.clear()
            it.addMarker(createMarkerOptions(latLng, 0.0))
            with(GoogleMapExt) { it.drawRadiusCircle(latLng) }
        }
    }

    private fun createMarkerOptions(latLng: LatLng, angle: Double): MarkerOptions = MarkerOptions().apply {
        position(latLng)
        icon(createMarkerIcon(with(ChargingStationManager) { station.getStationIconRes() }))
        // A NaN angle skips rotation; showLocationOnMap always passes 0.0.
        if (!angle.isNaN()) rotation(angle.toFloat())
    }

    /**
     * Renders the drawable into a 50dp square bitmap, e.g. 100×100 px at density 2.0. The !!
     * throws if the resource cannot be loaded.
     */
    private fun createMarkerIcon(drawableResourceId: Int): BitmapDescriptor {
        val drawable = AppCompatResources.getDrawable(context(), drawableResourceId)

        // Set icon size
        val height = Utility.dpToPx(50).roundToInt()
        val width = Utility.dpToPx(50).roundToInt()
        drawable!!.setBounds(0, 0, width, height)

        // ARGB_8888 keeps the icon's transparency around its shape.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.apply { drawable.draw(this) }

        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    override fun onSetUpFinish() {}
    override fun setUp(view: View) {
        // Must come first, since every later step reads `station`.
        readArguments()
        binding.toolbar.adjustTopMargin()
        // The map loads asynchronously; the binding calls below run before onMapReady.
        setupMap()

        bindStation()
        bindStationInfo()
        loadLocations()
        bindActionButtons()

        binding.toolbar.ibActionBarLeft.setOnClickListener {
            onBackPressed()
        }

        // The collapse button reverses the STATE_EXPANDED branch: it restores the back button and
        // title, hides the details and collapses the sheet.
        binding.toolbar.ibActionBarRight.setOnClickListener {
            binding.toolbar.ibActionBarLeft.apply {
                show()
                isClickable = true
            }
            binding.toolbar.ibActionBarRight.apply {
                makeInvisible()
                isClickable = false
            }
            binding.toolbar.tvToolbarTitle.setText(R.string.SELECT_CHARGING_STATION)
            binding.svChargingDetail.hide()
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    private fun setupMap() {
        mapFragment = SupportMapFragment.newInstance()
        childFragmentManager
            .beginTransaction()
            .add(binding.rlMapContainer.id, mapFragment!!).commitAllowingStateLoss()
        mapFragment?.getMapAsync(this)
    }

    /**
     * Uses today's date with the given hour and minute, formatted with the country's time pattern
     * and the context locale; without a vehicle the result is "".
     */
    private fun formatOpenTime(time: StartEndTime): String {
        val vehicle = vehicle ?: return ""

        val openTime = Calendar.getInstance()
        openTime.set(Calendar.HOUR_OF_DAY, time.hour)
        openTime.set(Calendar.MINUTE, time.minute)

        return MMCSimpleDateFormat.init(with(VehicleExt) { vehicle.getCountryEnum() }.countryConfig.dateTimeFormat.timePattern, context().getLocale()).format(openTime.time)
    }


    /**
     * Follows the same steps as formatOpenTime for the closing time.
     */
    private fun formatEndTime(time: StartEndTime): String {
        val vehicle = vehicle ?: return ""

        val endTime = Calendar.getInstance()
        endTime.set(Calendar.HOUR_OF_DAY, time.hour)
        endTime.set(Calendar.MINUTE, time.minute)

        return MMCSimpleDateFormat.init(with(VehicleExt) { vehicle.getCountryEnum() }.countryConfig.dateTimeFormat.timePattern, context().getLocale()).format(endTime.time)
    }

    private fun getStationLatLng(): LatLng = LatLng(station.position.lat, station.position.lon)

    override fun onConnectionSuspended(cause: Int) {}

    override fun onConnectionFailed(connectionResult: ConnectionResult) {}

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        // The my-location button is disabled; the map shows only the station marker.
        this.googleMap?.uiSettings?.isMyLocationButtonEnabled = false
        // Building and connecting the client here is what eventually triggers onConnected and the
        // settings check.
        initLocationServices()
        googleApiClient!!.connect()
        this.googleMap?.let { with(GoogleMapExt) { it.applyMapStyle(requireContext()) } }

        // Checked each time the camera settles, so a zoom outside the bounds snaps back after the
        // gesture ends.
        this.googleMap?.setOnCameraIdleListener { clampZoom() }
        showLocationOnMap(getStationLatLng())
    }

    private fun clampZoom() {
        DLog.logDebug("mmc-app", "zoom = ${googleMap?.cameraPosition?.zoom}")
        // A missing map or camera counts as zoom 0; moveCamera on a null map does nothing.
        if ((googleMap?.cameraPosition?.zoom
                ?: 0.0f) > maxZoom
        ) googleMap?.moveCamera(CameraUpdateFactory.zoomTo(maxZoom))
        else if ((googleMap?.cameraPosition?.zoom
                ?: 0.0f) < minZoom
        ) googleMap?.moveCamera(CameraUpdateFactory.zoomTo(minZoom))
    }

    override fun onResume() {
        super.onResume()
        // Skipped until permission is confirmed; after a grant from the permission dialog, the
        // check first runs here on the next resume.
        if (locationGranted) {
            checkLocationSettings3()
        }
    }

    override fun onConnected(bundle: Bundle?) {
        // Without fine location, this requests fine and coarse location. The same request code, as
        // a string, keys the callback registered with the activity.
        if (ContextCompat.checkSelfPermission(context(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(requireActivity(),
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                20011
            )
            mainActivity()?.registerPermissionCallback("20011", object : IPermissionGranted {
                private var granted = false
                override fun onPermissionGranted() {
                    try {
                        // The local flag sets locationGranted at most once per registered
                        // callback.
                        if (!granted) {
                            locationGranted = true
                            granted = true
                        }
                    } catch (ex: SecurityException) {
                        ex.printStackTrace()
                        PopupUtils.showFailurePopup(context(), getString(R.string.ERROR_POPUP_TITLE), null)
                    }
                }

                override fun onPermissionDenied() {
                    PopupUtils.showFailurePopup(context(), getString(R.string.ERROR_POPUP_TITLE), null)
                }
            })
        } else {
            // With permission already held, the settings check runs at once instead of waiting for
            // onResume.
            locationGranted = true
            checkLocationSettings3()
        }
    }

    /**
     * Navigates back only after the disappear animation.
     */
    fun onBackPressed() = onAnimateDisappearThen {
        navigateBack()
    }

    override fun onAnimateAppear() {
        // true plays the appear direction of the shared slide and scale animation.
        animateFragmentViews(true, animateViewSlides, animateViewScales)
    }

    override fun onAnimateDisappear() {
        animateFragmentViews(false, animateViewSlides, animateViewScales)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The client only exists once the map is ready
        if (googleApiClient?.isConnected == true || googleApiClient?.isConnecting == true) {
            googleApiClient?.disconnect()
        }
    }
}
