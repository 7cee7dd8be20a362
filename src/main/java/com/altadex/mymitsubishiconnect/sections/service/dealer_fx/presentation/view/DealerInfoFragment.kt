/*
 * Shows one dealer's details: name, a tappable address, a map pinned at the dealer's location, a
 * call button and a button that opens the customer concerns screen. newInstance stores the
 * DealerFxViewModel in the arguments. onViewCreated reads it back and hands it to the presenter,
 * which reports through the View callbacks showAddress, showPhone, showLocation and showWebsite.
 * onCreateView builds a location-services client, wires the call button and attaches a
 * SupportMapFragment whose async callback centres the map on the stored location. showLocation has
 * to run before the map becomes ready and before the address is tapped, because both read the
 * lateinit location.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.FragmentDealerInfoBinding
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.DealerFxViewModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.DealerInfoContract
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.provider.DealerInfoProvider
import com.altadex.mymitsubishiconnect.sections.service.presentation.ServiceActivity
import com.altadex.mymitsubishiconnect.share.presentation.view.fragment.BaseFragment
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.MarkerOptions

class DealerInfoFragment : BaseFragment<FragmentDealerInfoBinding>(FragmentDealerInfoBinding::inflate),
    DealerInfoContract.View {

    /**
     * Built in initGoogleApiClient, connected there and again in onMapReady, and disconnected in
     * onDestroy.
     */
    private lateinit var googleApiClient : com.google.android.gms.common.api.GoogleApiClient
    /**
     * Set only by showLocation. Reading it earlier, in onMapReady or the address click handler,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var location: LatLng
    private lateinit var gmap: GoogleMap
    /**
     * Kept so that a later addMapFragment call reuses the same map fragment instead of building a
     * new one and registering another map callback.
     */
    private var mapFragment: SupportMapFragment? = null
    private lateinit var callButton: Button

    override fun showLoading() {
        binding.attachConcernButton.isEnabled = true
    }

    companion object {
        /**
         * The model may be null. It is stored under the same key that onViewCreated reads back.
         */
        fun newInstance(model : DealerFxViewModel?): DealerInfoFragment {

            val bundle = Bundle()
            bundle.putParcelable("SELECTED_DEALER", model)

            val fragment =
                DealerInfoFragment()
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Lazy, so the presenter is created on first use, which is normally the selectDealer call in
     * onViewCreated.
     */
    private val presenter: DealerInfoContract.Presenter by lazy {
        DealerInfoProvider().createPresenter(this)
    }

    private fun addMapFragment() {

        // getMapAsync is registered only when the fragment is first created, so onMapReady runs
        // once per map fragment.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance().apply {
                getMapAsync {
                    onMapReady(it)
                }
            }
        }

        // replace swaps whatever sits in addressMapContainer, so attaching again does not stack
        // map fragments.
        childFragmentManager
            .beginTransaction()
            .replace(R.id.addressMapContainer, mapFragment!!)
            .commit()
    }

    private fun onMapReady(map: GoogleMap) {
        googleApiClient.connect();
        gmap = map

        // With scrolling off and the zoom bounds pinned to the same 15f level, the map stays fixed
        // on the marker.
        gmap.uiSettings.setScrollGesturesEnabled(false)
        // The same 15f zoom is passed to the camera and to the min and max zoom preferences.
        gmap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 15f))
        MarkerOptions().apply {
            position(location)
            gmap.addMarker(this)
            gmap.setMinZoomPreference(15f)
            gmap.setMaxZoomPreference(15f)
        }
    }
    private fun onCallButtonClick(view: View) {
        presenter.stop()
    }

    private fun openCustomerConcerns(view: View) {
        // The host is cast to ServiceActivity, so any other host activity throws
        // ClassCastException here.
        val parent: FragmentActivity = activity as ServiceActivity
        val fragment = CustomerConcernsFragment.newInstance()
        // MainActivity2 hosts its fragments inside the first child of the container
        val frameLayoutId = if (parent is MainActivity2) {
            // Uses the id of the first child of mainContainer as the transaction container.
            parent.findViewById<RelativeLayout>(R.id.mainContainer).getChildAt(0).id
        } else {
            parent.findViewById<FrameLayout>(R.id.section_contentview).id
        }
        val transaction = parent.supportFragmentManager.beginTransaction()
        transaction.replace(frameLayoutId, fragment)
        // Adding to the back stack lets the back button return to this dealer screen; the entry is
        // named after the fragment's simple class name.
        transaction.addToBackStack(fragment::class.simpleName)
        transaction.commit()
    }
    private fun initGoogleApiClient() {
        // When the view is recreated, the previous client is disconnected before its reference is
        // replaced.
        if (::googleApiClient.isInitialized) googleApiClient.disconnect()
        googleApiClient = com.google.android.gms.common.api.GoogleApiClient.Builder(requireActivity())
            .addApi(LocationServices.API)
            .build()
        googleApiClient.connect()
    }

    protected fun initCallButton(rootView: View) {
        callButton = rootView.findViewById<View>(R.id.callToDealer) as Button
        callButton.setOnClickListener(View.OnClickListener { view: View -> onCallButtonClick(view) })
    }

    /**
     * A null or empty phone leaves the button as it was; any other value enables it and turns its
     * text white.
     */
    override fun showPhone(phone: String?) {
        phone?.let {
            if (phone.isNotEmpty()) {
                callButton.isEnabled = true
                callButton.setTextColor(ResourcesCompat.getColor(resources, android.R.color.white, null))
            }
        }
    }

    override fun showAddress(name: String?, address : String) {
        val clickableAddress : SpannableStringBuilder = SpannableStringBuilder()
        clickableAddress.append(address)
        // The span covers the whole address, from 0 to address.length; for "12 Main St" that is
        // indices 0 to 9. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the link.
        clickableAddress.setSpan(object : ClickableSpan()
        {
            override fun onClick(widget: View)
            {
                // The map URI is built from a string resource with the latitude and longitude as
                // decimal strings. The intent is then restricted to one package, so startActivity
                // throws ActivityNotFoundException if nothing in that package handles it.
                var uri =  Uri.parse(getString(R.string.go_to_address_format,
                    location.latitude.toString(),
                    location.longitude.toString()))
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.setPackage(getString(R.string.google_maps_package))
                startActivity(intent)
            }

        }, 0, address.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding.dealerName?.text = name
        binding.dealerAddress?.text= clickableAddress
        // Without LinkMovementMethod the ClickableSpan never receives taps.
        binding.dealerAddress?.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun showWebsite(website: String?) {
        // The value is trimmed before it is formatted into the string resource.
        val uri: String = getString(R.string.phone_call, website?.trim())
        val dealerWebPageIntent = Intent(Intent.ACTION_DIAL)
        dealerWebPageIntent.data = Uri.parse(uri)
        startActivity(dealerWebPageIntent)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        showMessage(R.string.service_attach_concern)
        with(binding) {
            // The client is built before addMapFragment because onMapReady calls
            // googleApiClient.connect(). Created later, that call would hit an uninitialised lateinit.
            initGoogleApiClient()
            initCallButton(root)
        }

        addMapFragment()
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.start()
        googleApiClient.disconnect()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments or a missing key give null, which is passed to selectDealer as is.
        val selectedDealer = arguments?.getParcelable<DealerFxViewModel>("SELECTED_DEALER")
        presenter.selectDealer(selectedDealer)
        binding.attachConcernButton.setOnClickListener(View.OnClickListener { v: View ->
            openCustomerConcerns(
                v
            )
        })
    }

    override fun showLocation(location: LatLng) {
        // Only stores the value; the map is not moved here, onMapReady reads it once the map is
        // ready.
        this.location = location
    }

}
