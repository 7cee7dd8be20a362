/*
 * Shows one chosen place as a map marker with a bottom sheet of its details, and lets the user
 * save it as a favourite, send it to the vehicle, or use it as a route point. setUp reads the
 * SelectLocationArgs first because every later step reads the place through
 * getSelectedLocationExtraData. It then fills the name and address, wires the buttons, starts the
 * map and fetches the place details. Map-dependent work waits for onMapReady, which adds the
 * marker, attaches the favourite handler, starts observing the presenter and silently adds an
 * uncategorised place to history. The presenter results write back into the location extra data,
 * so its category and locationId follow what the server confirmed.
 */
package com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.setFragmentResult
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.Vehicle
import com.valrira.atsp.service.model.locationdetail.GetLocationDetailResponse
import com.valrira.atsp.service.model.vehicle.AddDestinationRequest
import com.valrira.atsp.service.model.vehicle.LocationSendToCar
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.altadex.mymitsubishiconnect.BaseMainFragment
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.FragmentSelectLocationBinding
import com.altadex.mymitsubishiconnect.ev.ui.provider.PresenterProvider
import com.altadex.mymitsubishiconnect.ev.ui.utils.getBitmapDescriptor
import com.altadex.mymitsubishiconnect.ev.ui.utils.openCallApp
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.Constants
import com.altadex.mymitsubishiconnect.extras.GoogleMapExt
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt
import com.altadex.mymitsubishiconnect.extras.extensions.animateFragmentViews
import com.altadex.mymitsubishiconnect.extras.extensions.getSerializableCompat
import com.altadex.mymitsubishiconnect.extras.extensions.hide
import com.altadex.mymitsubishiconnect.extras.extensions.makeInvisible
import com.altadex.mymitsubishiconnect.extras.extensions.show
import com.altadex.mymitsubishiconnect.extras.extensions.toDoubleOrZero
import com.altadex.mymitsubishiconnect.extras.translateBusinessDays
import com.altadex.mymitsubishiconnect.extras.localizeBusinessHours
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType
import com.altadex.mymitsubishiconnect.sections.chargingstation.SendDestinationToCarManager
import com.altadex.mymitsubishiconnect.sections.chargingstation.helper.applyButtonState
import com.altadex.mymitsubishiconnect.sections.chargingstation.helper.handleSendToVehicleResult
import com.altadex.mymitsubishiconnect.sections.chargingstation.helper.showSubmitConfirmation
import com.altadex.mymitsubishiconnect.sections.chargingstation.model.SelectLocationArgs
import com.altadex.mymitsubishiconnect.sections.chargingstation.model.SelectLocationExtraData
import com.altadex.mymitsubishiconnect.sections.chargingstation.model.isHideSendToCarForLocation
import com.altadex.mymitsubishiconnect.sections.locationdetail.LocationDetailManager
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.addFragmentFromFragment
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.findVehicleFinderSection
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.navigateBack
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.popAllFragments
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.popToFragment
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter.SearchDestinationPresenter
import com.altadex.mymitsubishiconnect.views.MMCTextView
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback

