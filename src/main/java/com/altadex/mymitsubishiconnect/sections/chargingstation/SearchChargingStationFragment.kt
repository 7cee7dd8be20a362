/*
 * Shows charging stations both as map markers and as a distance-sorted list in a bottom sheet,
 * driven by a SearchChargingStationArgs taken from the fragment arguments. setUp reads those args,
 * and onSetUpFinish starts a server search for a selected location. After a delay, onSetUpFinish
 * also builds the bottom sheet, the list and the map fragment. onMapReady draws the search-area
 * marker, the station markers and a radius circle, then starts the location flow: API client
 * connection, permission check, settings check, then last known location or a short burst of
 * updates. chargingStations is the one list shared by the list adapter, the markers and the
 * marker-click lookup, and tapping either a row or a marker opens SelectChargingStationFragment.
 */
package com.altadex.mymitsubishiconnect.sections.chargingstation

import android.Manifest
import android.annotation.SuppressLint
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.call.ev.charge.GetChargingStation
import com.valrira.atsp.service.model.ev.charging.ChargingStation
import com.valrira.atsp.service.model.ev.charging.ChargingStationResponse
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.altadex.mymitsubishiconnect.BaseMainFragment
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.SearchChargingStationLayoutBinding
import com.altadex.mymitsubishiconnect.ev.ui.utils.PopupUtils
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.Constants
import com.altadex.mymitsubishiconnect.extras.GoogleMapExt
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt
import com.altadex.mymitsubishiconnect.extras.extensions.animateFragmentViews
import com.altadex.mymitsubishiconnect.extras.extensions.getSerializableCompat
import com.altadex.mymitsubishiconnect.extras.toMapLatLng
import com.altadex.mymitsubishiconnect.interfaces.IPermissionGranted
import com.altadex.mymitsubishiconnect.sections.chargingstation.adapter.ChargingStationListAdapter
import com.altadex.mymitsubishiconnect.sections.chargingstation.adapter.ChargingStationManager
import com.altadex.mymitsubishiconnect.sections.chargingstation.helper.FilterChargingStationManager
import com.altadex.mymitsubishiconnect.sections.chargingstation.model.SearchChargingStationArgs
import com.altadex.mymitsubishiconnect.sections.chargingstation.model.toSelectChargingStationArgs
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.addFragmentFromFragment
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.model.BoundingBox
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.navigateBack
import com.altadex.mymitsubishiconnect.tools.DLog
import kotlin.math.roundToInt

/**
 * Acts as its own map-ready, API-client and marker-click listener, so these callbacks all run
 * against the same fields below.
 */
