/*
 * Shows one selected service appointment and routes the user's actions on it to a presenter.
 * onViewCreated reads the appointment from the fragment arguments and passes it to the presenter,
 * which fills the screen through the show* view methods. showLocation stores the coordinates in
 * `location`, and both the map callback and the address link read that field later, so it must be
 * set before either one runs. A child SupportMapFragment shows one marker at a fixed zoom, and a
 * GoogleApiClient is built and connected in onViewCreated and disconnected in onDestroy. Some view
 * callbacks also navigate: showService pops the back stack when its dialog closes, and showLoading
 * swaps in CustomerConcernsFragment.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.view

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentManager
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.FragmentUpcommingAppointmentBinding
import com.altadex.mymitsubishiconnect.extras.convertDateWithRegion
import com.altadex.mymitsubishiconnect.extras.extensions.orDefault
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.AppointmentViewModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.UpcomingAppointmentContract
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.provider.UpcomingAppointmentProvider
import com.altadex.mymitsubishiconnect.share.presentation.view.fragment.BaseFragment
import com.altadex.mymitsubishiconnect.views.dialog.ServicesDialog
import kotlin.properties.Delegates
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.MarkerOptions

/**
 * Implements the contract's view together with the GoogleApiClient callbacks; those callbacks have
 * empty bodies, so connecting or failing to connect changes nothing on screen.
 */
