/*
 * Lets the user pick a point by panning a map, taking the camera's resting center as the chosen
 * location. setUp reads the serialized arguments and asks for the map asynchronously. onMapReady
 * styles the map, keeps latLng current through a camera-idle listener, centers on the last known
 * device location when permission allows, and only then wires the select button and the presenter
 * observer. Pressing the button asks the presenter for a place ID for the current center. Its
 * response either goes to the section's error handler or, after the disappear animation, opens
 * charging-station search or a location-selection screen, depending on the tab type.
 */
package com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.valrira.atsp.service.model.vehicle.GetGooglePlaceIDResponse
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.altadex.mymitsubishiconnect.BaseMainFragment
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.FragmentChooseOnMapBinding
import com.altadex.mymitsubishiconnect.ev.ui.provider.PresenterProvider
import com.altadex.mymitsubishiconnect.extras.GoogleMapExt
import com.altadex.mymitsubishiconnect.extras.extensions.animateFragmentViews
import com.altadex.mymitsubishiconnect.extras.extensions.getSerializableCompat
import com.altadex.mymitsubishiconnect.sections.chargingstation.SearchChargingStationFragment
import com.altadex.mymitsubishiconnect.sections.chargingstation.model.SearchDestinationArgs
import com.altadex.mymitsubishiconnect.sections.chargingstation.model.SearchDestinationTabType
import com.altadex.mymitsubishiconnect.sections.chargingstation.model.SelectLocationExtraData
import com.altadex.mymitsubishiconnect.sections.chargingstation.model.toFindAroundLocation
import com.altadex.mymitsubishiconnect.sections.chargingstation.model.toSelectLocationArgs
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.addFragmentFromFragment
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.findVehicleFinderSection
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.navigateBack
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter.SearchDestinationPresenter
import java.util.Locale