class SearchChargingStationFragment : BaseMainFragment<SearchChargingStationLayoutBinding>(SearchChargingStationLayoutBinding::inflate),
    OnMapReadyCallback,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener,
    GoogleMap.OnMarkerClickListener {

    /**
     * Set only by getArgsData from the arguments bundle, so newInstance must be used to create the
     * fragment, or every later read of this lateinit property throws.
     */
    private lateinit var searchArgs: SearchChargingStationArgs
    /**
     * Either copied from the args or replaced by the filtered server result. The list, the markers
     * and onMarkerClick all read it, so it must be updated before they run.
     */
    private var chargingStations: List<ChargingStation> = emptyList()
    /**
     * Stays null until onMapReady, so marker and camera helpers return early or skip through safe
     * calls before then.
     */
    private var googleMap: GoogleMap? = null
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var apiClient: GoogleApiClient? = null
    /**
     * Built in initLocationClient and required non-null by checkLocationSettings2, so the client
     * must be initialised before the settings check.
     */
    private var locationRequest: LocationRequest? = null
    private var mapFragment: SupportMapFragment? = null
    private var locationGranted = false
    /**
     * Once set it is never cleared, and the callbacks below stop asking for updates when it is
     * already known.
     */
    private var currentLocation: Location? = null
    private var fusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Created on first use in fetchCurrentLocation with a 500 ms interval, then reused on later
     * calls.
     */
    private var quickLocationRequest: LocationRequest? = null
    /**
     * Bounds used by the camera-idle listener. A zoom of 21 is pulled back to 20, and 0.5 is
     * raised to 1.
     */
    private val maxZoomThreshold = 20F
    private val minZoomThreshold = 1F

    /**
     * Accepts only the first non-null fix while currentLocation is still empty, and unregisters
     * itself at that moment so the fast 500 ms request does not keep running.
     */
    private val locationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            if (locationResult.locations.size > 0) {
                val location = locationResult.locations[0]
                if (location != null && currentLocation == null) {
                    fusedLocationClient?.removeLocationUpdates(this)
                    currentLocation = location
                }
            }
        }
    }

    /**
     * Rebuilds the adapter on each call rather than updating it, so it is safe to call again after
     * the server response replaces chargingStations.
     */
    private fun refreshStationList() {
        // An empty list shows the text view in place of the recycler view.
        if (chargingStations.isEmpty()) {
            binding.textView.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
        } else {
            binding.textView.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
            // Rows are sorted ascending by distance converted to Double. Tapping a row maps the
            // current searchArgs to selection args and opens the detail fragment after the
            // disappear animation.
            val adapter = ChargingStationListAdapter(context(), chargingStations.sortedBy { it.distance.toDouble() }) { chargingStation ->
                if (mainActivity() == null) return@ChargingStationListAdapter
                val selectChargingStationArgs = searchArgs.toSelectChargingStationArgs(chargingStation = chargingStation)
                onAnimateDisappearThen(func = {
                    addFragmentFromFragment(
                        fragment = SelectChargingStationFragment.newInstance(selectChargingStationArgs),
                        tag = "SelectChargingStationFragment"
                    )
                })

            }
            binding.recyclerView.adapter = adapter

        }
    }

    /**
     * Picks the point handed to GoogleMapExt.drawRadiusCircle for each args variant, and returns
     * early until the map exists.
     */
    private fun moveCameraToSearchArea() {
        val map = googleMap ?: return
        val args = searchArgs

        when (args) {
            is SearchChargingStationArgs.ChargingStationsAvailableAroundCurrentLocation -> {
                with(GoogleMapExt) { map.drawRadiusCircle(args.currentLocation.toMapLatLng()) }
            }

            is SearchChargingStationArgs.ChargingStationsAvailableAroundVehicleLocation -> {
                with(GoogleMapExt) { map.drawRadiusCircle(args.vehicleLatLng.toMapLatLng()) }
            }

            is SearchChargingStationArgs.FindAroundSelectedLocation -> {
                with(GoogleMapExt) { map.drawRadiusCircle(args.selectedLocation.toMapLatLng()) }
            }

            is SearchChargingStationArgs.ChargingStationsAvailable -> {
                // With no stations given, the center is taken from the stations themselves by
                // averaging two pairs of the bounding box's fields.
                val box = computeBoundingBox(chargingStations)
                val center = LatLng(
                    (box.left + box.right) / 2.0,
                    (box.top + box.bottom) / 2.0
                )
                with(GoogleMapExt) { map.drawRadiusCircle(center) }
            }
        }
    }

    /**
     * Draws the marker for the point the search was made around. Station markers are added
     * afterwards by the caller.
     */
    private fun showSearchAreaMarker() {
        val map = googleMap ?: return

        when (val args = searchArgs) {
            is SearchChargingStationArgs.ChargingStationsAvailableAroundVehicleLocation -> {
                val latLng = args.vehicleLatLng
                // Clearing first removes any earlier markers, so this must run before
                // addStationMarkers, as in onMapReady.
                map.clear()
                map.addMarker(createVehicleMarker(latLng.toMapLatLng(), 0.0))
            }

            is SearchChargingStationArgs.ChargingStationsAvailableAroundCurrentLocation -> {
                val latLng = args.currentLocation
                map.clear()
                with(GoogleMapExt) { map.addLegacyMarker(latLng.toMapLatLng()) }
            }

            is SearchChargingStationArgs.FindAroundSelectedLocation -> {
                // This branch adds the pin without clearing the map, using the 50 dp icon built by
                // createMarkerIcon.
                val latLng = args.selectedLocation

                map.addMarker(
                    MarkerOptions()
                        .position(latLng.toMapLatLng())
                )?.setIcon(createMarkerIcon(R.drawable.location_xxxhdpi))
            }

            is SearchChargingStationArgs.ChargingStationsAvailable -> {
                // station markers drawn explicitly in addStationMarkers()
            }
        }
    }

    /**
     * Scans every station once, keeping the largest and smallest latitude and longitude seen. An
     * empty list returns the starting extremes of plus and minus Double.MAX_VALUE unchanged.
     */
    private fun computeBoundingBox(stations: List<ChargingStation>): BoundingBox {
        var north = -Double.MAX_VALUE
        var east = -Double.MAX_VALUE
        var south = Double.MAX_VALUE
        var west = Double.MAX_VALUE

        stations.forEach { station ->
            val lat = station.position.lat
            val lng = station.position.lon
            north = maxOf(north, lat)
            east = maxOf(east, lng)
            south = minOf(south, lat)
            west = minOf(west, lng)
        }

        return BoundingBox(north, east, south, west)
    }

    /**
     * Adds one marker per entry in chargingStations. With no map yet, each addMarker call is
     * skipped through the null-safe call.
     */
    private fun addStationMarkers() {
        chargingStations.forEach { station ->
            addStationMarker(station)
        }
    }

    /**
     * Passes a bearing of 0.0, so every station marker gets an explicit rotation of 0.
     */
    private fun addStationMarker(station: ChargingStation) {
        googleMap?.addMarker(
            createStationMarker(station, 0.0)
        )
    }

    /**
     * A NaN bearing means no rotation is set. The title holds the station id, which onMarkerClick
     * uses to find the station again.
     */
    private fun createStationMarker(station: ChargingStation, bearing: Double = Double.NaN): MarkerOptions {
        // ChargingStationManager chooses the icon resource from the station itself.
        val iconRes = with(ChargingStationManager) { station.getStationIconRes() }

        return MarkerOptions().apply {
            position(
                LatLng(
                    station.position.lat,
                    station.position.lon
                )
            )
            icon(createMarkerIcon(iconRes))
            title(station.id)

            if (!bearing.isNaN()) {
                rotation(bearing.toFloat())
            }
        }
    }

    /**
     * Builds the vehicle marker from a chevron resource. Rotation follows the same NaN rule as
     * createStationMarker.
     */
    private fun createVehicleMarker(
        position: LatLng,
        bearing: Double = Double.NaN
    ): MarkerOptions {
        return MarkerOptions().apply {
            position(position)
            icon(
                BitmapDescriptorFactory.fromResource(
                    R.drawable.vector_chevron
                )
            )
            // The largest Int value as a float, so the chevron draws above any marker with a lower
            // z-index.
            zIndex(2147483647.0f)

            if (!bearing.isNaN()) {
                rotation(bearing.toFloat())
            }
        }
    }

    /**
     * Draws the vector or other drawable into a 50 dp square ARGB bitmap, because
     * BitmapDescriptorFactory accepts bitmaps and not drawables. It needs an attached activity,
     * since the activity is dereferenced with !!.
     */
    private fun createMarkerIcon(drawableRes: Int): BitmapDescriptor {
        val drawable = AppCompatResources.getDrawable(mainActivity()!!, drawableRes)
        val height = Utility.dpToPx(50).roundToInt()
        val width = Utility.dpToPx(50).roundToInt()
        drawable!!.setBounds(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawable.draw(Canvas(bitmap))
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * Runs only for FindAroundSelectedLocation, with a selected vehicle, a user access token and
     * RO status enabled on the vehicle. Otherwise it returns silently and the list keeps whatever
     * the args supplied.
     */
    private fun fetchChargingStations() {
        val vehicle = AppData.getInstance().selectedVehicle ?: return
        val user = AtspService2.sharedInstance().user()
        val accessToken = user?.accessToken() ?: return

        val position = (searchArgs as? SearchChargingStationArgs.FindAroundSelectedLocation)
            ?.selectedLocation ?: return

        if (!with(VehicleExt) { vehicle.isRoStatusEnabled() }) return

        // The progress dialog opened here is dismissed in handleStationsResponse, on every
        // response including error ones.
        mainActivity()?.showProgress(getString(R.string.charge_zone_progress_dialog_message))
        val request = GetChargingStation(
            position.latitude,
            position.longitude,
            vehicle.destinationCountryCode,
            accessToken
        )
        // The response arrives in a callback and is handed to handleStationsResponse, which
        // switches back to the UI thread itself.
        AtspService2.sharedInstance().send(request) { response ->
            handleStationsResponse(response)
        }
    }

    /**
     * Reads the serialized args and copies the stations they carry. The selected-location variant
     * carries none, so its list stays empty until the server answers.
     */
    private fun getArgsData() {
        arguments?.let { args ->
            args.getSerializableCompat(
                SearchChargingStationFragment_ARGS_DATA_KEY,
                SearchChargingStationArgs::class.java
            )?.let { searchArgs = it }
        }

        // The when covers all four variants, so every args type leaves chargingStations in a
        // defined state.
        when (val args = searchArgs) {
            is SearchChargingStationArgs.ChargingStationsAvailableAroundVehicleLocation -> {
                chargingStations = args.chargingPoints
            }

            is SearchChargingStationArgs.ChargingStationsAvailableAroundCurrentLocation -> {
                chargingStations = args.chargingPoints
            }

            is SearchChargingStationArgs.FindAroundSelectedLocation -> Unit
            is SearchChargingStationArgs.ChargingStationsAvailable -> {
                chargingStations = args.chargingPoints
            }
        }
    }

    /**
     * The sheet uses one background when fully expanded and another in every other state. onSlide
     * is left empty.
     */
    private fun handleBottomSheetBehavior() {
        bottomSheetBehavior = BottomSheetBehavior.from(binding.linearLayout)
        bottomSheetBehavior?.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    binding.linearLayout.setBackgroundResource(R.drawable.my_drive_ui_tab_bg_xxxhdpi);
                } else {
                    binding.linearLayout.setBackgroundResource(R.drawable.evfind_rounded_tab_xxhdpi)
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
    }

    /**
     * Synchronized on the fragment instance, so two concurrent callers cannot build the API client
     * at the same time.
     */
    @Synchronized
    private fun initLocationServices() {
        initLocationClient()
    }

    /**
     * Builds the Google API client with this fragment as its connection listener, so onConnected
     * drives the permission step. The 30 s and 5 s request built here is used only for the
     * settings check.
     */
    private fun initLocationClient() {
        apiClient = GoogleApiClient.Builder(context())
            .addApi(LocationServices.API)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .build()
        apiClient?.connect()

        locationRequest = LocationRequest.create()?.apply {
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            interval = (30 * 1000).toLong()
            fastestInterval = (5 * 1000).toLong()
        }
    }

    /**
     * Lint is suppressed because this runs after the permission flow in onConnected. A
     * SecurityException is still caught below.
     */
    @SuppressLint("MissingPermission")
    private fun fetchCurrentLocation() {
        try {
            // Requires onMapReady to have run; checkLocationSettings2 checks the map before
            // calling this method.
            googleMap!!.isMyLocationEnabled = true
            if (quickLocationRequest == null) {
                quickLocationRequest =
                    LocationRequest().apply {
                        interval = 500
                        fastestInterval = 500
                        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                    }
            }
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(
                mainActivity()!!
            )
            // The last known location is tried first. If it is null and no fix exists yet, the
            // fast request is started, and locationCallback ends it after the first result.
            fusedLocationClient!!.lastLocation.addOnSuccessListener(
                mainActivity()!!
            ) { location: Location? ->
                fusedLocationClient!!.removeLocationUpdates(locationCallback)
                if (location != null) {
                    currentLocation = location
                } else if (currentLocation == null) {
                    fusedLocationClient!!.requestLocationUpdates(
                        quickLocationRequest!!,
                        locationCallback,
                        Looper.myLooper()
                    )
                }
            }
            // A failed last-location lookup falls back to the same fast request, but only when no
            // location is known yet.
            fusedLocationClient!!.lastLocation.addOnFailureListener(mainActivity()!!) {
                fusedLocationClient!!.removeLocationUpdates(locationCallback)
                if (currentLocation == null) {
                    fusedLocationClient!!.requestLocationUpdates(
                        quickLocationRequest!!,
                        locationCallback,
                        Looper.myLooper()
                    )
                }
            }
        } catch (e: SecurityException) {
            // A missing location permission is reported to the user with the generic
            // location-not-found popup.
            e.printStackTrace()
            PopupUtils.showFailurePopup(mainActivity()!!, getString(R.string.evFindLocationNotFound), null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Needs both locationRequest and apiClient, so initLocationClient must have run first. Only
     * the SUCCESS result with a ready map leads on to fetchCurrentLocation.
     */
    private fun checkLocationSettings2() {
        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(locationRequest!!)
        builder.setAlwaysShow(true)
        val result = LocationServices.SettingsApi.checkLocationSettings(
            apiClient!!, builder.build()
        )
        result.setResultCallback { locationSettingsResult ->
            val status = locationSettingsResult.status
            when (status.statusCode) {
                LocationSettingsStatusCodes.SUCCESS -> {
                    if (googleMap != null) {
                        fetchCurrentLocation()
                    }
                }

                LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> // Location settings are not satisfied. Show the user a dialog
                    try {
                        // The system dialog reports its outcome to the activity under
                        // Constants.retryErrorCode. Nothing in this fragment reads that result.
                        status.startResolutionForResult(
                            mainActivity()!!, Constants.retryErrorCode
                        )
                    } catch (e: IntentSender.SendIntentException) {
                        //failed to show dialog
                        PopupUtils.showFailurePopup(context()!!, getString(R.string.evFindLocationNotFound), null)
                    }

                LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                    // Location settings are not satisfied and cannot be changed from here
                    PopupUtils.showFailurePopup(context()!!, getString(R.string.evFindLocationNotFound), null)
                }
            }
        }
    }

    /**
     * Uses commitAllowingStateLoss because it runs from a delayed post that may fire after state
     * is saved. getAsync then delivers the map to onMapReady.
     */
    private fun addMapFragment() {
        val fm = childFragmentManager
        mapFragment = SupportMapFragment.newInstance()
        fm.beginTransaction().add(binding.rlMapContainer.id, mapFragment!!).commitAllowingStateLoss()
        mapFragment?.getMapAsync(this)
    }

    /**
     * Every step runs on the UI thread, and the progress dialog is dismissed before any early
     * return. A null response, a service error key or a "data" value that is not a
     * ChargingStationResponse all leave the old list in place.
     */
    private fun handleStationsResponse(response: HashMap<String?, Any?>?) {
        mainActivity()?.runOnUiThread {
            mainActivity()?.dismissProgress()

            response ?: return@runOnUiThread

            if (response.containsKey("atsp_service_error")) {
                PopupUtils.showFailurePopup(mainActivity()!!, getString(R.string.unable_to_connect_server), null)
                return@runOnUiThread
            }

            val stationResponse = response["data"] as? ChargingStationResponse
                ?: return@runOnUiThread

            // The server list is passed through the user's saved filter model before it replaces
            // chargingStations.
            chargingStations = FilterChargingStationManager.filterStations(
                stationResponse.chargingStations,
                FilterChargingStationManager.getFilterModel()
            )

            // If the map is not ready yet, the markers are skipped here. onMapReady adds them
            // later from the already-updated list.
            refreshStationList()
            addStationMarkers()
        }
    }

    override fun onAnimateAppear() {
        animateFragmentViews(true, animateViewSlides, animateViewScales)
    }

    override fun onAnimateDisappear() {
        animateFragmentViews(false, animateViewSlides, animateViewScales)
    }

    fun onBackPressed() {
        navigateBack()
    }

    /**
     * Removing updates here stops the fast request from delivering to a detached fragment.
     */
    override fun onDetach() {
        super.onDetach()
        fusedLocationClient?.removeLocationUpdates(locationCallback)
        // the client only exists once the map has been set up
        apiClient?.let {
            if (it.isConnected || it.isConnecting) {
                it.disconnect()
            }
        }
    }

    /**
     * Marker clicks, map style and zoom clamping are set up first. Then the markers are drawn in
     * the order clear and search-area pin, then stations, then the radius circle.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        this.googleMap!!.setOnMarkerClickListener(this)
        this.googleMap?.uiSettings?.isMyLocationButtonEnabled = false
        // Builds the client, which already connects. The explicit connect on the next line is a
        // further call on the same client.
        initLocationServices()
        apiClient!!.connect()
        with(GoogleMapExt) { googleMap.applyMapStyle(requireContext()) }

        // Checks the zoom each time the camera stops and snaps it back inside the thresholds. A
        // null camera position is treated as 0 and so raised to the minimum.
        this.googleMap?.setOnCameraIdleListener {
            DLog.logDebug("mmc-app", "zoom = ${this.googleMap?.cameraPosition?.zoom}")
            if ((this.googleMap?.cameraPosition?.zoom ?: 0F) > maxZoomThreshold) {
                this.googleMap?.moveCamera(CameraUpdateFactory.zoomTo(maxZoomThreshold))
            } else if ((this.googleMap?.cameraPosition?.zoom ?: 0F) < minZoomThreshold) {
                this.googleMap?.moveCamera(CameraUpdateFactory.zoomTo(minZoomThreshold))
            }
        }
        showSearchAreaMarker()
        addStationMarkers()
        moveCameraToSearchArea()
    }

    /**
     * Matches the marker title against station ids. Markers with no matching station, such as the
     * vehicle or location pins, are consumed without action. Returning true in every case stops
     * the map's default marker behaviour.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        val station = chargingStations.firstOrNull { it.id == marker.title } ?: return true

        // Consumes the click but does nothing while the fragment has no activity.
        if (mainActivity() == null) return true

        val selectChargingStationArgs = searchArgs.toSelectChargingStationArgs(
            chargingStation = station
        )

        onAnimateDisappearThen(func = {
            addFragmentFromFragment(
                fragment = SelectChargingStationFragment.newInstance(selectChargingStationArgs),
                tag = "SelectChargingStationFragment"
            )
        })

        return true
    }

    /**
     * The server fetch starts at once, while the sheet, list and map are built 500 ms later, and
     * only if the view still exists. A fast response therefore finds no map and gets its markers
     * from onMapReady instead.
     */
    override fun onSetUpFinish() {
        Handler(Looper.getMainLooper()).postDelayed({
            if (view == null || !isAdded) return@postDelayed
            handleBottomSheetBehavior()
            refreshStationList()
            addMapFragment()
        }, 500)

        fetchChargingStations()
    }

    /**
     * The value named hasLocationPermission is true when fine location is not granted. In that
     * case permission is requested and the flow waits for the callback; otherwise it goes straight
     * to the settings check.
     */
    override fun onConnected(bundle: Bundle?) {
        val hasLocationPermission =
            ContextCompat.checkSelfPermission(
                context()!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED

        if (hasLocationPermission) {
            mainActivity()?.let {
                // The request code 20011 and the string key "20011" registered below are the pair
                // that ties the permission result to this callback.
                ActivityCompat.requestPermissions(
                    it,
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ),
                    20011
                )
            }

            mainActivity()?.registerPermissionCallback(
                "20011",
                object : IPermissionGranted {

                    // Makes sure that repeated grant callbacks trigger the settings check only
                    // once.
                    private var handled = false

                    override fun onPermissionGranted() {
                        try {
                            if (!handled) {
                                locationGranted = true
                                handled = true
                                checkLocationSettings2()
                            }
                        } catch (e: SecurityException) {
                            e.printStackTrace()
                            PopupUtils.showFailurePopup(
                                context()!!,
                                getString(R.string.evFindLocationNotFound),
                                null
                            )
                        }
                    }

                    override fun onPermissionDenied() {
                        PopupUtils.showFailurePopup(
                            context()!!,
                            getString(R.string.evFindLocationNotFound),
                            null
                        )
                    }
                })
        } else {
            locationGranted = true
            checkLocationSettings2()
        }
    }

    /**
     * Suspension and connection failure are ignored, so the location flow simply does not
     * continue.
     */
    override fun onConnectionSuspended(i: Int) {}
    override fun onConnectionFailed(connectionResult: ConnectionResult) {}
    /**
     * Args must be read here, before onSetUpFinish and the map use them.
     */
    override fun setUp(view: View) {
        getArgsData()
        binding.toolbar.adjustTopMargin()
        // The back button runs the disappear animation before navigating back.
        binding.toolbar.ibActionBarLeft.setOnClickListener { onAnimateDisappearThen(func = { onBackPressed() }) }
        sendScreenEventAnalytics(Constants.GoogleAnalyticsEvents.ChargingPOISearchScreenLaunch.toString(), null)
    }

    /**
     * Lazy, so the binding is read only when an animation first runs, after the view exists.
     */
    private val animateViewSlides: List<View> by lazy {
        listOf(binding.clBottomLayout, binding.toolbar.tvToolbarTitle, binding.rlMapContainer)
    }

    private val animateViewScales: List<View> by lazy {
        listOf(binding.toolbar.ibActionBarLeft)
    }

    companion object {

        const val SearchChargingStationFragment_ARGS_DATA_KEY = "SearchChargingStationFragment_ARGS_DATA_KEY"

        /**
         * Stores the args as Serializable under the key that getArgsData reads back.
         */
        fun newInstance(searchArgs: SearchChargingStationArgs) = SearchChargingStationFragment().apply {
            arguments = Bundle().apply {
                putSerializable(SearchChargingStationFragment_ARGS_DATA_KEY, searchArgs)
            }
        }
    }
}
