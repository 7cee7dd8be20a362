/*
 * Shows a map centred on the location carried in the payload and an info panel with that place's
 * geocoded address and a directions button, then frames the map so the user's position and the
 * selected vehicle's position both fit. The map container and info panel are built at
 * construction, and the map fragment is added when the section is about to appear. onMapReady
 * stores the map, builds and connects the Play Services client, and asks the fused provider for a
 * last known location. It subscribes to live updates only until the first fix reaches
 * fitMapBounds. onConnected handles the location permission and the settings check, and the
 * disappear callbacks animate the map out, remove its fragment and stop updates.
 */
package com.altadex.mymitsubishiconnect.sections.vehiclefinder.lastmile

import android.Manifest
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.RelativeLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.valrira.atsp.service.model.Vehicle
import com.valrira.atsp.service.model.notification.LastMilePayload
import com.valrira.atsp.service.model.property.LocationProperty
import com.valrira.atsp.service.model.property.VehicleProperty
import com.valrira.atsp.service.model.property.manager.VehiclePropertyType
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.UiSettings
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.Constants
import com.altadex.mymitsubishiconnect.extras.GoogleMapExt
import com.altadex.mymitsubishiconnect.interfaces.IPermissionGranted
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.tools.DLog
import com.altadex.mymitsubishiconnect.views.BackgroundView
import com.altadex.mymitsubishiconnect.views.MMCButton
import com.altadex.mymitsubishiconnect.views.MMCTextView
import java.util.Locale

/**
 * A null payload makes getRoLocation return (0, 0), which moveCameraTo skips, so the map is then
 * only framed by fitMapBounds.
 */
@Suppress("NAME_SHADOWING")
class LastMileNavigationSection
    (mainActivity: MainActivity2, private val payload: LastMilePayload?) : Section(
    mainActivity
), OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {
    //region Variables
    override fun getClassName(): String {
        return "LastMileNavigationSection"
    }

    // Null until onMapReady; startLocationUpdates and fitMapBounds dereference it with !!, so they
    // rely on the map already being ready.
    private var googleMap: GoogleMap? = null

    // Both this client and locationRequest are created in createLocationClient from onMapReady,
    // and checkLocationSettings4 dereferences both with !!.
    private var googleApiClient: GoogleApiClient? = null
    private var locationRequest: LocationRequest? = null
    private var currentLatLng: LatLng? = null
    private var mapFragment: SupportMapFragment? = null
    // The first fix obtained; once set, the callback ignores further results and the failure and
    // null paths stop resubscribing.
    private var lastLocation: Location? = null
    // Bounds applied by clampMapZoom each time the camera goes idle.
    private val maxZoom = 20.0f
    private val minZoom = 1.0f
    private val minDistance = 10.0f
    // Set only in onConnected once permission is held or granted; it gates the settings re-check
    // in onActivityResume.
    private var locationPermissionGranted = false
    private var infoLayout: RelativeLayout? = null
    private var mapContainer: RelativeLayout? = null
    // Read once at construction; fitMapBounds dereferences it with !!.
    private var vehicle: Vehicle? = AppData.getInstance().selectedVehicle

    // Track the user's location
    private var fusedLocationClient: FusedLocationProviderClient? = null
    // Only the first location of a result is used, and only while no fix is stored, so the first
    // usable update unsubscribes this callback and frames the map exactly once.
    private val locationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            if (locationResult.locations.size > 0) {
                val location: Location? = locationResult.locations[0]
                if (location != null && lastLocation == null) {
                    // Stop listening to location updates
                    if (fusedLocationClient != null) {
                        fusedLocationClient!!.removeLocationUpdates(this)
                    }
                    lastLocation = location
                    fitMapBounds()
                }
            }
        }
    }
    // Built lazily in startLocationUpdates (500 ms interval and fastest interval), which always
    // runs before either listener that subscribes with it.
    private var trackingRequest: LocationRequest? = null

    // The map container is added before the info panel, so the panel comes later among
    // contentView's children and, with default drawing order, draws over the map.
    init {
        addMapContainer()
        setupInfoView()
        changePositionButtonNotification()
    }
    //endregion

    ///region Initializers and configuration