class SelectLocationFragment :
    BaseMainFragment<FragmentSelectLocationBinding>(FragmentSelectLocationBinding::inflate),
    OnMapReadyCallback, GoogleMap.OnMarkerClickListener
{
    // Assigned in handleBottomSheetBehavior during setUp. Until then it is null and
    // collapseBottomSheet does nothing.
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    // Assigned by getArgsData at the start of setUp. Reading it earlier throws, as a lateinit
    // property does.
    private lateinit var selectedLocationStationArgs: SelectLocationArgs
    // Last successful detail response. Expanding the sheet redraws from it instead of fetching
    // again. It stays null after a failed fetch, so the next expansion requests the details again.
    private var locationDetailResponse: GetLocationDetailResponse? = null
    // Server id used by removeFavoriteDestination. It starts from the args' locationId, or "" when
    // that is null. A successful add replaces it with the id the server returned.
    private var locationId: String = ""

    // Read once when the fragment object is constructed, not when it is shown. A null vehicle
    // makes both action buttons use ROStatusType.NotAvailable.
    private val vehicle: Vehicle? = AppData.getInstance().getSelectedVehicle()

    // Lazy because binding only exists after the view is inflated. These views slide during the
    // appear and disappear animations.
    private val animateViewSlides by lazy { listOf<View>(binding.clSelectLocation, binding.flMap, binding.toolbarView.tvToolbarTitle, binding.lnButtonsLayout, binding.lnDetail) }

    // Views that scale rather than slide in the same animations.
    private val animateViewScales by lazy { listOf<View>(binding.toolbarView.ibActionBarLeft, binding.btnSetRoutePlanDestination, binding.btnSendToCar) }

    // Set only in onMapReady. Marker and camera code must not run before the map callback arrives.
    private lateinit var mMap: GoogleMap

    private val presenter: SearchDestinationPresenter = PresenterProvider().searchDestinationPresenter() as SearchDestinationPresenter

    override fun onAnimateAppear() {
        animateFragmentViews(true, animateViewSlides, animateViewScales)
    }

    override fun onAnimateDisappear() {
        animateFragmentViews(false, animateViewSlides, animateViewScales)
    }

    // Public so the host can route a back press here. The disappear animation finishes before
    // navigateBack runs.
    fun onBackPressed() {
        onAnimateDisappearThen { navigateBack() }
    }

    // getMapAsync in setUp triggers this callback later. Everything that touches mMap, plus the
    // favourite click handler and the presenter observers, is therefore started only once the map
    // exists.
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap;
        with(GoogleMapExt) { googleMap.applyMapStyle(requireContext()) }
        mMap.uiSettings.setTiltGesturesEnabled(false)
        mMap.uiSettings.setZoomControlsEnabled(false)
        // Together with onMarkerClick returning true, this consumes marker taps.
        mMap.setOnMarkerClickListener(this)
        addMarkerAndMoveCamera()
        setOnClickListenerForFavorite()
        observeData()
        addSilentLocationToHistoryIfNeeded()
    }

    private fun addMarkerAndMoveCamera() {
        // Both coordinates come from the args' extra data, so getArgsData must already have run.
        val latLng = LatLng(getSelectedLocationExtraData().latitude.toDoubleOrZero(), getSelectedLocationExtraData().longitude.toDoubleOrZero())
        mMap.addMarker(MarkerOptions().position(latLng))?.setIcon(getBitmapDescriptor(requireContext(), getIconMarker()))
        // Jumps to zoom level 10 centred on the marker, with no animation.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10f))
    }

    // Stopping and replace points use the marker matching their position in the route
    private fun getIconMarker(): Int {
        // A smart cast is not possible on a lateinit var property, hence the explicit casts. For
        // example, a stopping point with position 2 gets ic_waypoint2. Position 4 or higher falls
        // to the generic marker.
        return when (selectedLocationStationArgs) {
            is SelectLocationArgs.SetAsStoppingPoint -> {
                when ((selectedLocationStationArgs as SelectLocationArgs.SetAsStoppingPoint).pointType.position) {
                    0 -> R.drawable.ic_startingpoint
                    1 -> R.drawable.ic_waypoint1
                    2 -> R.drawable.ic_waypoint2
                    3 -> R.drawable.ic_waypoint3
                    else -> R.drawable.ic_generic_marker_ic
                }
            }

            is SelectLocationArgs.SetAsReplacePoint -> {
                when ((selectedLocationStationArgs as SelectLocationArgs.SetAsReplacePoint).pointType.position) {
                    0 -> R.drawable.ic_startingpoint
                    1 -> R.drawable.ic_waypoint1
                    2 -> R.drawable.ic_waypoint2
                    3 -> R.drawable.ic_waypoint3
                    else -> R.drawable.ic_generic_marker_ic
                }
            }

            is SelectLocationArgs.SetAsVehicleLocation -> R.drawable.ic_vehiclelocation
            is SelectLocationArgs.SetAsDestinationArgs -> R.drawable.ic_generic_marker_ic
        }
    }

    // Returning true tells the map the tap is handled, so its default info window and camera move
    // do not happen.
    override fun onMarkerClick(marker: Marker): Boolean {
        return true
    }

    // getArgsData must come first because locationId, the buttons and the text all read the args.
    // The map setup only requests the map; its work continues in onMapReady.
    override fun setUp(view: View) {
        binding.toolbarView.adjustTopMargin()
        getArgsData()
        locationId = getSelectedLocationExtraData().locationId ?: ""
        updateButtonsByArgs()
        updateLocationContent()
        // The layout must host a SupportMapFragment with id map, or this cast fails.
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        handleBottomSheetBehavior()
        // The first detail fetch happens here, whatever state the sheet is in.
        getLocationData()
    }

    override fun onSetUpFinish() {}

    private fun getLocationData() {
        // With no signed-in user, nothing is requested and no loading indicator appears. The sheet
        // keeps the name and address from the args.
        if (AtspService2.sharedInstance().user() == null) return
        showLoading(getString(R.string.loadingConnect2CarText))
        // A null placeId is sent as an empty string. hideLoading runs in the callback itself, and
        // the view updates are posted to the UI thread of MainActivity2. When the activity is not
        // a MainActivity2, the result is dropped.
        LocationDetailManager.fetchLocationDetail(getSelectedLocationExtraData().placeId.orEmpty()) { data, error ->
            hideLoading()
            (activity as? MainActivity2)?.runOnUiThread {
                if (data != null) {
                    locationDetailResponse = data
                    displayLocationData(data)
                } else {
                    // On failure the cached response stays null, so a later expansion retries.
                    findVehicleFinderSection()?.checkForSimpleErrorReason(getString(R.string.errorMessage), error)
                }
            }
        }
    }

    private fun displayLocationData(data: GetLocationDetailResponse) {
        // Collapsing the sheet hides this block again. Each expansion calls this method, which
        // shows it again.
        binding.linearLayout7.visibility = View.VISIBLE
        // The formatted address replaces the args address shown in textView1, and also fills
        // textView3.
        data.formattedAddress?.let {
            binding.textView3.text = it
            binding.linearLayout1.visibility = View.VISIBLE
            binding.textView1.text = it
        }
        data.name?.let { binding.textView6.text = it }
        data.phoneNumber?.let {
            binding.textView4.text = it
            binding.linearLayout8.visibility = View.VISIBLE
            binding.textView4.setOnClickListener { openCallApp(context(), binding.textView4.text.toString()) }
        }
        data.website?.let {
            binding.textView5.text = it
            binding.linearLayout9.visibility = View.VISIBLE
            binding.textView5.setOnClickListener { openUrlExternally(binding.textView5.text.toString()) }
        }

        // Each entry gets a newline, then has its day names translated, then its hours localised,
        // and is appended. Two entries give two lines in one bold 16sp text view.
        data.businessHours?.let { hours ->
            var businessText = ""
            for (hour in hours) {
                businessText += localizeBusinessHours(requireContext(), translateBusinessDays(requireContext(), "$hour\n"))
            }
            val mmcTextView = MMCTextView(requireContext())
            mmcTextView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            mmcTextView.setTypeface(null, Typeface.BOLD)
            mmcTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            mmcTextView.setTextColor(Color.BLACK)
            mmcTextView.text = businessText
            // Cleared first because this method runs again on every expansion. Without it the
            // hours views would pile up.
            binding.linearLayout6.removeAllViews()
            binding.linearLayout6.addView(mmcTextView)
            binding.linearLayout2.visibility = View.VISIBLE
        }
    }

    private fun openUrlExternally(url: String?) {
        if (url.isNullOrEmpty()) return
        val finalUrl = if (!url.startsWith("http")) "https://$url" else url
        requireContext().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl)))
    }

    private fun handleBottomSheetBehavior() {
        // BottomSheetBehavior.from requires lnDetail to carry a bottom sheet behaviour inside a
        // CoordinatorLayout.
        bottomSheetBehavior = BottomSheetBehavior.from(binding.lnDetail)
        bottomSheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Expanded: white background, details redrawn or fetched, the right toolbar button
                // (collapse) becomes active and the back button is hidden and disabled. Collapsed:
                // details hidden and the two buttons swap back. Intermediate states such as
                // dragging or settling only switch the background to the sheet drawable.
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        binding.lnDetail.setBackgroundResource(R.color.white)
                        // Reuse already loaded details, otherwise request them
                        locationDetailResponse?.let { displayLocationData(it) } ?: getLocationData()
                        binding.toolbarView.tvToolbarTitle.setText(R.string.lblSearchEnterDestinationCaps)
                        binding.toolbarView.ibActionBarRight.show()
                        binding.toolbarView.ibActionBarRight.isClickable = true
                        binding.toolbarView.ibActionBarLeft.makeInvisible()
                        binding.toolbarView.ibActionBarLeft.isClickable = false
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        binding.linearLayout7.visibility = View.GONE
                        binding.toolbarView.tvToolbarTitle.setText(R.string.lblSearchLocationDetailCaps)
                        binding.toolbarView.ibActionBarRight.makeInvisible()
                        binding.toolbarView.ibActionBarRight.isClickable = false
                        binding.toolbarView.ibActionBarLeft.show()
                        binding.toolbarView.ibActionBarLeft.isClickable = true
                    }
                    else -> binding.lnDetail.setBackgroundResource(R.drawable.sc_sheet)
                }
            }
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }

    private fun observeData() {
        // The fragment is the lifecycle owner, so these observers stop with it. A successful add
        // marks the place as favourite and switches the bookmark to its remove style. It also
        // stores the returned locationId here and in the extra data, so a later remove targets
        // that id.
        presenter.addFavoriteDestinationResponse.observe(this) { response ->
            hideLoading()
            if (response?.error == null) {
                updateLocationFavorite(true)
                binding.textView2.text = getString(R.string.locationBothTitle)
                binding.imageView.setImageResource(R.drawable.ic_bookmark_remove)
                locationId = response!!.locationId
                getSelectedLocationExtraData().locationId = locationId
            } else {
                findVehicleFinderSection()?.checkForSimpleErrorReason(getString(R.string.errorMessage), response?.error)
            }
        }

        // A successful remove clears the favourite flag and restores the add style. locationId is
        // left unchanged.
        presenter.removeFavoriteDestinationResponse.observe(this) { response ->
            hideLoading()
            if (response?.error == null) {
                updateLocationFavorite(false)
                binding.textView2.text = getString(R.string.boxCarAddToSaveTitle)
                binding.imageView.setImageResource(R.drawable.ic_bookmark)
            } else {
                findVehicleFinderSection()?.checkForSimpleErrorReason(getString(R.string.errorMessage), response?.error)
            }
        }

        // There is no hideLoading here because the silent history add never showed a loading
        // indicator. Errors are ignored without a message.
        presenter.addHistoryDestinationResponse.observe(this) { response ->
            if (response?.error == null) {
                updateAddedLocationHistory()
            }
        }
    }

    // Records the location in the search history without any user interaction
    private fun addSilentLocationToHistoryIfNeeded() {
        // Only a place with no category is added, so a place already in history or favourites is
        // not added again.
        if (!getSelectedLocationExtraData().isLocationCategoryEmpty()) return
        // These are the same fields as the favourite request in setOnClickListenerForFavorite,
        // including the fixed calculationCondition and locationType.
        val request = AddDestinationRequest(
            address = getSelectedLocationExtraData().address,
            calculationCondition = "EcoRoute",
            latitude = getSelectedLocationExtraData().latitude,
            locationType = "1",
            longitude = getSelectedLocationExtraData().longitude,
            name = getSelectedLocationExtraData().name,
            phoneNumber = getSelectedLocationExtraData().phone,
            placeID = getSelectedLocationExtraData().placeId
        )
        presenter.addHistoryDestination(request)
    }

    private fun collapseBottomSheet() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    // Sends a list of exactly one location. Null text fields become empty strings, and the
    // coordinates are passed as they are.
    fun sendToCar() {
        val locationToSend = LocationSendToCar(
            address = getSelectedLocationExtraData().address.orEmpty(),
            latitude = getSelectedLocationExtraData().latitude,
            longitude = getSelectedLocationExtraData().longitude,
            name = getSelectedLocationExtraData().name.orEmpty(),
            phoneNumber = getSelectedLocationExtraData().phone.orEmpty(),
            googlePlaceID = getSelectedLocationExtraData().placeId.orEmpty()
        )

        showLoading(getString(R.string.loadingConnect2CarText))
        SendDestinationToCarManager.sendToCar(listOf(locationToSend)) { success, error ->
            mainActivity()?.runOnUiThread {
                handleSendToVehicleResult(success, error) {
                    onAnimateDisappearThen { popAllFragments() }
                }
            }
        }
    }

    // Works as a toggle. Category "both" means the place is saved, so it is removed by locationId.
    // Otherwise it is added, and only the add sends an analytics event. The observers in
    // observeData hide the loading indicator shown here.
    private fun setOnClickListenerForFavorite() {
        binding.linearLayout5.setOnClickListener {
            showLoading(getString(R.string.loadingConnect2CarText))
            if (getSelectedLocationExtraData().isLocationCategoryBoth()) {
                presenter.removeFavoriteDestination(locationId)
            } else {
                val request = AddDestinationRequest(
                    address = getSelectedLocationExtraData().address,
                    calculationCondition = "EcoRoute",
                    latitude = getSelectedLocationExtraData().latitude,
                    locationType = "1",
                    longitude = getSelectedLocationExtraData().longitude,
                    name = getSelectedLocationExtraData().name,
                    phoneNumber = getSelectedLocationExtraData().phone,
                    placeID = getSelectedLocationExtraData().placeId
                )
                presenter.addFavoriteDestination(request)
                sendScreenEventAnalytics(Constants.GoogleAnalyticsEvents.SearchLocationAddFavouriteTap.toString(), null)
            }
        }
    }

    // Called only after the history add succeeds.
    private fun updateAddedLocationHistory() { getSelectedLocationExtraData().setCategoryToBothOrHistory() }

    private fun getArgsData() {
        // The args must have been stored by newInstance. A missing or wrongly typed value throws
        // at the non-null assertion.
        val argsData = requireArguments().getSerializableCompat(ARGS_DATA_KEY, SelectLocationArgs::class.java)
        selectedLocationStationArgs = argsData!!
    }

    private fun updateButtonsByArgs() {
        binding.toolbarView.ibActionBarLeft.setOnClickListener { onBackPressed() }
        binding.toolbarView.ibActionBarRight.setOnClickListener { collapseBottomSheet() }
        binding.btnSendToCar.setOnClickListener { showSubmitConfirmation() { sendToCar() } }
        // Send-to-car is enabled from the vehicle's primary RO status. The route button below uses
        // the secondary status.
        binding.btnSendToCar.applyButtonState(vehicle?.let { with(VehicleExt) { it.getRoStatusPrimary() } } ?: ROStatusType.NotAvailable)
        binding.btnSetRoutePlanDestination.setOnClickListener { navigateToAddWayPoints() }
        binding.btnSetRoutePlanDestination.applyButtonState(vehicle?.let { with(VehicleExt) { it.getRoStatusSecondary() } } ?: ROStatusType.NotAvailable)
        // Stopping and replace points share the waypoint label.
        binding.btnSetRoutePlanDestination.setText(when (selectedLocationStationArgs) {
            is SelectLocationArgs.SetAsDestinationArgs -> R.string.locationSetAsDestination
            is SelectLocationArgs.SetAsStoppingPoint -> R.string.locationSetAsWayPoint
            is SelectLocationArgs.SetAsVehicleLocation -> R.string.locationSetAsVehicleLocation
            is SelectLocationArgs.SetAsReplacePoint -> R.string.locationSetAsWayPoint
        })
        // Applied after the button state, so the visibility here wins for locations that hide
        // send-to-car.
        if (selectedLocationStationArgs.isHideSendToCarForLocation) binding.btnSendToCar.hide() else binding.btnSendToCar.show()
    }

    private fun navigateToAddWayPoints() {
        // With createNewSchedule, a new waypoint list opens with this place as its destination.
        // Otherwise the result is delivered under the SelectChargingStationFragment keys rather
        // than this class's REQUEST_KEY, so the listener must be registered under that key.
        if (selectedLocationStationArgs.createNewSchedule) {
            onAnimateDisappearThen { addFragmentFromFragment(AddWaypointsFragment.newInstance(AddWaysPointArgs.SetAsDestination(getSelectedLocationExtraData())), "AddWaypointsFragment") }
        } else {
            // Hands the location back to the waypoint list that is already on the stack
            val bundle = Bundle().apply { putSerializable("SelectChargingStationFragment_RESULT_DATA_KEY", getSelectedLocationExtraData()) }
            setFragmentResult("SelectChargingStationFragment_REQUEST_KEY", bundle)
            popToFragment("AddWaypointsFragment")
        }
    }

    // Changes only the local extra data. The caller updates the bookmark views itself.
    private fun updateLocationFavorite(result: Boolean) { getSelectedLocationExtraData().setLocationCategoryFavorite(result) }

    // Shows the args' name and address right away; the detail fetch may later replace the address.
    private fun updateLocationContent() {
        binding.textView6.text = getSelectedLocationExtraData().name
        binding.textView1.text = getSelectedLocationExtraData().address
        updateFavoriteButtons()
    }

    // Only category "both" counts as saved here. Every other category shows the add bookmark.
    private fun updateFavoriteButtons() {
        if (getSelectedLocationExtraData().isLocationCategoryBoth()) {
            binding.imageView.setImageResource(R.drawable.ic_bookmark_remove)
            binding.textView2.text = getString(R.string.locationBothTitle)
        } else {
            binding.imageView.setImageResource(R.drawable.ic_bookmark)
            binding.textView2.text = getString(R.string.boxCarAddToSaveTitle)
        }
    }

    // Every location read and category update in this class goes through the args object.
    private fun getSelectedLocationExtraData(): SelectLocationExtraData = selectedLocationStationArgs.locationExtraData

    companion object {
        const val TAG = "SelectLocationFragment"
        const val REQUEST_KEY = "SelectLocationFragment_REQUEST_KEY"
        const val RESULT_DATA_KEY = "SelectLocationFragment_RESULT_DATA_KEY"
        /**
         * Private: only newInstance writes this key and only getArgsData reads it.
         */
        private const val ARGS_DATA_KEY = "SelectLocationFragment_ARGS_DATA_KEY"

        /**
         * The args are stored as a Serializable, so they survive fragment recreation through the
         * arguments bundle.
         */
        fun newInstance(selectedLocationStationArgs: SelectLocationArgs): SelectLocationFragment {
            return SelectLocationFragment().apply { arguments = Bundle().apply { putSerializable(ARGS_DATA_KEY, selectedLocationStationArgs) } }
        }
    }
}
