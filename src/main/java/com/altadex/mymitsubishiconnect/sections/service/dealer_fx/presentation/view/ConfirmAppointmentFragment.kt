/*
 * Shows a dealer service appointment summary for the user to confirm, with a fixed map of the
 * dealer's location. The presenter, created lazily with this fragment as its view, pushes data in
 * through the View callbacks: location, address, dealer name, date, time and description. Null or
 * empty values fall back to the service disclaimer string. onCreateView places the map fragment
 * and asks for the map asynchronously, and onViewCreated builds and connects the GoogleApiClient.
 * onMapReady then needs both the client and the location from showLocation to be already assigned.
 * A confirm tap goes to presenter.confirm, and the success dialog from showProgress clears the
 * back stack when it is dismissed.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.view

import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.FragmentConfirmAppointmentBinding
import com.altadex.mymitsubishiconnect.extras.convertDateWithRegion
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.ConfirmAppointmentContract
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.provider.ConfirmAppointmentProvider
import com.altadex.mymitsubishiconnect.share.presentation.view.fragment.BaseFragment
import com.altadex.mymitsubishiconnect.views.dialog.ServicesDialog
import com.altadex.mymitsubishiconnect.extras.MMCTextUtils
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.MarkerOptions

class ConfirmAppointmentFragment : BaseFragment<FragmentConfirmAppointmentBinding>(FragmentConfirmAppointmentBinding::inflate),
    ConfirmAppointmentContract.View, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Assigned only in onMapReady, once the asynchronous map request completes.
     */
    private lateinit var googleMap: com.google.android.gms.maps.GoogleMap

    /**
     * Kept across view recreation, so the null check in onCreateView creates the map fragment and
     * registers the map callback only once.
     */
    private var mapFragment: SupportMapFragment? = null

    private lateinit var googleApiClient: GoogleApiClient

    /**
     * Assigned by showLocation and read in onMapReady; being lateinit, it must be set before the
     * map callback runs.
     */
    private lateinit var location: LatLng

    /**
     * Built on first access, which here is onViewCreated calling presenter.cancel().
     */
    private val presenter by lazy { ConfirmAppointmentProvider().createPresenter(this) }

    companion object {
        fun newInstance() = ConfirmAppointmentFragment()
    }

    override fun showLocation(latLng: LatLng) {
        location = latLng
    }

    override fun showAddress(name: String?, dealerAddress: String) {
        binding.ctvName.text = name
        binding.ctvAddress.text = dealerAddress
    }

    override fun showDealerName(name: String?) {
        // Both null and "" show the disclaimer; any other name is shown unchanged.
        binding.ctvDealerName.text =
            if (name == null || name.isEmpty()) getString(R.string.service_disclaimer) else name
    }

    override fun showDate(date: String?) {
        // A non-empty date goes through capitalizeFirst; null or "" shows the disclaimer.
        binding.ctvAppointmentDate.text = date?.takeIf { it.isNotEmpty() }?.let { MMCTextUtils.capitalizeFirst(it) }
            ?: getString(R.string.service_disclaimer)
    }

    override fun showTime(time: String?) {
        // A non-empty time is reformatted by convertDateWithRegion, using a string resource and
        // the output pattern "MMM d, yyyy h:mm a"; null or "" shows the disclaimer.
        binding.ctvAppointmentTime.text = time?.takeIf { it.isNotEmpty() }
            ?.let { convertDateWithRegion(it, getString(R.string.formatter_rigion_22300), "MMM d, yyyy h:mm a") }
            ?: getString(R.string.service_disclaimer)
    }

    override fun showDescription(spannableStringBuilder: SpannableStringBuilder) {
        // Checks the builder's text rather than the builder, so an empty builder still shows the
        // disclaimer.
        binding.ctvDescription.text =
            if (spannableStringBuilder.toString().isNotEmpty()) spannableStringBuilder else getString(R.string.service_disclaimer)
    }

    override fun showTitle(message: String) {
        activity?.apply {
            // Returns from showTitle, so no dialog is shown while the host activity is finishing.
            if (isFinishing) return

            ServicesDialog.Builder(this)
                .setDialogText(message)
                .setPrimaryButtonText(getString(R.string.button_ok))
                .build().apply {
                    setPrimaryAction { dismiss() }
                    show()
                }
        }
    }

    override fun showProgress() {
        // The dialog is built only while attached; with no activity the chained apply is skipped
        // and nothing is shown.
        activity?.let {
            ServicesDialog.Builder(it)
                .setDialogText(getString(R.string.modify_appointment_create_success_body))
                .setPrimaryButtonText(getString(R.string.button_ok))
                .setIcon(R.drawable.ic_mymitsubishi)
                .build()
        }?.apply {
            setPrimaryAction { dismiss() }
            // Runs on any dismissal, whether from the OK button or otherwise.
            setOnDismissListener(this@ConfirmAppointmentFragment::onDialogDismissed)
            show()
        }
    }

    override fun showProgressBar() =
        showLoading(R.string.general_loading)

    override fun hideProgressBar() =
        hideLoading()

    override fun onConnected(bundle: Bundle?) {
    }

    private fun onMapReady(map: com.google.android.gms.maps.GoogleMap) {
        // Uses the client built in onViewCreated and connects it again each time the map becomes
        // ready.
        googleApiClient.connect()

        googleMap = map.apply {
            // Scrolling is off and the min and max zoom are both 15, so the camera stays on the
            // marker at zoom 15.
            uiSettings.setScrollGesturesEnabled(false)
            animateCamera(CameraUpdateFactory.newLatLngZoom(location, 15F))

            val marker = MarkerOptions()
            marker.position(location)
            addMarker(marker)

            setMinZoomPreference(15F)
            setMaxZoomPreference(15F)
        }
    }

    override fun onConnectionSuspended(index: Int) {
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        showMessage(R.string.analytics_confirm_appointment)

        // On a recreated view the existing map fragment is reused without requesting the map
        // again.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance()
            mapFragment!!.getMapAsync(::onMapReady)
        }

        val transaction = childFragmentManager.beginTransaction()
        // Puts the map fragment into ll_container in the child fragment manager, replacing
        // whatever is there, on every view creation.
        transaction.replace(R.id.ll_container, mapFragment!!).commit()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the map callback and before onDestroy, because both use the lateinit
        // client.
        buildGoogleApiClient()

        // Calls presenter.cancel() each time the view is created, before the confirm button is
        // wired.
        presenter.cancel()
        binding.crdConfirm.setOnClickListener(::onConfirmClicked)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disconnects the client built in onViewCreated, then calls presenter.load().
        googleApiClient.disconnect()
        presenter.load()
    }

    private fun onConfirmClicked(view: View) =
        presenter.confirm()


    private fun onDialogDismissed(dialog: DialogInterface) {
        // With a null name this pops every entry, not just the top one. Nothing is popped once the
        // fragment is detached and fragmentManager is null.
        fragmentManager?.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    private fun buildGoogleApiClient() {
        // This fragment is registered as both the connection and the failure listener, but all
        // three of those callbacks are empty.
        googleApiClient = GoogleApiClient.Builder(requireActivity())
            .addApi(LocationServices.API)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .build()

        googleApiClient.connect()
    }


}