class UpcomingAppointmentFragment : BaseFragment<FragmentUpcommingAppointmentBinding>(FragmentUpcommingAppointmentBinding::inflate),
        UpcomingAppointmentContract.View,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener 
        {

            // Assigned only in onMapReady, once the asynchronous map load finishes.
            private lateinit var gmap: com.google.android.gms.maps.GoogleMap
            private lateinit var callButton: Button
            // Set by showLocation and read by onMapReady and by the address click handler; reading
            // this lateinit before it is set throws UninitializedPropertyAccessException.
            private lateinit var location: LatLng
            // Built in initGoogleApiClient; onDestroy expects it to have been built already.
            private lateinit var mGoogleApiClient: GoogleApiClient
            // Nullable so that initMap builds the map fragment once and reuses it when the view is
            // created again.
            private var mapFragment: SupportMapFragment? = null


    // The presenter is built on first use with this fragment as its view; the first use is usually
    // in onViewCreated or a click handler.
    private val presenter: UpcomingAppointmentContract.Presenter by lazy { UpcomingAppointmentProvider().createPresenter(this) }

            override fun onCreateView(
                inflater: LayoutInflater,
                container: ViewGroup?,
                savedInstanceState: Bundle?
            ): View {
                // The binding is read straight after this call, so the base class must set it up
                // first.
                super.onCreateView(inflater, container, savedInstanceState)
                showMessage(R.string.title_service_upcomming_appointment)
                // Binds the call button here, before any presenter callback such as showPhone can
                // change its state.
                bindCallButton(binding.root)
                return binding.root
            }

            override fun onDestroy() {
                super.onDestroy()
                mGoogleApiClient.disconnect()
                presenter.load()
            }

            override fun onConnected(bundle: Bundle?) {
            }

            // Finds the button by id under the given root instead of through the binding; a click
            // forwards to presenter.cancel.
            protected fun bindCallButton(view: View) {
                callButton = view.findViewById(R.id.buttonCallNow) as Button
                callButton.setOnClickListener { v ->
                    presenter.cancel()
                }
            }

            override fun showLocation(latLng: LatLng) {
                location = latLng
            }

            override fun onViewCreated(
                view: View,
                savedInstanceState: Bundle?
            ) {
                super.onViewCreated(view, savedInstanceState)
                // Builds the client before the map, because onMapReady calls connect on it.
                this.initGoogleApiClient()
                this.initMap()
                // Uses the same key that newInstance writes; if the key is missing or null, the
                // presenter is never given the appointment and the views keep their layout
                // defaults.
                val appointment =
                    arguments?.getParcelable<AppointmentViewModel>("SELECTED_APPOINTMENT")
                if (appointment != null) {
                    presenter.showAppointment(appointment)
                }
                // button3 asks for confirmation before acting, while button2 calls the presenter
                // directly.
                binding.button3.setOnClickListener {
                    showCancelDialog()
                }
                binding.button2.setOnClickListener {
                    presenter.reschedule()
                }
            }

            // Does nothing when the fragment is detached; "yes" calls presenter.refresh and then
            // dismisses, and "no" only dismisses.
            private fun showCancelDialog() {
                activity?.let {
                    val builder = ServicesDialog.Builder(it).apply {
                        setDialogText(getString(R.string.message_services_cancel_confirm))
                        setPrimaryButtonText(getString(R.string.button_yes))
                        setSecondaryButtonText(getString(R.string.button_no))
                    }

                    val dialog = builder.build().apply {
                        setSecondaryAction {
                            dismiss()
                        }

                        setPrimaryAction {
                            presenter.refresh()
                            dismiss()
                        }
                    }
                    dialog.show()
                }
            }

            private fun initMap() {
                // Registers the getMapAsync callback only when the fragment is first created, so
                // the map callback is not registered twice.
                if (mapFragment == null) {
                    mapFragment = SupportMapFragment.newInstance()
                    mapFragment!!.getMapAsync { map -> onMapReady(map) }
                }
                // Uses replace rather than add, so recreating the view never stacks a second map
                // in R.id.content.
                childFragmentManager.beginTransaction().replace(R.id.content, mapFragment!!).commit()
            }

            private fun onMapReady(map: com.google.android.gms.maps.GoogleMap) {
                mGoogleApiClient.connect()

                gmap = map

                val viewSettings = gmap.uiSettings
                // Scrolling is off and the zoom is held at 15 for both the minimum and the
                // maximum, so pinching cannot change the view and the marker stays centred.
                viewSettings.setScrollGesturesEnabled(false)

                val camera = CameraUpdateFactory.newLatLngZoom(location, 15F)

                gmap.animateCamera(camera)

                val markerOptions = MarkerOptions()
                markerOptions.position(location)

                gmap.addMarker(markerOptions)
                gmap.setMinZoomPreference(15f)
                gmap.setMaxZoomPreference(15f)
            }

            private fun initGoogleApiClient() {
                // The isInitialized check avoids the lateinit exception on the first call; on
                // later calls the previous client is disconnected before it is replaced.
                if (this::mGoogleApiClient.isInitialized) mGoogleApiClient.disconnect()
                mGoogleApiClient =
                    GoogleApiClient.Builder(this.requireActivity()).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build()

                mGoogleApiClient.connect()
            }

            override fun onConnectionFailed(result: com.google.android.gms.common.ConnectionResult) {
            }

            // Every progress state uses the cancel-appointment loading message.
            override fun showProgressBar() {
                super.showLoading(R.string.message_dealer_fx_cancel_appointment)
            }

            override fun onConnectionSuspended(cause: Int) {
            }

            override fun hideProgressBar() {
                super.hideLoading()
            }

            // Makes the whole address, from 0 to its length, one clickable span; a tap formats
            // latitude and longitude into the coordinate URI resource and limits the VIEW intent
            // to the package named in a resource.
            override fun showAddress(title: String?, address: String) {
                val spannableText = SpannableStringBuilder()
                spannableText.append(address)
                spannableText.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val latitude = location.latitude.toString()
                        val longitude = location.longitude.toString()
                        val uri =
                            Uri.parse(getString(R.string.uri_google_map_with_coordinates, latitude, longitude))

                        Intent(Intent.ACTION_VIEW, uri).also { mapIntent ->
                            mapIntent.setPackage(getString(R.string.google_maps_package))
                            startActivity(mapIntent)
                        }

                    }
                }, 0, address.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // A null title leaves textView4 empty.
                binding.textView4.text = title
                binding.textView3.setText(spannableText)
                binding.textView3.highlightColor = Color.RED
                // LinkMovementMethod is needed for the ClickableSpan to receive taps.
                binding.textView3.movementMethod = LinkMovementMethod.getInstance()
            }

            override fun showDate(date: String?) {
                // A null or empty date falls back to the "not specified" text; any other value is
                // shown as it is.
                val dateString = if (date.isNullOrEmpty()) getString(R.string.common_not_specified) else date
                binding.textView9.text = dateString
            }

            override fun showTime(time: String?) {
                val dateFormat = getString(R.string.format_date_time)
                // Parses the time with the format_date_time resource pattern and re-formats it as
                // "MMM d, yyyy h:mm a"; a null or empty value shows "not specified".
                val convertedTime = if (time.isNullOrEmpty()) getString(R.string.common_not_specified) else convertDateWithRegion(time, dateFormat, "MMM d, yyyy h:mm a")
                binding.textView5.text = convertedTime
            }

                    // Shows the given message in a dialog with a single OK button; nothing is
                    // written to the layout.
                    override fun showDealerName(message: String) {
                        activity?.let {
                                ServicesDialog.Builder(it).run {
                                    setDialogText(message)
                                    // Qualified so that getString is called on the fragment,
                                    // because inside run the receiver is the Builder.
                                    setPrimaryButtonText(this@UpcomingAppointmentFragment.getString(R.string.button_ok))
                                    val dialog = build().apply {
                                        setPrimaryAction {
                                            dismiss()
                                        }
                                    }
                                    dialog.show()
                                }
                        }
                    }

            override fun showPhone(phone: String?) {
                // A null or empty phone leaves the button as the layout defines it; otherwise it
                // is enabled and its text is drawn white.
                if(phone.isNullOrEmpty()) return
                callButton.isEnabled = true
                callButton.setTextColor(ResourcesCompat.getColor(this.resources, android.R.color.white, null))
            }

            override fun showDescription(spannableStringBuilder: SpannableStringBuilder) {
                // Tests the plain text for emptiness but shows the original builder when it has
                // text, so its spans are kept.
                val dealerDescription =
                    if (spannableStringBuilder.toString().isEmpty()) getString(R.string.common_not_specified) else spannableStringBuilder
                binding.textView7.text = dealerDescription
            }

            override fun showStatus(status: String?) {
                // Puts the trimmed status into the number_emergency_tag format and opens the
                // dialer with that URI; ACTION_DIAL fills in the number but does not place the
                // call.
                val phoneNumber = getString(R.string.number_emergency_tag, status?.trim())
                val intent =  Intent(Intent.ACTION_DIAL).apply {
                    data = Uri.parse(phoneNumber)
                }
                startActivity(intent)
            }

            override fun showService(service: String?) {
                activity?.let {
                    val builder = ServicesDialog.Builder(it)
                    // A null service gives a null date and therefore null dialog text.
                    val date = service?.let {
                        val format = getString(R.string.format_date_time)
                        convertDateWithRegion(it, format, "MMM d, yyyy h:mm a").orDefault()
                    }
                    // The message resource carries a literal ${date} placeholder
                    val dialogText = date?.let {
                        getString(R.string.message_service_appointment_scheduled).replace("\${date}", it)
                    }

                    val dialog = builder.apply {
                        setDialogText(dialogText)
                        setIcon(R.drawable.ic_service)
                        setPrimaryButtonText(getString(R.string.button_ok))
                    }.build().apply {
                        setPrimaryAction {
                            dismiss()
                        }
                        // The listener runs whenever the dialog closes, by OK or otherwise, and
                        // pops the whole back stack inclusively.
                        setOnDismissListener {
                            fragmentManager?.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                        }
                    }

                    dialog.show()
                }
            }

            override fun showLoading() {
                val mainActivity = activity as AppCompatActivity
                val fragment = CustomerConcernsFragment()
                var fragmentId: Int by Delegates.notNull()
                // Under MainActivity2 the target is the id of the first child of main_container;
                // under any other AppCompatActivity it is the section_contentview frame.
                val nav_host_fragment =
                    if (mainActivity is MainActivity2) mainActivity.findViewById<RelativeLayout>(
                        R.id.main_container
                    ).getChildAt(0)
                        .getId() else mainActivity.findViewById<FrameLayout>(R.id.section_contentview)
                        .getId()
                fragmentId = nav_host_fragment

                val transaction = mainActivity.supportFragmentManager.beginTransaction();
                transaction.replace(
                    fragmentId,
                    fragment
                );
                // Tags the back-stack entry with the class's simple name, so pressing Back returns
                // to this fragment.
                transaction.addToBackStack(fragment::class.simpleName);
                transaction.commit();
            }

            companion object {
                /**
                 * Stores the appointment, which may be null, under "SELECTED_APPOINTMENT"; a null
                 * value makes onViewCreated skip presenter.showAppointment.
                 */
                fun newInstance(appointment: AppointmentViewModel?): UpcomingAppointmentFragment {
                    val bundleFragment = Bundle()
                    bundleFragment.putParcelable(
                        "SELECTED_APPOINTMENT",
                        appointment
                    )
                    val fragment = UpcomingAppointmentFragment()
                    fragment.arguments = bundleFragment
                    return fragment
                }

            }

        }