// ---------------------------------------------------------------------------------------------
// Initializers and configuration
// ---------------------------------------------------------------------------------------------
    private fun setupInfoView() {
        val inflater: LayoutInflater = LayoutInflater.from(mainActivity())
        // Inflated with no parent, so layout params are set explicitly; alpha starts at 0 until
        // onAnimateAppear fades the panel in.
        infoLayout = inflater.inflate(R.layout.section_lastmile_navigation_info, null) as RelativeLayout
        infoLayout!!.setAlpha(0f)
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        if (infoLayout != null) infoLayout!!.setLayoutParams(params)
        contentView().addView(infoLayout, params)
        val titleView: MMCTextView? = infoLayout?.findViewById<MMCTextView?>(R.id.mmctv_current_map)
        val infoView: MMCTextView? = infoLayout?.findViewById<MMCTextView?>(R.id.mmctv_last_mile)
        val directionsButton: MMCButton? = infoLayout?.findViewById<MMCButton?>(R.id.mmcb_directions)
        val topView: MMCTextView? = infoLayout?.findViewById<MMCTextView?>(R.id.mmctv_current_location)
        topView?.setOnClickListener(::onInfoViewClick)
        directionsButton?.setOnClickListener { v: View -> onDirectionsClick(v) }
        // The pair is (feature name, rest of the address line) for the payload location; when
        // geocoding finds nothing, both texts are empty.
        titleView?.text = this.getAddressPair(this.getRoLocation).first
        infoView?.text = this.getAddressPair(this.getRoLocation).second
    }

    private fun onInfoViewClick(view: View) {
        mainActivity().reselectCurrentTab()
    }

    private fun onDirectionsClick(view: View) {
        openDirections(this.getRoLocation)
    }

    // The fragment targets mapContainer through its generated id, and getMapAsync leads to
    // onMapReady; commitAllowingStateLoss lets the commit go through even after the activity has
    // saved its state.
    private fun addMapFragment() {
        val manager: FragmentManager = mainActivity().supportFragmentManager
        mapFragment = SupportMapFragment.newInstance()
        manager.beginTransaction().add(mapContainer!!.id, mapFragment!!).commitAllowingStateLoss()
        mapFragment?.getMapAsync(this)
    }

    private fun addMapContainer() {
        mapContainer = RelativeLayout(mainActivity())
        mapContainer!!.id = View.generateViewId()
        val flparams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        if (mapContainer != null) mapContainer!!.layoutParams = flparams
        contentView().addView(mapContainer, flparams)
    }

    // Clearing first leaves one marker and one circle per call; the check also rejects the (0, 0)
    // fallback of getRoLocation, so nothing is drawn without a payload location.
    private fun moveCameraTo(location: LatLng, angle: Double) {
        // If a coordinate is 0 then the coordinates are invalid and we will not move the camera to them.
        if (location.latitude != 0.0 && location.longitude != 0.0) {
            googleMap?.clear()
            googleMap?.moveCamera(CameraUpdateFactory.newLatLng(location))
            googleMap?.addMarker(this.createMarkerOptions(location, angle))
            // The circle of radius 2000.0 around the location is drawn by GoogleMapExt.
            googleMap?.let { with(GoogleMapExt) { it.drawRadiusCircle(location, 2000.0) } }
        }
    }

    // Called from onMapReady and again when permission is granted; without permission, enabling
    // the my-location layer throws SecurityException, which is shown as the location-off popup.
    private fun startLocationUpdates() {
        try {
            googleMap!!.setMyLocationEnabled(true)
            if (trackingRequest == null) {
                trackingRequest = LocationRequest()
                trackingRequest!!.setInterval(500)
                trackingRequest?.setFastestInterval(500)
                trackingRequest?.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            }
            // Each call replaces the client, so later removals act on the newest one.
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(mainActivity())
            // A last known location goes to onLocationUpdate, and a failed lookup to
            // onLocationFailure.
            fusedLocationClient!!.lastLocation.addOnSuccessListener(mainActivity()) { l: Location? -> this.onLocationUpdate(l) }
            fusedLocationClient?.lastLocation?.addOnFailureListener(mainActivity()) { e: Exception -> this.onLocationFailure(e) }
        } catch (se: SecurityException) {
            se.printStackTrace()
            showFailurePopup(
                mainActivity(),
                getString(R.string.location_services_are_turned_off),
                null
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Any live subscription is removed first; a non-null location frames the map directly, while a
    // null one subscribes to 500 ms updates only if no fix has been stored.
    private fun onLocationUpdate(location: Location?) {
        fusedLocationClient?.removeLocationUpdates(locationCallback)
        if (location != null) {
            // Use last location returned and don't request more updates, we're good for now.
            lastLocation = location
            fitMapBounds()
        } else {
            if (lastLocation == null) {
                fusedLocationClient?.requestLocationUpdates(trackingRequest!!, locationCallback, Looper.myLooper())
            }
        }
    }

    // Same fallback as a null location: subscribe to live updates unless a fix already exists.
    private fun onLocationFailure(e: Exception?) {
        // Stop listening to location updates
        fusedLocationClient?.removeLocationUpdates(locationCallback)
        if (lastLocation == null) {
            fusedLocationClient?.requestLocationUpdates(trackingRequest!!, locationCallback, Looper.myLooper())
        }
    }

    // Geocodes one result and splits it: the feature name becomes the first value, and the address
    // line with "featureName, " removed becomes the second. Example: line "Central Park, New York,
    // NY" with feature "Central Park" gives ("Central Park", "New York, NY").
    private fun getAddressPair(l: LatLng): Pair<String, String> {
        var addressLine1 = ""
        var addressLine2 = ""
        try {
            val geocoder: Geocoder = Geocoder(mainActivity(), Locale.getDefault())
            val addresses: MutableList<Address>? = geocoder.getFromLocation(l.latitude, l.longitude, 1)
            // An empty or null result list throws here and is caught below, so the method returns
            // ("", "").
            val addressLine: String? = addresses!![0].getAddressLine(0)
            if (addressLine == null || addressLine.length <= 0) {
                return Pair("", "")
            }
            addressLine2 = addresses[0].featureName
            try {
                addressLine1 = addressLine.replace(addressLine2 + ", ", "")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return Pair(addressLine2, addressLine1)
    }

    // Payload location when present, otherwise (0, 0), which moveCameraTo treats as invalid.
    private val getRoLocation: LatLng
        get() {
            if (this.payload != null && this.payload.roStatus.message.location != null) {
                return LatLng(
                    (this.payload.roStatus.message.location!!.latLng.latitude),
                    (this.payload.roStatus.message.location!!.latLng.longitude)
                )
            }
            return LatLng(0.0,0.0)
        }
    private fun createMarkerOptions(location: LatLng, angle: Double): MarkerOptions {
        val options: MarkerOptions = MarkerOptions()
        options.position(location)
        options.icon(
            BitmapDescriptorFactory.fromResource(R.drawable.vector_chevron)
        )
        // NaN means no rotation; onMapReady passes 0.0.
        if (!angle.isNaN()) {
            options.rotation(angle.toFloat())
        }
        return options
    }

    // The request here (high accuracy, 30 s interval, 5 s fastest) is used for the settings check
    // in checkLocationSettings4, while the position itself comes from trackingRequest.
    private fun createLocationClient() {
        googleApiClient = GoogleApiClient.Builder(mainActivity())
            .addApi(LocationServices.API)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .build()
        googleApiClient?.connect()
        locationRequest = LocationRequest.create()
        locationRequest?.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        locationRequest?.setInterval(30000)
        locationRequest?.setFastestInterval(5000)
    }
    //endregion

    //region Animation
// ---------------------------------------------------------------------------------------------
// Animation callbacks
// ---------------------------------------------------------------------------------------------
    override fun onWillAppear() {
        mainActivity().backgroundView.noOp()
        val view: BackgroundView = mainActivity().backgroundView
        view.animateIn(false)
        mainActivity().vehicleView.hide()
        mainActivity().hideSystemUi()
        mainActivity().animateButtonsIn()
        addMapFragment()
        enableBackgroundTouchView(true)
    }

    override fun onAnimateAppear() {
        mainActivity().showBottomBar()
        mainActivity().hideNavigationButtons()
        this.animate(infoLayout, 0, 500, 1f, 1f, 1)
    }

    override fun onDidAppear() {
    }

    override fun onWillDisappear() {
    }

    // The fragment view shrinks and fades after a 50 ms start delay, and its end action removes
    // the fragment. The info panel's delay is delay * 50: 100 when the fragment view exists,
    // otherwise 50.
    override fun onAnimateDisappear() {
        this.animate(mapContainer, 0, 500, 0f, 0f, 0, true)
        val fragView: View? = mapFragment?.view
        var fragAnim: ViewPropertyAnimator? = null
        if (fragView != null) {
            fragAnim = fragView.animate()
        }
        val delay = if ((fragView != null && fragAnim != null)) {
            fragAnim.startDelay = 50
            fragAnim.scaleX(0.0f).scaleY(0.0f).alpha(0.0f)?.withEndAction { removeMapFragment() }
            2
        } else {
            1
        }
        this.animate(infoLayout, (delay * 50), 500, 0f, 0f, 0, true)
    }

    override fun onDidDisappear() {
        // googleApiClient is created in onMapReady, so it is null if the map never became ready
        // before this section disappears.
        fusedLocationClient?.removeLocationUpdates(locationCallback)
        // Disconnects only a connected client, so a client that never connected is left alone.
        if (googleApiClient?.isConnected == true) {
            googleApiClient?.disconnect()
        }
    }
    //endregion

    //region Overrides
// ---------------------------------------------------------------------------------------------
// Overrides
// ---------------------------------------------------------------------------------------------
    override fun onActivityResume() {
        super.onActivityResume()
        // Re-runs the settings check on each resume once permission is known, including on
        // returning from the resolution dialog started in checkLocationSettings4.
        if (locationPermissionGranted) {
            checkLocationSettings4()
        }
    }

    // The client must exist before onConnected can run checkLocationSettings4. The camera moves to
    // the payload location immediately, while fitMapBounds reframes later when a fix arrives.
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        val settings: UiSettings? = googleMap.uiSettings
        settings?.setMyLocationButtonEnabled(false)
        initLocationClient()
        googleApiClient!!.connect()
        this.googleMap?.let { with(GoogleMapExt) { it.applyMapStyle(mainActivity()) } }
        // Zoom is corrected after every gesture or animation settles.
        this.googleMap?.setOnCameraIdleListener { this.clampMapZoom() }
        startLocationUpdates()
        moveCameraTo(this.getRoLocation, 0.0)
    }

    // Without fine location permission, requests it under code 20011 and registers a callback
    // under the same key. With permission already held, only the settings check runs, because
    // onMapReady has already started location updates.
    override fun onConnected(connectionHint: Bundle?) {
        if (ContextCompat.checkSelfPermission(
                mainActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                mainActivity(),
                listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).toTypedArray(),
                20011
            )
            mainActivity().registerPermissionCallback("20011", object : IPermissionGranted {
                // Guards against repeated grant callbacks starting location updates more than
                // once.
                private var granted = false
                override fun onPermissionGranted() {
                    try {
                        if (!granted) {
                            locationPermissionGranted = true
                            granted = true
                            startLocationUpdates()
                        }
                    } catch (se: SecurityException) {
                        se.printStackTrace()
                        showFailurePopup(
                            mainActivity(),
                            getString(R.string.location_services_are_turned_off),
                            null
                        )
                    }
                }

                override fun onPermissionDenied() {
                    showFailurePopup(
                        mainActivity(),
                        getString(R.string.location_services_are_turned_off),
                        null
                    )
                }
            })
        } else {
            locationPermissionGranted = true
            checkLocationSettings4()
        }
    }

    override fun onConnectionSuspended(i: Int) {
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
    }

    // A missing camera position counts as zoom 0. Example: zoom 21 animates to 20, zoom 0.5 (or 0)
    // animates to 1, and zoom 12 is left unchanged.
    private fun clampMapZoom() {
        DLog.logDebug("mmc-app", "zoom = " + googleMap?.cameraPosition?.zoom)
        val currentZoom = if (googleMap?.cameraPosition == null) {
            0f
        } else {
            googleMap?.cameraPosition?.zoom
        }
        if (currentZoom!! > maxZoom) {
            googleMap?.animateCamera(CameraUpdateFactory.zoomTo(maxZoom))
        } else if ((if (googleMap?.cameraPosition == null) 0f else googleMap?.cameraPosition?.zoom)!! < minZoom) {
            googleMap?.animateCamera(CameraUpdateFactory.zoomTo(minZoom))
        }
    }

    // Locale.ENGLISH keeps the decimal separator a period, and %f prints six decimals. Example:
    // 35.681236, 139.767125 gives "destination=35.681236,139.767125&travelmode=drive".
    private fun openDirections(location: LatLng) {
        val roStatusLat = location.latitude
        val roStatusLon = location.longitude
        val orsMode = "drive"
        val navigationIntentUri = java.lang.String.format(
            Locale.ENGLISH,
            "https://www.google.com/maps/dir/?api=1&destination=%f,%f&travelmode=%s",
            roStatusLat,
            roStatusLon,
            orsMode)
        val navigationIntent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse(navigationIntentUri))
        if (navigationIntent.resolveActivity(mainActivity().getPackageManager()) != null) {
            mainActivity().startActivity(navigationIntent)
        } else {
            val webAppUri: Uri? = Uri.parse(navigationIntentUri)
            val navigationIntent: Intent = Intent(Intent.ACTION_VIEW, webAppUri)
            mainActivity().startActivity(Intent.createChooser(navigationIntent, null))
        }
    }

    // Bounds include the user's fix and, when present, the vehicle's first Location property, with
    // 0 padding.
    private fun fitMapBounds() {
        currentLatLng = LatLng((lastLocation!!.latitude), (lastLocation!!.longitude))
        // On API 23 and below, the user's position also gets a marker at hue 240, the library's
        // blue hue.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            val markerOptions: MarkerOptions = MarkerOptions()
            markerOptions.position(currentLatLng!!)
            markerOptions.icon(
                BitmapDescriptorFactory.defaultMarker(240f)
            )
            googleMap!!.addMarker(markerOptions)
        }
        val builder: LatLngBounds.Builder? = LatLngBounds.Builder()
        builder?.include(currentLatLng!!)
        val mapZoom: Float? = googleMap!!.cameraPosition.zoom
        val locationProperties: MutableList<VehicleProperty?>? = vehicle!!.getProperties(VehiclePropertyType.Location)
        if (locationProperties != null && locationProperties.size > 0) {
            val locationProperty: VehicleProperty? = locationProperties[0]
            // The first Location-type property is cast to LocationProperty to read its
            // coordinates.
            val latitude: Double = (locationProperty as LocationProperty).latitude()
            val longitude: Double = locationProperty.longitude()
            builder!!.include(LatLng(latitude, longitude))
        }
        googleMap!!.animateCamera(CameraUpdateFactory.newLatLngBounds(builder!!.build(), 0))
    }

    // Locks on this section instance while the client is built.
    @Synchronized
    private fun initLocationClient() {
        createLocationClient()
    }

    /**
     * checks if location services are enabled
     */
    private fun checkLocationSettings4() {
        // setAlwaysShow asks for the settings dialog to be shown whenever resolution is possible.
        val builder: LocationSettingsRequest.Builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest!!)
        builder.setAlwaysShow(true)
        val locationSettingsResultPendingResult: PendingResult<LocationSettingsResult> =
            LocationServices.SettingsApi.checkLocationSettings(googleApiClient!!, builder.build())
        locationSettingsResultPendingResult.setResultCallback(object : ResultCallback<LocationSettingsResult> {
            override fun onResult(locationSettingsResult: LocationSettingsResult) {
                val status: Status = locationSettingsResult.status
                when (status.statusCode) {
                    LocationSettingsStatusCodes.SUCCESS -> if (googleMap != null) {
                        lastLocation
                    }

                    // Launches the system dialog to enable location, with Constants.retryErrorCode
                    // as the request code; if it cannot be launched, the location-off popup is
                    // shown.
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                        status.startResolutionForResult(
                            mainActivity(),
                            Constants.retryErrorCode
                        )
                    } catch (e: IntentSender.SendIntentException) {
                        showFailurePopup(
                            mainActivity(),
                            getString(R.string.location_services_are_turned_off),
                            null
                        )
                    }

                    // Settings that cannot be changed from here only produce the popup; status
                    // codes not listed are ignored.
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> showFailurePopup(
                        mainActivity(),
                        getString(R.string.location_services_are_turned_off),
                        null
                    )
                }
            }
        })
    }

    // Runs from the end action of the disappear animation, so the map fragment is detached only
    // after it has faded out.
    private fun removeMapFragment() {
        val manager: FragmentManager = mainActivity().supportFragmentManager
        manager.beginTransaction().remove(mapFragment!!).commitAllowingStateLoss()
    }
    //endregion

}
