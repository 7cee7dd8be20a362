/*
 * Drives a screen where the user builds, edits, reuses or deletes a planned route for the selected
 * vehicle: an ordered list of stops whose last entry is the destination, plus a departure time, an
 * optional front temperature and a route type from a spinner. The launch arguments decide the
 * starting list and which buttons show. Picked locations come back through fragment results and
 * are placed into the shared routes list according to the pending PointType; the adapter, the drag
 * helper and the request builders all read that same list. Each change re-runs getWaypoints, whose
 * presenter response draws the path, the markers and the duration and distance text. Save paths
 * validate the inputs, build a CreateSyraNixRequest with the destination moved to the front, and
 * answer the presenter's create, update and delete responses with popups, analytics events and
 * navigation. Marker and polyline code needs mMap, which is only set in onMapReady, and the first
 * route work starts from there.
 */
package com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.fragment

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.fragment.app.setFragmentResultListener
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrira.atsp.service.error.ErrorCode
import com.valrira.atsp.service.model.property.LocationProperty
import com.valrira.atsp.service.model.property.manager.VehiclePropertyType
import com.valrira.atsp.service.model.smartrouteplanner.RoutePlan
import com.valrira.atsp.service.model.vehicle.ClimateSchedule
import com.valrira.atsp.service.model.vehicle.ConditioningDefinition
import com.valrira.atsp.service.model.vehicle.CreateSyraNixRequest
import com.valrira.atsp.service.model.vehicle.Data
import com.valrira.atsp.service.model.vehicle.Destination
import com.valrira.atsp.service.model.vehicle.DetailLocation
import com.valrira.atsp.service.model.vehicle.GetSyraNixDetailResponse
import com.valrira.atsp.service.model.vehicle.GetWaypointDetailRequest
import com.valrira.atsp.service.model.vehicle.Intermediate
import com.valrira.atsp.service.model.vehicle.Origin
import com.valrira.atsp.service.model.vehicle.RouteLocation
import com.valrira.atsp.service.model.vehicle.Schedule
import com.valrira.atsp.service.model.vehicle.ScheduleTime
import com.valrira.atsp.service.model.vehicle.WaypointRoute
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.gson.Gson
import com.google.maps.android.PolyUtil
import com.altadex.mymitsubishiconnect.BaseMainFragment
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.FragmentAddWaypointsBinding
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
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common.TimeUtils
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.MileageTrackerPresenter
import com.altadex.mymitsubishiconnect.ev.ui.provider.PresenterProvider
import com.altadex.mymitsubishiconnect.ev.ui.utils.PopupUtils
import com.valrira.atsp.service.extras.Utility.generateTimestampIdAsHex
import com.altadex.mymitsubishiconnect.ev.ui.utils.getBitmapDescriptor
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.Constants
import com.altadex.mymitsubishiconnect.extras.DateTimeFormat
import com.altadex.mymitsubishiconnect.extras.PriorityRouteType
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.extensions.animateFragmentViews
import com.altadex.mymitsubishiconnect.extras.extensions.getCountryEnum
import com.altadex.mymitsubishiconnect.extras.extensions.getStyledTemperatureText
import com.altadex.mymitsubishiconnect.extras.extensions.getSerializableCompat
import com.altadex.mymitsubishiconnect.extras.extensions.toDoubleOrZero
import com.altadex.mymitsubishiconnect.extras.extensions.toIntOrZero
import com.altadex.mymitsubishiconnect.extras.extensions.toLongOrZero
import com.altadex.mymitsubishiconnect.extras.formatForVehicle
import com.altadex.mymitsubishiconnect.extras.formatTimestamp
import com.altadex.mymitsubishiconnect.extras.minutesFromNow
import com.altadex.mymitsubishiconnect.extras.secondsOfDay
import com.altadex.mymitsubishiconnect.extras.GoogleMapExt
import com.altadex.mymitsubishiconnect.interfaces.IPopupBtnClicked
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.sections.chargingstation.model.PointType
import com.altadex.mymitsubishiconnect.sections.chargingstation.model.SearchDestinationArgs
import com.altadex.mymitsubishiconnect.sections.chargingstation.model.SelectLocationExtraData
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.BEClimatePresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.ClimateBEScheduleListPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.vhr.VHRPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.smartrouteplanner.SyraNixPlannerFragment
import com.altadex.mymitsubishiconnect.sections.smartrouteplanner.setting.ScheduleSettingArgs
import com.altadex.mymitsubishiconnect.sections.smartrouteplanner.setting.ScheduleSettingFragment
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.addFragmentFromFragment
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.findVehicleFinderSection
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.hasFragmentWithTag
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.navigateBack
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.popToFragment
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.replaceFragment
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.DragToMoveCallback
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter.SearchDestinationPresenter
import com.altadex.mymitsubishiconnect.tools.DLog
import kotlin.reflect.KClass

/**
 * Implements both the map-ready callback and the marker click listener; the map is only usable
 * after onMapReady, and onMarkerClick consumes marker taps.
 */