class ChooseOnMapFragment :
    BaseMainFragment<FragmentChooseOnMapBinding>(FragmentChooseOnMapBinding::inflate), OnMapReadyCallback,
    GoogleMap.OnMarkerClickListener {

    companion object {
        const val TAG = "ChooseOnMapFragment"
        /**
         * Built from TAG, so the key is "ChooseOnMapFragment_ARGS_DATA_KEY"; newInstance writes it
         * and getArgsData reads it back.
         */
        private const val ARGS_DATA_KEY = "${TAG}_ARGS_DATA_KEY"

        fun newInstance(args: SearchDestinationArgs) = ChooseOnMapFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ARGS_DATA_KEY, args)
            }
        }
    }

    /**
     * Views that animateFragmentViews slides in and out; the next list holds the views it scales.
     */
    private val animateViewSlides by lazy {
        listOf(
            binding.rlMap,
            binding.toolbar.tvToolbarTitle
        )
    }

    private val animateViewScales by lazy {
        listOf(
            binding.toolbar.ibActionBarLeft,
            binding.tvSelectPoint
        )
    }

    /**
     * Assigned only in onMapReady; moveCamera and the camera-idle listener both use it, and both
     * are set up from there.
     */
    private lateinit var mMap: GoogleMap
    /**
     * Stays at 0.0, 0.0 until the first camera-idle event replaces it with the map center.
     */
    private var latLng: LatLng = LatLng(0.0, 0.0)
    /**
     * Overwritten with the camera zoom on every idle event; starts at 10.
     */
    private var zoomLevel: Float = 10f
    private var fusedLocationClient: FusedLocationProviderClient? = null

    private lateinit var searchDestinationArgs: SearchDestinationArgs

    /**
     * Created when the fragment is constructed; the cast throws ClassCastException if the provider
     * returns another implementation.
     */
    private val presenter = PresenterProvider().searchDestinationPresenter() as SearchDestinationPresenter

    /**
     * The !! makes a missing or null argument throw NullPointerException, so newInstance must be
     * used to create this fragment.
     */
    private fun getArgsData() {
        requireArguments().apply {
            searchDestinationArgs = getSerializableCompat(ARGS_DATA_KEY, SearchDestinationArgs::class.java)!!
        }
    }

    /**
     * Reverse-geocodes to the first result's first address line. It returns "" for a null point, a
     * null result list or a blank line. An empty list makes addresses[0] throw, and the catch also
     * turns that into "".
     */
    private fun getLocationAddress(lng: LatLng?): String {
        var addressInfo = ""
        try {
            lng?.let {
                val geoCoder = Geocoder(requireContext(), Locale.getDefault())
                val addresses = geoCoder.getFromLocation(lng.latitude, lng.longitude, 1)
                if (addresses != null) {
                    val address = addresses[0]
                    val addressIndex = 0
                    val addressLine = address.getAddressLine(addressIndex)
                    if (addressLine != null && addressLine.length > 0) {
                        addressInfo += addressLine
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return addressInfo
    }

    /**
     * Returns the first result's adminArea, or "" when it is absent or empty. A null list fails
     * the !! and an empty list fails the index, and the catch turns both into "".
     */
    private fun getLocationName(lng: LatLng?): String {
        var addressInfo = ""
        try {
            lng?.let {
                val geoCoder = Geocoder(requireContext(), Locale.getDefault())
                val addresses = geoCoder.getFromLocation(lng.latitude, lng.longitude, 1)

                val stateName = addresses!![0].adminArea
                if (stateName != null && stateName.isNotEmpty()) {
                    addressInfo += stateName
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return addressInfo
    }

    /**
     * Lint is suppressed because permission is checked by hand just below. Without fine or coarse
     * location the method returns and the camera stays where the map put it.
     */
    @SuppressLint("MissingPermission")
    private fun moveCamera() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext())
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        val task = fusedLocationClient!!.lastLocation
        // The listener is tied to the activity. A null last location leaves the camera unmoved,
        // otherwise it centers there at the fixed zoom 10.
        task.addOnSuccessListener(requireActivity()) { location: Location? ->
            if (location == null) return@addOnSuccessListener
            val lng = LatLng(location.latitude, location.longitude)
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lng, 10f))
        }
    }

    private fun navigateToSearchChargingStation(mapCenter: LatLng) {
        // The chosen map center is added to the incoming args to build the charging-station search
        // arguments.
        val argsData = searchDestinationArgs.toFindAroundLocation(mapCenter)

        addFragmentFromFragment(SearchChargingStationFragment.newInstance(argsData),
            "SearchChargingStationFragment"
        )
    }

    private fun onListener() {
        // Sends the current center as decimal strings, e.g. 35.6812 and 139.7671, and keeps the
        // loading indicator up until the observer below fires.
        binding.tvSelectPoint.setOnClickListener {

            showLoading(getString(R.string.loading_message))
            presenter.getGooglePlaceId(latLng.latitude.toString(), latLng.longitude.toString())
        }

        // Observed with the fragment as lifecycle owner. Since onMapReady calls onListener, a
        // second map-ready callback would register another observer.
        presenter.getGooglePlaceIDResponse.observe(this) {
            hideLoading()
            // Any non-null error goes to the vehicle finder section's handler and leaves this
            // screen open; a null response counts as success.
            if (it?.error != null) {
                findVehicleFinderSection()?.checkForSimpleErrorReason(
                    getString(R.string.error_message),
                    it.error
                )
            } else {
                onAnimateDisappearThen {
                    navigateToNextScreen(it)
                }
            }
        }
    }

    override fun setUp(view: View) {
        // Must run first, since navigateToNextScreen later reads searchDestinationArgs.
        getArgsData()

        binding.toolbar.adjustTopMargin()

        binding.toolbar.ibActionBarLeft.setOnClickListener {
            onBackPressed()
        }

        // The map is a child fragment with id map; the cast throws if it is missing or of another
        // type.
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    override fun onSetUpFinish() {
    }

    // Animate views methods.
    override fun onAnimateAppear() {
        animateFragmentViews(true, animateViewSlides, animateViewScales)
    }

    override fun onAnimateDisappear() {
        animateFragmentViews(false, animateViewSlides, animateViewScales)
    }

    fun onBackPressed() {
        // Runs the disappear animation first and pops this screen only after it completes.
        onAnimateDisappearThen {
            navigateBack()
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.mMap = googleMap
        // Style, UI settings and listeners are applied before the camera moves, so the first idle
        // event after moveCamera updates latLng.
        mMap.let {
            with(GoogleMapExt) { it.applyMapStyle(requireContext()) }
            mMap.uiSettings.isCompassEnabled = false
            mMap.uiSettings.isMyLocationButtonEnabled = true
            mMap.setOnMarkerClickListener(this)
            // Each time panning or zooming stops, the center is stored; this is the point later
            // sent to the presenter and used for navigation.
            mMap.setOnCameraIdleListener {
                val center = mMap.cameraPosition.target
                latLng = LatLng(center.latitude, center.longitude)

                zoomLevel = mMap.cameraPosition.zoom
            }

            moveCamera()
            // The button and observer are wired only here, so selection cannot happen before the
            // map exists.
            onListener()
        }
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        // Returning true consumes the click, so the map skips its default marker behavior of
        // centering and showing an info window.
        return true
    }

    /**
     * Reads latLng when it runs, after the disappear animation, not when the button was pressed.
     */
    private fun navigateToNextScreen(response: GetGooglePlaceIDResponse?) {
        if (searchDestinationArgs.tabType == SearchDestinationTabType.CHARGING_STATION) {
            navigateToSearchChargingStation(latLng)
        } else {
            // The name and address come from blocking Geocoder calls made here. The response's
            // placeID fills both googlePlaceId and placeId, and a null response leaves both null.
            val extraData = SelectLocationExtraData(
                latitude = latLng.latitude.toString(),
                longitude = latLng.longitude.toString(),
                name = getLocationName(latLng),
                address = getLocationAddress(latLng),
                googlePlaceId = response?.placeID,
                placeId = response?.placeID
            )

            addFragmentFromFragment(SelectLocationFragment.newInstance(searchDestinationArgs.toSelectLocationArgs(extraData)),
                "SelectLocationFragment"
            )
        }
    }
}