class AddWaypointsFragment : BaseMainFragment<FragmentAddWaypointsBinding>(FragmentAddWaypointsBinding::inflate),
    OnMapReadyCallback,
    GoogleMap.OnMarkerClickListener {

    companion object {
        const val TAG = "AddWaypointsFragment"
        private const val ARGS_DATA_KEY = "${TAG}_ARGS_DATA_KEY"

        /**
         * Stores the launch arguments as a Serializable under ARGS_DATA_KEY; getArgsData reads
         * them back with a non-null assertion, so every instance needs this bundle entry.
         */
        fun newInstance(args: AddWaysPointArgs) = AddWaypointsFragment()
            .apply {
                arguments = Bundle().apply {
                    putSerializable(ARGS_DATA_KEY, args)
                }
            }

        /**
         * Starting value of syraNixType until the spinner reports a selection.
         */
        const val SMART_ROUT_TYPE_DEFAULT = "EcoRoute"

        /**
         * Pattern given to formatTimestamp for the date part of both ScheduleTime and the climate
         * Schedule.
         */
        const val DATE_FORMAT = "yyyy-MM-dd"
        /**
         * Minimum lead time in minutes between now and departure; currentTimeIsWithin30 compares
         * against it and the error message has its value placeholder replaced with it, so the
         * check and the text stay in step.
         */
        const val MIN_DEPARTURE_TIME = 30
    }

    /**
     * Assigned only in onMapReady; any marker, polyline or camera call made before then would hit
     * an uninitialized lateinit.
     */
    private lateinit var mMap: GoogleMap
    /**
     * Set at the start of setUp by getArgsData; its subtype selects the initial list, the visible
     * buttons, the analytics events sent and the schedule id used by update and delete.
     */
    internal lateinit var addWaysPointArgs: AddWaysPointArgs
    /**
     * Filled from the launch arguments and read only to seed frontTemperature and scheduledDate.
     */
    private var routePlan: RoutePlan? = null
    /**
     * Last detail response that had no error; updateSyraNix returns early while it is null and
     * takes the existing conditioning id from it.
     */
    private var mSyraNixDetail: GetSyraNixDetailResponse? = null
    private var climateSchedule: ClimateSchedule? = null

    /**
     * Departure time as text; parsed with toLongOrZero for the 30 minute check and the label, and
     * passed to formatTimestamp and secondsOfDay for requests. Empty means no departure has been
     * chosen.
     */
    private var scheduledDate = ""
    /**
     * Front temperature value; when empty, create and update send a null climate schedule.
     */
    private var frontTemperature = ""

    /**
     * Vehicle position as strings, empty until known. It is the request origin, the vehicle marker
     * position and the reference for the same-location check, and getWaypoints sends nothing while
     * the latitude is empty.
     */
    private var vehicleLocationLat = ""
    private var vehicleLocationLong = ""

    /**
     * Set when the route response carries the cannot-create-route error detail; reset to false at
     * the start of every route response, so it blocks saving until a later response succeeds.
     */
    private var isDistanceTooFar = false

    /**
     * Label of the selected route type; getWaypointsForCreation strips its spaces and writes it
     * into every WaypointRoute's calculationCondition.
     */
    private var syraNixType = SMART_ROUT_TYPE_DEFAULT
    /**
     * Spinner positions index this list, so its order must match the default position 2 and the
     * codes passed to setSelection from getCalculationConditionCode.
     */
    private val syraNixTypes: List<PriorityRouteType> by lazy {
        listOf(
            PriorityRouteType.FASTESTROUTE,
            PriorityRouteType.SHORTESTROUTE,
            PriorityRouteType.ECOROUTE
        )
    }

    /**
     * The four callbacks are, in order: delete a row, replace a row, insert a stop, change the
     * destination. The lambdas read routes only when invoked, which is after the routes field
     * below has been initialized.
     */
    private val addWaypointsAdapter = AddWaypointsAdapter(
        {
            // Removal looks the item up in routes; an item no longer in the list (index -1) is
            // ignored. The list shrinks before the adapter is notified and before a new route
            // request is sent.
            val index = routes.indexOf(it)
            if (index != -1) {
                routes.removeAt(index)
                removeWaypoint(index)
                getWaypoints()
            }
        },
        {
            // The value the adapter passes is carried inside the PointType; updateWayPointByResult
            // later uses it as the list position for ReplacePoint and StoppingPoint.
            navigateToSearchDestination(PointType.ReplacePoint(it))
        },
        {
            navigateToSearchDestination(PointType.StoppingPoint(it))
        },
        {
            navigateToSearchDestination(PointType.Destination(it))
        }
    )
    /**
     * Ordered stops with the destination last. The list is only changed in place (add, removeAt,
     * set, clear, addAll), so the adapter's submitted list and the drag callback keep pointing at
     * the same object. An entry with empty coordinates is a placeholder for a location not yet
     * chosen.
     */
    private var routes: MutableList<SelectLocationExtraData> = ArrayList()

    // last point, need to keep for updating data
    private var lastPointType: PointType? = null

    /**
     * The class tested is fixed to SearchDestinationPresenter::class, so the branch taken is the
     * one calling provider.searchDestinationPresenter(), and the cast gives the property its type.
     */
    private val presenter: SearchDestinationPresenter = PresenterProvider().let { provider ->
        val presenterClass: KClass<*> = SearchDestinationPresenter::class
        when (presenterClass) {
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
     * Lazy because it needs requireContext. The drag callback holds the routes list itself and is
     * given getWaypoints, so a drag reorders routes directly and can trigger a new route request.
     */
    private val itemTouchHelper: ItemTouchHelper by lazy {
        ItemTouchHelper(
            DragToMoveCallback(
                requireContext(),
                routes,
                ::getWaypoints
            )
        )
    }

    /**
     * Lazy so binding is first read after the view exists; these views slide during the appear and
     * disappear animations.
     */
    private val animateViewSlides: List<ViewGroup> by lazy {
        listOf(binding.mapAddWaypointContainer, binding.nestedBottomSheet)
    }

    private val animateViewScales: List<View> by lazy {
        listOf(binding.btnClose, binding.lnBottomMenuAction)
    }

    /**
     * getArgsData must run first because the schedule labels, the initial routes and
     * checkPreviousNavigation all read what it sets. The vehicle location is read before the map
     * is requested, so the first route request started from onMapReady can have an origin.
     */
    override fun setUp(currentView: View) {
        getArgsData()

        // setup click listeners
        binding.btnClose.setOnClickListener { showConfirmExitPopup() }

        updateLatestVehicleLocation()
        // setup map
        val mapFragment = childFragmentManager.findFragmentById(R.id.mapFuId) as SupportMapFragment
        // onMapReady runs later through the map's callback; everything that touches mMap is
        // reached from there or after it.
        mapFragment.getMapAsync(this)

        setDataForScheduleSetting()
        setupSpinner()
        observeData()
        setupListener()
        registerFragmentResults()
    }

    override fun onSetUpFinish() = Unit

    override fun onAnimateAppear() {
        animateFragmentViews(true, animateViewSlides, animateViewScales)
    }

    override fun onAnimateDisappear() {
        animateFragmentViews(false, animateViewSlides, animateViewScales)
    }

    /**
     * Assigns mMap, then binds the list, lets the launch arguments decide between fetching a
     * stored plan and requesting a route, styles the save buttons and draws the current markers.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        with(GoogleMapExt) { mMap.applyMapStyle(requireContext()) }
        mMap.uiSettings.isZoomControlsEnabled = false
        mMap.uiSettings.isMyLocationButtonEnabled = true

        setupWaypointRecyclerView()
        checkPreviousNavigation()
        checkToEnableSaveButton()
        addWaypointMarkers(routes)
    }

    /**
     * Emptied together with mMap.clear() before each redraw and when only the destination marker
     * should remain.
     */
    private var polyLines: ArrayList<Polyline> = arrayListOf()

    /**
     * Draws the destination with the start icon when it has coordinates, then the vehicle with the
     * end icon, then each intermediate stop with an icon picked by its index. Markers are added on
     * top of what the map already holds; tryToDrawMap clears the map before the route response
     * calls this. Example: routes [A, B, C, D, E] gives E the start icon, A, B and C the icons for
     * indices 0 to 2, and D the shared icon.
     */
    private fun addWaypointMarkers(waypointList: List<SelectLocationExtraData>) {
        if (waypointList.isNotEmpty() && getRouteDestination().latitude.isNotEmpty()) {
            mMap.addMarker(
                MarkerOptions().position(
                    LatLng(
                        getRouteDestination().latitude.toDoubleOrZero(),
                        getRouteDestination().longitude.toDoubleOrZero()
                    )
                )
            )?.setIcon(requireContext().getBitmapDescriptor(R.drawable.ic_marker_start))
            mMap.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        getRouteDestination().latitude.toDoubleOrZero(),
                        getRouteDestination().longitude.toDoubleOrZero()
                    ),
                    10F
                )
            )
        }
        addVehicleMarker()
        // With one entry or none there are no intermediate stops to mark.
        if (waypointList.size <= 1)
            return
        // the last entry is the destination, which already has its own marker
        waypointList.toMutableList().apply {
            removeAt(waypointList.size - 1)
        }.forEachIndexed { idx, it ->
            mMap.addMarker(
                MarkerOptions().position(
                    LatLng(
                        it.latitude.toDoubleOrZero(),
                        it.longitude.toDoubleOrZero()
                    )
                )
            )?.setIcon(requireContext().getBitmapDescriptor(getIcon(idx)))
        }
    }

    /**
     * Also sets the vehicle location label and its click handler, which opens the search screen to
     * pick a vehicle location. When the vehicle is known the camera ends on it, because this runs
     * after the destination camera move.
     */
    private fun addVehicleMarker() {
        if (vehicleLocationLat.isNotEmpty()) {
            binding.tvVehicleLocation.text =
                getString(R.string.vehicle_location_added)
            mMap.addMarker(
                MarkerOptions().position(
                    LatLng(
                        vehicleLocationLat.toDoubleOrZero(),
                        vehicleLocationLong.toDoubleOrZero()
                    )
                )
            )?.setIcon(requireContext().getBitmapDescriptor(R.drawable.ic_marker_end))
            mMap.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        vehicleLocationLat.toDoubleOrZero(),
                        vehicleLocationLong.toDoubleOrZero()
                    ),
                    10F
                )
            )
        } else {
            binding.tvVehicleLocation.text =
                getString(R.string.title_need_vehicle_location)
        }
        binding.tvVehicleLocation.setOnClickListener {
            navigateToSearchDestination(PointType.VehicleLocation())
        }
    }

    /**
     * Indices 0 to 2 have their own icons; index 3 and above share one.
     */
    private fun getIcon(index: Int): Int {
        return when (index) {
            0 -> R.drawable.ic_waypoint1
            1 -> R.drawable.ic_waypoint2
            2 -> R.drawable.ic_waypoint3
            else -> R.drawable.ic_waypoint_other
        }
    }

    /**
     * Create and the save-and-depart button run checkConditionBeforeCreatingSyraNix first; update
     * runs the same check inside updateSyraNix; delete asks for confirmation and sends the
     * schedule id, or an empty string when the arguments hold none.
     */
    private fun setupListener() {
        // update schedule date
        binding.rlllD.setOnClickListener {
            navigateToScheduleSetting()
        }
        // save as new button
        binding.calenderCreateRouteBtn.setOnClickListener {
            checkConditionBeforeCreatingSyraNix().let { valid ->
                if (!valid) return@setOnClickListener
                createSyraNix()
            }
        }
        // update route
        binding.calenderUpdateRouteBtn.setOnClickListener {
            updateSyraNix()
        }
        // delete route
        binding.deleteRouteBtn.setOnClickListener {
            PopupUtils.showPopupWithTwoButtonTwoTextViewLinear(
                requireContext(),
                null,
                getString(R.string.waypoints_text),
                null,
                Section.PopUpType.NO_ICON,
                Pair(getString(R.string.yes), object : IPopupBtnClicked {
                    override fun onBtnClicked(dialog: AlertDialog, view: View) {
                        // The delete response observer navigates back on success.
                        presenter.removeSyraNix(addWaysPointArgs.getScheduleId() ?: "")
                    }
                }),
                Pair(getString(R.string.cancel), null),
                null,
                Pair(R.drawable.button_rounded, -1),
                Pair(1, 1)
            )
        }

        // Validation runs before the confirmation popup, so the user is only asked once the inputs
        // pass.
        binding.rlllE.setOnClickListener {
            checkConditionBeforeCreatingSyraNix().let { valid ->
                if (!valid) return@setOnClickListener
                // save & departure now
                PopupUtils.showPopupWithTwoButtonTwoTextViewLinear(
                    requireContext(),
                    null,
                    getString(R.string.title_departure_now_message),
                    null,
                    Section.PopUpType.NO_ICON,
                    Pair(getString(R.string.yes), object : IPopupBtnClicked {
                        override fun onBtnClicked(dialog: AlertDialog, view: View) {
                            createSyraNix()
                        }
                    }),
                    Pair(getString(R.string.cancel), null),
                    null,
                    Pair(R.drawable.button_rounded, -1),
                    Pair(1, 1)
                )
            }
        }
    }

    /**
     * Condition to check before creating a new smart route
     */
    private fun checkConditionBeforeCreatingSyraNix(): Boolean {
        // Branches are tried in order and only the first match shows a popup. Example: no
        // departure time and no destination gives the combined message, while a missing departure
        // time with a destination set gives the departure-only message even if the vehicle
        // location is also missing.
        when {
            // Conditions to check: hasDepartureTime, hasVehicleLocation, hasDestination, currentTimeIsWithin30, hasTheSameLocation, isDistanceTooFar
            !hasDepartureTime() && !hasDestination() -> {
                PopupUtils.showPopupWithTwoButtonTwoTextViewLinear(
                    requireContext(),
                    getString(R.string.error),
                    getString(R.string.title_need_departure_time_and_destination),
                    null,
                    Section.PopUpType.NO_ICON,
                    Pair(getString(R.string.btn_label_ok), null),
                    null,
                    null,
                    null
                )
                return false
            }

            (!hasDepartureTime()) -> {
                PopupUtils.showPopupWithTwoButtonTwoTextViewLinear(
                    requireContext(),
                    getString(R.string.error),
                    getString(R.string.title_need_departure_time),
                    null,
                    Section.PopUpType.NO_ICON,
                    Pair(getString(R.string.btn_label_ok), null),
                    null,
                    null,
                    null
                )
                return false
            }

            (!hasVehicleLocation()) -> {
                PopupUtils.showPopupWithTwoButtonTwoTextViewLinear(
                    requireContext(),
                    getString(R.string.error),
                    getString(R.string.title_need_vehicle_location),
                    null,
                    Section.PopUpType.NO_ICON,
                    Pair(getString(R.string.btn_label_ok), null),
                    null,
                    null,
                    null
                )
                return false
            }

            (!hasDestination()) -> {
                PopupUtils.showPopupWithTwoButtonTwoTextViewLinear(
                    requireContext(),
                    getString(R.string.error),
                    getString(R.string.title_need_destination),
                    null,
                    Section.PopUpType.NO_ICON,
                    Pair(getString(R.string.btn_label_ok), null),
                    null,
                    null,
                    null
                )
                return false
            }

            (currentTimeIsWithin30(scheduledDate.toLongOrZero())) -> {
                // The message's value placeholder is replaced with MIN_DEPARTURE_TIME; a departure
                // 20 minutes away is rejected with 30 shown in the text.
                PopupUtils.showPopupWithTwoButtonTwoTextViewLinear(
                    requireContext(),
                    getString(R.string.error),
                    getString(R.string.title_send_value_minutes_before_departure).replace(
                        "\${value}",
                        MIN_DEPARTURE_TIME.toString()
                    ),
                    null,
                    Section.PopUpType.NO_ICON,
                    Pair(getString(R.string.btn_label_ok), null),
                    null,
                    null,
                    null
                )
                return false
            }

            (hasTheSameLocation()) -> {
                showSameLocationErrorPopup()
                return false
            }

            (isDistanceTooFar) -> {
                PopupUtils.showPopupWithTwoButtonTwoTextViewLinear(
                    requireContext(),
                    getString(R.string.error),
                    getString(R.string.message_unable_to_create_route_long_distance),
                    null,
                    Section.PopUpType.NO_ICON,
                    Pair(getString(R.string.btn_label_ok), null),
                    null,
                    null,
                    null
                )
                return false
            }
        }

        return true
    }

    /**
     * Records the pending PointType before leaving, because the result listeners receive only the
     * picked location and rely on lastPointType to know where it goes.
     */
    private fun navigateToSearchDestination(lastPointType: PointType) {
        this.lastPointType = lastPointType
        onAnimateDisappearThen {
            addFragmentFromFragment(
                SearchDestinationFragment.newInstance(SearchDestinationArgs.ModifySchedule(lastPointType)),
                SearchDestinationFragment.TAG
            )
        }
    }

    /**
     * Places a picked location according to the pending PointType, then re-requests the route.
     * Destination drops the last entry and appends the result, so routes must not be empty;
     * StoppingPoint inserts at the carried position, shifting later stops down; ReplacePoint
     * overwrites that position. Example: routes [A, D] with StoppingPoint(1) and result B becomes
     * [A, B, D].
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun updateWayPointByResult(result: SelectLocationExtraData) {
        val lastPointType = lastPointType ?: return
        when (lastPointType) {
            is PointType.VehicleLocation -> {
                // A new vehicle location changes only the origin; the list is untouched, so the
                // adapter needs no notification.
                vehicleLocationLat = result.latitude
                vehicleLocationLong = result.longitude
                binding.tvVehicleLocation.text =
                    getString(R.string.vehicle_location_added)
                getWaypoints()
            }

            is PointType.Destination -> {
                routes.removeLast()
                routes.add(result)
                addWaypointsAdapter.notifyItemChanged(routes.size - 1)
                getWaypoints()
            }

            is PointType.StoppingPoint -> {
                routes.add(lastPointType.position, result)
                addWaypointsAdapter.notifyDataSetChanged()
                getWaypoints()
            }

            is PointType.ReplacePoint -> {
                routes[lastPointType.position] = result
                addWaypointsAdapter.notifyDataSetChanged()
                getWaypoints()
            }

            else -> {}
        }
    }

    /**
     * Passes the current temperature and date so the settings screen opens with them; its answer
     * returns through registerFragmentResultForScheduleSetting.
     */
    private fun navigateToScheduleSetting() {
        onAnimateDisappearThen {
            addFragmentFromFragment(
                ScheduleSettingFragment.newInstance(
                    ScheduleSettingArgs(
                        frontTemperature,
                        scheduledDate
                    )
                ),
                "ScheduleSettingFragment"
            )
        }
    }

    /**
     * Returns to a planner screen already in the back stack when there is one; otherwise replaces
     * this screen with a new planner.
     */
    internal fun navigateToSyraNixPlannerAfterCreateRouteSuccess() {
        onAnimateDisappearThen {
            if (hasFragmentWithTag("SyraNixPlannerFragment")) {
                popToFragment("SyraNixPlannerFragment")
            } else {
                replaceFragment(
                    SyraNixPlannerFragment.create(),
                    "SyraNixPlannerFragment",
                    true
                )
            }
        }
    }

    /**
     * Called after the entry has already left routes. Every remaining row is also notified, so
     * rows bound with their old positions are bound again after the shift.
     */
    private fun removeWaypoint(index: Int) {
        addWaypointsAdapter.notifyItemRemoved(index)
        for (i in 0 until routes.size) {
            addWaypointsAdapter.notifyItemChanged(i)
        }
    }

    /**
     * Builds the save request from the current state: a climate schedule only when a front
     * temperature is set, with a newly generated conditioning id; the waypoints with the
     * destination first; and the departure split into a formatted date and seconds of day. The vin
     * comes from the selected vehicle in AppData, and the answer arrives on createSyraNixResponse.
     */
    internal fun createSyraNix() {
        (activity as MainActivity2).showProgress(getString(R.string.loading_message))
        val newClimateSchedule = if (frontTemperature == "") {
            null
        } else {
            val conditioningDefinitions = mutableListOf<ConditioningDefinition>()
            val conditioningOneId = generateTimestampIdAsHex()
            conditioningDefinitions.add(
                ConditioningDefinition(
                    "0",
                    conditioningOneId,
                    "Timer 1",
                    "1",
                    frontTemperature,
                    Schedule(
                        "0",
                        formatTimestamp(requireContext(), scheduledDate, DATE_FORMAT),
                        scheduledDate.secondsOfDay()
                    )
                )
            )
            ClimateSchedule(conditioningDefinitions)
        }

        val waypointRoutes: List<WaypointRoute> = getWaypointsForCreation()

        val data = Data(
            newClimateSchedule,
            waypointRoutes,
            ScheduleTime(
                formatTimestamp(requireContext(), scheduledDate, DATE_FORMAT),
                scheduledDate.secondsOfDay()
            )
        )
        val vin = AppData.getInstance().selectedVehicle.vin()
        val request = CreateSyraNixRequest(
            data,
            true.toString(),
            "syraNix",
            vin
        )

        DLog.logDebug(
            "Call API createSyraNix request ==> ",
            Gson().toJson(request)
        )
        presenter.createSyraNix(request)
    }

    /**
     * The last entry is the destination. With an empty list a blank location is returned, so
     * callers' latitude checks fail instead of indexing into an empty list.
     */
    private fun getRouteDestination(): SelectLocationExtraData {
        return routes.lastOrNull() ?: SelectLocationExtraData(latitude = "", longitude = "")
    }

    /**
     * All entries but the last, minus placeholders with empty coordinates. Example: [A,
     * placeholder, D] gives [A].
     */
    private fun getIntermediateLocations(): List<SelectLocationExtraData> {
        if (routes.isEmpty()) {
            return ArrayList()
        } else {
            return routes.toMutableList().apply {
                removeAt(routes.size - 1)
            }.filter {
                it.latitude != "" && it.longitude != ""
            }.toMutableList()
        }
    }

    /**
     * Maps every entry to a WaypointRoute, moves the last one (the destination) to the front, then
     * drops entries with empty coordinates. Example: [A, B, D] becomes [D, A, B]; with [A,
     * placeholder] the placeholder moves to the front and is filtered out, leaving [A]. Every
     * entry gets the same calculationCondition.
     */
    private fun getWaypointsForCreation(): List<WaypointRoute> {
        return if (routes.isEmpty()) {
            arrayListOf()
        } else {
            routes.map {
                WaypointRoute(
                    address = it.address ?: "",
                    calculationCondition = syraNixType.replace(" ", ""),
                    latitude = it.latitude,
                    locationType = "1",
                    longitude = it.longitude,
                    name = it.name ?: "",
                    phoneNumber = it.phone ?: "",
                    googlePlaceID = it.googlePlaceId ?: ""
                )
            }.toMutableList().apply {
                // the destination is sent first
                add(0, removeAt(size - 1))
            }.filter {
                it.latitude != "" && it.longitude != ""
            }.toMutableList()
        }
    }

    /**
     * Requests route details from the vehicle to the destination through the intermediate stops.
     * Nothing is sent while the list is empty or the vehicle location is unknown, and when every
     * entry sits at the vehicle position the loop error shows instead. The answer arrives on
     * getWaypointDetailResponse.
     */
    internal fun getWaypoints() {
        if (routes.isEmpty() || vehicleLocationLat == "") {
            return
        }

        if (hasTheSameLocation()) {
            showSameLocationErrorPopup()
            return
        }

        showLoading(getString(R.string.loading_message))
        val getWaypointRequest = GetWaypointDetailRequest(
            true,
            Destination(
                RouteLocation(
                    DetailLocation(
                        getRouteDestination().latitude.toDoubleOrZero(),
                        getRouteDestination().longitude.toDoubleOrZero()
                    )
                )
            ),
            getIntermediateLocations().map {
                Intermediate(
                    RouteLocation(
                        DetailLocation(
                            it.latitude.toDoubleOrZero(),
                            it.longitude.toDoubleOrZero()
                        )
                    )
                )
            },
            Origin(
                RouteLocation(
                    DetailLocation(
                        vehicleLocationLat.toDoubleOrZero(),
                        vehicleLocationLong.toDoubleOrZero()
                    )
                )
            ),
            "DRIVE"
        )

        presenter.getWaypoints(getWaypointRequest)
    }

    /**
     * The labels follow syraNixTypes order. The bounds check ignores positions the list does
     * not have.
     */
    private fun setupSpinner() {
        // Labels come from each type's string resource, in list order, so position n on the
        // spinner is syraNixTypes[n].
        val nameTypes = syraNixTypes.map {
            getString(it.stringResId)
        }

        val customWaypointDropDownAdapter = CustomWaypointDropDownAdapter(requireContext(), nameTypes)
        binding.spinner.adapter = customWaypointDropDownAdapter
        binding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long,
            ) {
                if (syraNixTypes.size > position) {
                    // Only the label is stored; it becomes the calculationCondition once its
                    // spaces are stripped.
                    syraNixType = syraNixTypes[position].label
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // set default selection
        binding.spinner.setSelection(2)
    }

    /**
     * Registers one observer per presenter stream, with this fragment as lifecycle owner. Each
     * observer hides the loading indicator first and then branches on the response's error field.
     */
    private fun observeData() {
        presenter.getSyraNixDetailResponse.observe(this) { response ->
            hideLoading()
            if (response?.error != null) {
                findVehicleFinderSection()?.checkForSimpleErrorReason(
                    getString(R.string.alert_title_error_can_not_get_service),
                    response.error
                )
            } else {
                // Stored even when the response is null. updateSyraNix returns early while this
                // is null.
                mSyraNixDetail = response
                if (response != null) {
                    climateSchedule = response.data.climateSchedule
                    // The list is refilled in place, so the adapter and the drag helper keep the
                    // same list object.
                    routes.clear()
                    routes.addAll(
                        response.data.route.map {
                            SelectLocationExtraData(
                                phone = it.phoneNumber,
                                address = it.address,
                                name = it.name,
                                googlePlaceId = it.googlePlaceID,
                                latitude = it.latitude,
                                longitude = it.longitude,
                                calculationCondition = it.calculationCondition
                            )
                        }
                    )
                }

                if (routes.isNotEmpty()) {
                    // Read before the reorder below, so the spinner position comes from the
                    // server's first entry, and its code is used directly as an index into
                    // syraNixTypes.
                    binding.spinner.setSelection(routes[0].getCalculationConditionCode())
                    // the destination comes first from the server, keep it at the end locally
                    val destination = routes.removeAt(0)
                    // Example: server order [D, A, B] ends up locally as [A, B, D].
                    routes.add(routes.size, destination)
                } else {
                    // With no stored stops a placeholder destination is added, so the list has a
                    // row to edit.
                    routes.add(
                        SelectLocationExtraData(
                            phone = null,
                            address = null,
                            name = getString(R.string.searchview_confirm_my_vehicle_location),
                            latitude = "",
                            longitude = ""
                        )
                    )
                    binding.spinner.setSelection(2)
                }

                setupRecyclerView()
                getWaypoints()
                checkToEnableSaveButton()
                addWaypointMarkers(routes)
            }
        }

        presenter.getWaypointDetailResponse.observe(this) { response ->
            hideLoading()

            // Cleared first, so only the latest response decides whether saving is blocked.
            isDistanceTooFar = false
            if (response?.error != null) {
                binding.tvTotalDistance.text = ""
                polyLines.clear()
                // On failure the previous path, the markers and the distance text are all removed.
                mMap.clear()
                val error = response.error!!
                // Only this error detail marks the route as too long; any other error goes to the
                // section's generic handler and leaves isDistanceTooFar false.
                if (error.errorDetail == ErrorCode.ERROR_CAN_NOT_CREATE_ROUTE_DETAIL.toString()) {
                    PopupUtils.showFailurePopup(
                        requireContext(),
                        getString(R.string.message_unable_to_create_route_long_distance),
                        null
                    )
                    isDistanceTooFar = true
                } else {
                    findVehicleFinderSection()?.checkForSimpleErrorReason(
                        getString(R.string.alert_title_error_can_not_get_service),
                        response.error
                    )
                }
            } else {
                // This local routes shadows the fragment's list; the marker call below uses
                // this.routes to reach the stops.
                val routes = response?.routes
                if (!routes.isNullOrEmpty()) {
                    // Only the first returned route is shown.
                    val distance = TimeUtils.calculateDistanceWithUnit(
                        requireContext(),
                        routes[0].distanceMetres / 1000,
                        "KM"
                    )
                    // Seconds become whole minutes by integer division before formatting; for
                    // example 5430 seconds gives 90 minutes.
                    val durationTimeHoursMinutes = TimeUtils.calculateHoursFromMinutes(
                        requireContext(),
                        routes[0].durationSeconds.toIntOrZero() / 60
                    )
                    // The label shows the formatted duration followed by the distance in
                    // parentheses with its spaces removed.
                    binding.tvTotalDistance.text = "$durationTimeHoursMinutes (${distance.replace(" ", "")})"
                    // tryToDrawMap clears the map, so the markers are added again right after it.
                    tryToDrawMap(routes[0].polyline.encodedPolyline)
                    addWaypointMarkers(this.routes)
                }
            }

            // Runs after both success and failure, since isDistanceTooFar may have changed.
            checkToEnableSaveButton()
        }

        presenter.createSyraNixResponse.observe(this) { response ->
            hideLoading()
            if (response?.error != null) {
                findVehicleFinderSection()?.checkForSimpleErrorReason(
                    getString(R.string.alert_title_error_can_not_get_service),
                    response.error
                )

                // The fail event depends on whether the screen was opened to reuse a plan; the
                // isInitialized check guards reading the lateinit field.
                if (this::addWaysPointArgs.isInitialized) {
                    if (addWaysPointArgs is AddWaysPointArgs.ReuseRoutePlan) {
                        sendScreenEventAnalytics(Constants.GoogleAnalyticsEvents.SRPReuseRouteFail.toString(), null)
                    } else {
                        sendScreenEventAnalytics(Constants.GoogleAnalyticsEvents.SRPCreateRouteFail.toString(), null)
                    }
                }
            } else {
                // show popup success
                PopupUtils.showPopupWithTwoButtonTwoTextViewLinear(
                    requireContext(),
                    getString(R.string.title_route_saved),
                    getString(R.string.trailering_vehicle_going_to_route_base_on_your_planned_route_go_to_a_nearest_evcs),
                    null,
                    Section.PopUpType.NO_ICON,
                    Pair(getString(R.string.btn_label_ok), object : IPopupBtnClicked {
                        override fun onBtnClicked(dialog: AlertDialog, view: View) {
                            navigateToSyraNixPlannerAfterCreateRouteSuccess()
                        }
                    }),
                    null,
                    null,
                    null
                )

                if (this::addWaysPointArgs.isInitialized) {
                    if (addWaysPointArgs is AddWaysPointArgs.ReuseRoutePlan) {
                        sendScreenEventAnalytics(Constants.GoogleAnalyticsEvents.SRPReuseRouteSuccess.toString(), null)
                    } else {
                        sendScreenEventAnalytics(Constants.GoogleAnalyticsEvents.SRPCreateRouteSuccess.toString(), null)
                    }
                }
            }
        }

        presenter.updateSyraNixResponse.observe(this) { response ->
            hideLoading()
            if (response?.error != null) {
                val error = response.error!!
                // This error detail gets a failure popup with the generic error title; any other
                // error goes to the section handler. The fail event is sent in both cases.
                if (error.errorDetail == ErrorCode.ERROR_CAN_NOT_UPDATE_ROUTE_DETAIL.toString()) {
                    PopupUtils.showFailurePopup(
                        requireContext(),
                        getString(R.string.error),
                        null
                    )
                } else {
                    findVehicleFinderSection()?.checkForSimpleErrorReason(
                        getString(R.string.alert_title_error_can_not_get_service),
                        response.error
                    )
                }
                sendScreenEventAnalytics(Constants.GoogleAnalyticsEvents.SRPUpdateRouteFail.toString(), null)
            } else {
                // show popup success
                PopupUtils.showPopupWithTwoButtonTwoTextViewLinear(
                    requireContext(),
                    getString(R.string.title_route_saved),
                    getString(R.string.trailering_vehicle_going_to_route_base_on_your_planned_route_go_to_a_nearest_evcs),
                    null,
                    Section.PopUpType.NO_ICON,
                    Pair(getString(R.string.btn_label_ok), object : IPopupBtnClicked {
                        override fun onBtnClicked(dialog: AlertDialog, view: View) {
                            // After a successful update, OK leaves the screen.
                            onBackPressed()
                        }
                    }),
                    null,
                    null,
                    null
                )

                sendScreenEventAnalytics(Constants.GoogleAnalyticsEvents.SRPUpdateRouteSuccess.toString(), null)
            }
        }

        presenter.deleteSyraNixResponse.observe(this) { response ->
            hideLoading()

            if (response?.error != null) {
                findVehicleFinderSection()?.checkForSimpleErrorReason(
                    getString(R.string.alert_title_error_can_not_get_service),
                    response.error
                )
                sendScreenEventAnalytics(Constants.GoogleAnalyticsEvents.SRPDeleteRouteFail.toString(), null)
            } else {
                sendScreenEventAnalytics(Constants.GoogleAnalyticsEvents.SRPDeleteRouteSuccess.toString(), null)

                onBackPressed()
            }
        }
    }

    /**
     * Three child screens answer here: the charging station and location pickers deliver a
     * SelectLocationExtraData placed through lastPointType, and schedule setting delivers
     * ScheduleSettingArgs.
     */
    private fun registerFragmentResults() {
        registerFragmentResultForAddChargingStation()
        registerFragmentResultForAddSelectLocation()
        registerFragmentResultForScheduleSetting()
    }

    private fun registerFragmentResultForAddChargingStation() {
        setFragmentResultListener(
            requestKey = "SelectChargingStationFragment_REQUEST_KEY"
        ) { _, result ->
            val data = try {
                // Any failure while reading the bundle becomes null, and the result is then
                // ignored; the other two listeners handle failures the same way.
                result.getSerializableCompat(
                    "SelectChargingStationFragment_RESULT_DATA_KEY",
                    SelectLocationExtraData::class.java
                )
            } catch (ex: Throwable) {
                null
            }
            data?.apply { updateWayPointByResult(this) }
        }
    }

    private fun registerFragmentResultForAddSelectLocation() {
        setFragmentResultListener(
            requestKey = "SelectLocationFragment_REQUEST_KEY"
        ) { _, result ->
            val data = try {
                result.getSerializableCompat(
                    "SelectLocationFragment_RESULT_DATA_KEY",
                    SelectLocationExtraData::class.java
                )
            } catch (ex: Throwable) {
                null
            }
            data?.apply { updateWayPointByResult(this) }
        }
    }

    private fun registerFragmentResultForScheduleSetting() {
        setFragmentResultListener(
            requestKey = "ScheduleSettingFragment_REQUEST_KEY"
        ) { _, result ->
            val data = try {
                result.getSerializableCompat(
                    "ScheduleSettingFragment_RESULT_DATA_KEY",
                    ScheduleSettingArgs::class.java
                )
            } catch (ex: Throwable) {
                null
            }
            data?.apply { setDataForScheduleSettingForSetResult(this) }
        }
    }

    /**
     * Plays the disappear animation before navigating back.
     */
    fun onBackPressed() {
        onAnimateDisappearThen {
            navigateBack()
        }
    }

    /**
     * Binds the list, attaches the drag helper and submits the routes list itself; used when the
     * list is rebuilt from a detail response and for a calendar start.
     */
    private fun setupRecyclerView() {
        binding.rvWaypointList.apply {
            layoutManager = LinearLayoutManager(
                requireContext(),
                RecyclerView.VERTICAL,
                false
            )
            adapter = addWaypointsAdapter
        }
        itemTouchHelper.attachToRecyclerView(binding.rvWaypointList)
        addWaypointsAdapter.differ.submitList(routes)
    }

    /**
     * Removes the drawn path and all markers, then shows only the destination marker with the
     * camera on it, so no route from before the same-location error stays visible.
     */
    private fun addMarkerToDestination() {
        for (i in 0 until polyLines.size) {
            polyLines[i].remove()
        }
        polyLines.clear()
        mMap.clear()
        mMap.addMarker(
            MarkerOptions().position(
                LatLng(
                    getRouteDestination().latitude.toDoubleOrZero(),
                    getRouteDestination().longitude.toDoubleOrZero()
                )
            )
        )?.setIcon(requireContext().getBitmapDescriptor(R.drawable.ic_marker_start))
        mMap.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(
                    getRouteDestination().latitude.toDoubleOrZero(),
                    getRouteDestination().longitude.toDoubleOrZero()
                ),
                10F
            )
        )
    }

    /**
     * This only changes how the buttons look. The click handlers still run
     * checkConditionBeforeCreatingSyraNix, so the two condition sets must stay in step.
     */
    private fun checkToEnableSaveButton() {
        if (hasDestination() && hasDepartureTime() && hasVehicleLocation() && !hasTheSameLocation() && !isDistanceTooFar && !currentTimeIsWithin30(scheduledDate.toLongOrZero())) {
            binding.calenderCreateRouteBtn.setBackgroundResource(R.drawable.button_rounded)
            binding.calenderUpdateRouteBtn.setBackgroundResource(R.drawable.button_rounded)
            binding.rlllE.setBackgroundResource(R.drawable.button_rounded)
        } else {
            binding.calenderCreateRouteBtn.setBackgroundResource(R.drawable.button_rounded_disable)
            binding.calenderUpdateRouteBtn.setBackgroundResource(R.drawable.button_rounded_disable)
            binding.rlllE.setBackgroundResource(R.drawable.button_rounded_disable)
        }
    }

    /**
     * Same binding as setupRecyclerView, reached from onMapReady; ItemTouchHelper ignores a second
     * attach to the RecyclerView it already holds.
     */
    private fun setupWaypointRecyclerView() {
        binding.rvWaypointList.apply {
            layoutManager = LinearLayoutManager(
                requireContext(),
                RecyclerView.VERTICAL,
                false
            )
            adapter = addWaypointsAdapter
        }
        updateAdapter()
        itemTouchHelper.attachToRecyclerView(binding.rvWaypointList)
    }

    private fun updateAdapter() {
        addWaypointsAdapter.differ.submitList(routes)
    }

    /**
     * Update and reuse fetch the stored plan when no stops are known yet, otherwise they request
     * the route. A calendar start with no stops gets a placeholder destination row. A calendar
     * start that already has a stop, and every other argument type, request the route straight
     * away. Button visibility is set afterwards in every case.
     */
    private fun checkPreviousNavigation() {
        when (addWaysPointArgs) {
            is AddWaysPointArgs.UpdateRoutePlan, is AddWaysPointArgs.ReuseRoutePlan -> {
                if (routes.isEmpty()) {
                    getSyraNixDetail(addWaysPointArgs.getScheduleId() ?: "")
                } else {
                    getWaypoints()
                }
            }
            is AddWaysPointArgs.StartFromCalendar -> {
                // handle create new route from calendar
                if (routes.isEmpty()) {
                    // choose vehicle location as default selected type
                    this.routes.add(
                        SelectLocationExtraData(
                            phone = null,
                            address = null,
                            name = getString(R.string.searchview_confirm_my_vehicle_location),
                            latitude = "",
                            longitude = ""
                        )
                    )
                } else {
                    getWaypoints()
                }
                setupRecyclerView()
            }
            else -> {
                getWaypoints()
            }
        }

        checkToShowHideButtons()
    }

    /**
     * Update shows the update and delete buttons; reuse shows the depart-now button and create,
     * relabelled for reuse; every other type shows only create.
     */
    private fun checkToShowHideButtons() {
        when (this.addWaysPointArgs) {
            is AddWaysPointArgs.UpdateRoutePlan -> {
                binding.calenderUpdateRouteBtn.visibility = View.VISIBLE
                binding.deleteRouteBtn.visibility = View.VISIBLE
            }
            is AddWaysPointArgs.ReuseRoutePlan -> {
                binding.rlllE.visibility = View.VISIBLE
                binding.calenderCreateRouteBtn.visibility = View.VISIBLE

                binding.calenderCreateRouteBtn.setText(R.string.create)
                binding.createTitleTv.setText(R.string.create_reuse_route_plan)
            }
            else -> {
                binding.calenderCreateRouteBtn.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Decided from the label text: a departure counts as set once the text differs from the
     * placeholder string, and updateScheduleSetting replaces that text only when scheduledDate is
     * not empty.
     */
    private fun hasDepartureTime(): Boolean {
        return binding.tvDepartureTime.text.toString() != getString(R.string.waypoints_has_departure_time)
    }

    /**
     * minutesFromNow gives the minutes from now until the departure, and anything under 30 fails.
     * Example: a departure 29 minutes away returns true, while 30 minutes away returns false.
     */
    private fun currentTimeIsWithin30(departureTime: Long): Boolean {
        val isNowWithin30 = departureTime.minutesFromNow(requireContext())
        return isNowWithin30 < MIN_DEPARTURE_TIME
    }

    /**
     * Any entry with a latitude counts; the placeholder row has an empty one.
     */
    private fun hasDestination(): Boolean {
        return routes.any { it.latitude != "" }
    }

    private fun hasVehicleLocation(): Boolean {
        return vehicleLocationLat.isNotEmpty() && vehicleLocationLong.isNotEmpty()
    }

    /**
     * True when every entry equals the vehicle position, so the route would loop from the vehicle
     * back to itself. Example: vehicle at P with routes [P, P] is true, [P, Q] is false. Without a
     * vehicle location it is false; with an empty list the count 0 equals the size 0, so it is
     * true.
     */
    private fun hasTheSameLocation(): Boolean {
        if (!hasVehicleLocation()) return false
        val numberOfSameLocation = routes.count { it.latitude == vehicleLocationLat && it.longitude == vehicleLocationLong }
        return numberOfSameLocation == routes.size
    }

    /**
     * Uses mainActivity() with a non-null assertion. The first button leaves the screen without
     * saving; the second only dismisses the popup.
     */
    private fun showConfirmExitPopup() {
        PopupUtils.showPopupWithTwoButtonTwoTextViewLinear(
            this.mainActivity()!!,
            null,
            getString(R.string.back_no_save_message),
            null,
            Section.PopUpType.NO_ICON,
            Pair(getString(R.string.yes_save), object : IPopupBtnClicked {
                override fun onBtnClicked(dialog: AlertDialog, view: View) {
                    this@AddWaypointsFragment.onBackPressed()
                }
            }),
            Pair(getString(R.string.no), null),
            null,
            Pair(R.drawable.button_rounded, -1),
            Pair(1, 1)
        )
    }

    /**
     * OK removes the drawn path, leaving only the destination marker, and restyles the save
     * buttons.
     */
    private fun showSameLocationErrorPopup() {
        PopupUtils.showPopupWithTwoButtonTwoTextViewLinear(
            requireContext(),
            getString(R.string.error),
            getString(R.string.set_same_location_route_is_loop_because_vehicle_location_and_destination_are_the_same),
            null,
            Section.PopUpType.NO_ICON,
            Pair(getString(R.string.btn_label_ok), object : IPopupBtnClicked {
                override fun onBtnClicked(dialog: AlertDialog, view: View) {
                    // remove polyline
                    addMarkerToDestination()
                    checkToEnableSaveButton()
                }
            }),
            null,
            null,
            null
        )
    }

    /**
     * Draws the route on the map and fits the camera to it
     *
     * @param encodedLocations encoded polyline of the route
     */
    private fun tryToDrawMap(encodedLocations: String) {
        for (i in 0 until polyLines.size) {
            polyLines[i].remove()
        }
        polyLines.clear()
        mMap.clear()
        val decodePath: List<LatLng> = PolyUtil.decode(encodedLocations)

        // The bounds span every decoded point; LatLngBounds.Builder needs at least one included
        // point before build.
        val builder = LatLngBounds.Builder()
        for (i in decodePath.indices) {
            builder.include(LatLng(decodePath[i].latitude, decodePath[i].longitude))
        }
        val bounds = builder.build()
        // The camera fit waits for the map-loaded callback, which replaces any earlier one, and
        // uses 200 pixels of padding.
        mMap.setOnMapLoadedCallback {
            mMap.animateCamera(
                CameraUpdateFactory.newLatLngBounds(bounds, 200)
            )
        }
        val opt = PolylineOptions()
        opt.addAll(decodePath).color(Color.BLUE).width(5f)
        mMap.addPolyline(opt)
    }

    /**
     * Returning true marks the tap as handled, so the map's default marker behaviour does not run.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        return true
    }

    /**
     * The answer arrives on getSyraNixDetailResponse, which rebuilds routes.
     */
    private fun getSyraNixDetail(schedule_id: String) {
        showLoading(getString(R.string.loading_message))
        presenter.getSyraNixDetail(schedule_id)
    }

    /**
     * The arguments must hold an AddWaysPointArgs, or the non-null assertion throws. Update and
     * reuse copy temperature and date from their plan. A calendar start keeps its date, builds a
     * RoutePlan with three empty strings and adds its selected location when there is one.
     * SetAsDestination adds its location. Since routes is empty at this point, an added location
     * becomes the destination.
     */
    private fun getArgsData() {
        addWaysPointArgs = requireArguments().getSerializableCompat(ARGS_DATA_KEY, AddWaysPointArgs::class.java)!!
        when (addWaysPointArgs) {
            is AddWaysPointArgs.UpdateRoutePlan -> {
                this.routePlan = (addWaysPointArgs as AddWaysPointArgs.UpdateRoutePlan).routePlan
                this.frontTemperature = routePlan?.frontTemperature ?: ""
                this.scheduledDate = routePlan?.scheduledDate ?: ""
            }
            is AddWaysPointArgs.ReuseRoutePlan -> {
                this.routePlan = (addWaysPointArgs as AddWaysPointArgs.ReuseRoutePlan).routePlan
                this.frontTemperature = routePlan?.frontTemperature ?: ""
                this.scheduledDate = routePlan?.scheduledDate ?: ""
            }
            is AddWaysPointArgs.StartFromCalendar -> {
                val scheduledDate = (addWaysPointArgs as AddWaysPointArgs.StartFromCalendar).scheduledDate
                this.scheduledDate = scheduledDate
                this.routePlan = RoutePlan(
                    "",
                    "",
                    "",
                    scheduledDate
                )
                (addWaysPointArgs as AddWaysPointArgs.StartFromCalendar).selectedLocation?.apply {
                    this@AddWaypointsFragment.routes.add(this)
                }
            }
            is AddWaysPointArgs.SetAsDestination -> {
                val selectedLocation = (addWaysPointArgs as AddWaysPointArgs.SetAsDestination).selectedLocation
                this.routes.add(selectedLocation)
            }
            else -> {}
        }
    }

    /**
     * Initial fill of the temperature and departure rows from the values getArgsData set.
     */
    @SuppressLint("SetTextI18n")
    private fun setDataForScheduleSetting() {
        updateScheduleSetting()
    }

    /**
     * The result's scheduleId feeds frontTemperature and its scheduleName feeds scheduledDate; the
     * save buttons are then restyled because the departure check depends on them.
     */
    private fun setDataForScheduleSettingForSetResult(data: ScheduleSettingArgs) {
        this.frontTemperature = data.scheduleId ?: ""
        this.scheduledDate = data.scheduleName ?: ""
        updateScheduleSetting()
        checkToEnableSaveButton()
    }

    /**
     * Nothing changes without a selected vehicle. The temperature row shows a dimmed placeholder
     * with -- and the vehicle's unit when the styled text is empty, the LO and HI labels for those
     * values, and the styled value otherwise. The departure row is dimmed and keeps its text when
     * scheduledDate is empty; otherwise it shows the timestamp formatted as a date-time.
     */
    private fun updateScheduleSetting() {
        val vehicle = AppData.getInstance().selectedVehicle ?: return
        val currentFrontTemp = vehicle.getStyledTemperatureText(
            requireContext(),
            frontTemperature
        )

        if (currentFrontTemp.toString().isEmpty()) {
            val temperatureUnit = vehicle.getCountryEnum().unitSettings.temperatureUnit

            val temperatureUnitText = requireContext().getString(Utility.getTemperatureUnitStringRes(temperatureUnit))
            binding.tvTemperatureSettings.text =
                requireContext().getString(R.string.place_holder_front_temp) + "\t\t--" + temperatureUnitText
            binding.tvTemperatureSettings.setTextColor(requireContext().getColor(R.color.colorTextBlack3))
            binding.imgTemperatureRight.setColorFilter(requireContext().getColor(R.color.colorTextBlack3), PorterDuff.Mode.SRC_IN)
        } else {
            when (currentFrontTemp) {
                "LO" -> binding.tvTemperatureSettings.text =
                    requireContext().getString(R.string.waypoints_lo) + "\t\t" + requireContext().getString(R.string.label_lo)

                "HI" -> binding.tvTemperatureSettings.text =
                    requireContext().getString(R.string.waypoints_lo) + "\t\t" + requireContext().getString(R.string.label_hi)

                else -> binding.tvTemperatureSettings.text =
                    requireContext().getString(R.string.waypoints_lo) + "\t\t" + currentFrontTemp
            }
            binding.tvTemperatureSettings.setTextColor(requireContext().getColor(R.color.colorTextBlack2))
            binding.imgTemperatureRight.setColorFilter(requireContext().getColor(R.color.colorTextBlack2), PorterDuff.Mode.SRC_IN)
        }

        if (scheduledDate.isEmpty()) {
            binding.tvDepartureTime.setTextColor(requireContext().getColor(R.color.colorTextBlack3))
            binding.imgDepartureTimeRight.setColorFilter(requireContext().getColor(R.color.colorTextBlack3), PorterDuff.Mode.SRC_IN)
        } else {
            binding.tvDepartureTime.setTextColor(requireContext().getColor(R.color.colorTextBlack2))
            binding.imgDepartureTimeRight.setColorFilter(requireContext().getColor(R.color.colorTextBlack2), PorterDuff.Mode.SRC_IN)

            binding.tvDepartureTime.text = scheduledDate.toLongOrZero().formatForVehicle(
                DateTimeFormat.DATETIME
            )
        }
    }

    /**
     * Takes the first location property, and only when the section reports the location as shown;
     * otherwise the fields stay empty and the user has to pick a vehicle location.
     */
    private fun updateLatestVehicleLocation() {
        val vehicle = AppData.getInstance().selectedVehicle ?: return
        val locationProperties = vehicle.getProperties(VehiclePropertyType.Location) ?: return
        if (locationProperties.isNotEmpty() && findVehicleFinderSection()?.isLocationShown() == true) {
            vehicleLocationLat = (locationProperties[0] as LocationProperty).latitude().toString()
            vehicleLocationLong = (locationProperties[0] as LocationProperty).longitude().toString()
        }
    }

    /**
     * Builds the same request shape as createSyraNix, except that the climate definition reuses
     * the stored conditioning id with "1" as its first field, and the call carries the schedule id
     * from the arguments. It runs only after validation passes and a detail response has been
     * stored.
     */
    private fun updateSyraNix() {
        if (!checkConditionBeforeCreatingSyraNix()) return
        mSyraNixDetail ?: run { return }
        (activity as MainActivity2).showProgress(getString(R.string.loading_message))

        val newClimateSchedule = if (frontTemperature == "") {
            null
        } else {
            val conditioningDefinitions = mutableListOf<ConditioningDefinition>()
            val conditioningId = getConditioningId(mSyraNixDetail!!)
            conditioningDefinitions.add(
                ConditioningDefinition(
                    "1",
                    conditioningId,
                    "Timer 1",
                    "1",
                    frontTemperature,
                    Schedule(
                        "0",
                        formatTimestamp(requireContext(), scheduledDate, DATE_FORMAT),
                        scheduledDate.secondsOfDay()
                    )
                )
            )

            ClimateSchedule(conditioningDefinitions)
        }
        val waypointRoutes: List<WaypointRoute> = getWaypointsForCreation()

        val data = Data(
            newClimateSchedule,
            waypointRoutes,
            ScheduleTime(
                formatTimestamp(requireContext(), scheduledDate, DATE_FORMAT),
                scheduledDate.secondsOfDay()
            )
        )
        val vin = AppData.getInstance().selectedVehicle.vin()
        val request = CreateSyraNixRequest(
            data,
            true.toString(),
            "syraNix",
            vin
        )

        DLog.logDebug(
            "Call API updateSyraNix request ==> ",
            Gson().toJson(request)
        )
        presenter.updateSyraNix(request, addWaysPointArgs.getScheduleId() ?: "")
    }

    /**
     * Reuses the id of the first stored conditioning definition; a missing climate schedule or an
     * empty definition list gets a newly generated id.
     */
    private fun getConditioningId(mSyraNixDetail: GetSyraNixDetailResponse): String {
        return if (mSyraNixDetail.data.climateSchedule == null) {
            generateTimestampIdAsHex()
        } else {
            if (mSyraNixDetail.data.climateSchedule!!
                    .conditioningDefinition.isNotEmpty()
            ) {
                mSyraNixDetail.data.climateSchedule!!
                    .conditioningDefinition[0].conditioningId
            } else {
                generateTimestampIdAsHex()
            }
        }
    }

    /**
     * Exposes the same presenter instance this fragment observes.
     */
    fun getPresenter(): SearchDestinationPresenter = this@AddWaypointsFragment.presenter
}
