/*
 * Shows upcoming events from the device calendar for the current or next month and turns a tapped
 * event into the start of a waypoint route. setUp wires the toolbar, the permission button and a
 * two-entry month strip, then calls refreshEvents, which checks READ_CALENDAR and either shows the
 * no-permission layout or queries the calendar through loadEventsForMonth. That query toggles the
 * empty and list views and passes the rows to showEvents, whose adapter routes taps to
 * handleEventSelected. The permission flow stores a denial flag in AppData, so later button taps
 * open the app settings dialog instead of asking again.
 */
package com.altadex.mymitsubishiconnect.sections.smartrouteplanner.calendar

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.location.Geocoder
import android.net.Uri
import android.provider.CalendarContract
import android.provider.Settings
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.altadex.mymitsubishiconnect.BaseMainFragment
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.CalendarSyraNixPlannerLayoutBinding
import com.altadex.mymitsubishiconnect.ev.ui.utils.MMCSimpleDateFormat
import com.altadex.mymitsubishiconnect.ev.ui.utils.PopupUtils
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.extensions.animateFragmentViews
import com.altadex.mymitsubishiconnect.extras.extensions.getLocale
import com.altadex.mymitsubishiconnect.interfaces.IPermissionGranted
import com.altadex.mymitsubishiconnect.sections.chargingstation.model.SelectLocationExtraData
import com.altadex.mymitsubishiconnect.sections.smartrouteplanner.calendar.adapter.CalendarEventsAdapter
import com.altadex.mymitsubishiconnect.sections.smartrouteplanner.calendar.adapter.CalendarSyraNixPlannerSupportedMonthAdapter
import com.altadex.mymitsubishiconnect.sections.smartrouteplanner.calendar.model.CalendarSyraNixPlannerEvent
import com.altadex.mymitsubishiconnect.sections.smartrouteplanner.calendar.model.CalendarSyraNixPlannerSupportedMonth
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.addFragmentFromFragment
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.navigateBack
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.fragment.AddWaypointsFragment
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.fragment.AddWaysPointArgs
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.math.roundToInt

/**
 * Hosted by BaseMainFragment, which supplies binding, mainActivity() and the animate-then
 * callbacks used below.
 */
class CalendarSyraNixPlanerFragment : BaseMainFragment<CalendarSyraNixPlannerLayoutBinding>(CalendarSyraNixPlannerLayoutBinding::inflate) {

    /**
     * The column order here must stay in step with the three index fields below, because rows are
     * read by position and not by name.
     */
    private val projection = arrayOf(
        CalendarContract.Events.TITLE,
        CalendarContract.Events.DTSTART,
        CalendarContract.Events.EVENT_LOCATION
    )

    private val initialized = true

    private val titleColumnIndex = 0
    private val dtstartColumnIndex = 1
    private val locationColumnIndex = 2

    /**
     * Offers to open this app's system settings page, where a permission can be changed after a
     * denial; cancelling does nothing.
     */
    private fun showPermissionDialog() {
        mainActivity() ?: return
        PopupUtils.showConfirmDialog(
            mainActivity()!!,
            null,
            getString(R.string.take_pictures_go_to_settings_message),
            getString(R.string.go_to_settings),
            Color.BLACK,
            getString(R.string.go_to_settings_button_text),
            getString(R.string.cancel),
            object : PopupUtils.IDialogCallback {
                override fun onPositiveButtonPressed(dialogFragment: DialogFragment) {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    // A "package" URI with this app's package name makes the settings intent open
                    // this app's details page rather than the general list.
                    val uri = Uri.fromParts("package", mainActivity()!!.packageName, null)
                    intent.setData(uri)
                    mainActivity()!!.startActivity(intent)
                }

                override fun onNegativeButtonPressed(dialogFragment: DialogFragment) {
                }
            },
            true
        )
    }


    private fun bindListeners() {
        // When the AppData flag reports true, the tap shows the settings dialog; otherwise it asks
        // the system for READ_CALENDAR. The denial callback in requestCalendarPermission is what
        // calls setCalendarPermission(true).
        binding.button.setOnClickListener(
            View.OnClickListener { view: View ->
                if( AppData.getInstance().isCalendarPermissionGranted() ) {
                    showPermissionDialog()
                } else {
                    requestCalendarPermission()
                }
            }
        )

        binding.subtitleView.setTypeface(null, Typeface.BOLD)
    }

    /**
     * Builds a label such as "Mar 03<suffix> (Sunday)": the day suffix is quoted into the pattern
     * as literal text, so SimpleDateFormat prints it unchanged.
     */
    private fun formatDate(timeMillis: Long): String {
        val calendar = Calendar.getInstance()
        calendar.setTimeInMillis(timeMillis)

        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val daySuffix = MMCSimpleDateFormat.getDayOfMonthSuffix(day)

        // This constructor formats with the default locale, while formatTime uses the activity's
        // locale.
        val formatter = SimpleDateFormat("MMM dd'$daySuffix' (EEEE)")
        return formatter.format(calendar.time)
    }


    /**
     * Formats only the time of day, using the time pattern from MMCSimpleDateFormat for the
     * activity's locale.
     */
    private fun formatTime(timeMillis: Long): String {
        val dateFormat = MMCSimpleDateFormat.getTimeFormat(mainActivity()!!.getLocale())
        val calendar = Calendar.getInstance()
        calendar.setTimeInMillis(timeMillis)
        return dateFormat.format(calendar.time)
    }

    /**
     * Returns exactly two entries. The first entry keeps today's day of the month, so its event
     * query starts today. The second entry is the next month, starting on day 1.
     */
    private fun createSupportedMonths(): List<CalendarSyraNixPlannerSupportedMonth> {
        val months = mutableListOf<CalendarSyraNixPlannerSupportedMonth>()


            val calendar = Calendar.getInstance()

            // Each entry gets its own Calendar copy, because the calendar it is copied from is
            // changed after each step.
            repeat(2) { i ->
                val nextMonth = Calendar.getInstance()
                nextMonth.set(Calendar.YEAR, calendar.get(Calendar.YEAR))
                nextMonth.set(Calendar.MONTH, calendar.get(Calendar.MONTH))
                nextMonth.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH))

                months.add(CalendarSyraNixPlannerSupportedMonth(nextMonth))

                // Adding a month clamps the day first, so Jan 31 becomes Feb 29 in 2024; setting
                // the day to 1 then gives Feb 1 for the next entry.
                calendar.add(Calendar.MONTH, 1)
                calendar.set(Calendar.DAY_OF_MONTH, 1)
            }

        return months
    }

    /**
     * This runs from both setUp and onResume, so events appear after the user grants the
     * permission in system settings and comes back.
     */
    private fun refreshEvents() {
        mainActivity() ?: return
        val hasCalendarPermission = ContextCompat.checkSelfPermission(
            mainActivity()!!,
            Manifest.permission.READ_CALENDAR
        ) == PackageManager.PERMISSION_GRANTED

        if( !hasCalendarPermission ) {
            binding.lnNoPermissionLayout.visibility = View.VISIBLE
            binding.lnEventsLayout.visibility = View.GONE
        } else {
            val calendar = Calendar.getInstance()
            loadEventsForMonth(calendar) {
                showEvents(it)
            }
        }
    }


    /**
     * Takes only the first match and returns null for an empty address, for no match, or on
     * IOException. The lookup runs on the calling thread.
     */
    private fun geocodeAddress(address: String): LatLng? {
        if (address.isEmpty()) return null
        var point: LatLng? = null
        val geocoder = Geocoder(mainActivity()!!)
        try {
            val addressList = geocoder.getFromLocationName(address, 1) ?: emptyList()
            if (addressList.isNotEmpty()) {
                val result = addressList[0]
                point = LatLng(result.latitude, result.longitude)
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        return point
    }

    /**
     * The location is attached only when geocoding succeeds; otherwise the waypoint screen gets a
     * null location and just the event's start time.
     */
    private fun handleEventSelected(event: CalendarSyraNixPlannerEvent) {
        var selectedLocation: SelectLocationExtraData? = null

        if (event.location.isNotEmpty()) {
            val geocode = geocodeAddress(event.location)
            geocode?.let {
                selectedLocation = SelectLocationExtraData(
                    null,
                    null,
                    null,
                    null,
                    event.location,
                    null,
                    geocode.latitude.toString(),
                    geocode.longitude.toString(),
                    "",
                    "",
                )
            }
        }

        val startFromCalendar = AddWaysPointArgs.StartFromCalendar(
            event.timeStamp.toString(),
            selectedLocation
        )
        // Navigation waits until the disappear animation has finished.
        onAnimateDisappearThen {
            this.addFragmentFromFragment(
                AddWaypointsFragment.newInstance(startFromCalendar),
                "AddWaypointsFragment"
            )
        }

    }

    /**
     * Queries events whose start lies between the given day at midnight and the last day of that
     * month, and which have not yet ended. It updates the visibility of the empty and list views
     * and always calls the callback, with an empty list on any exception.
     */
    private fun loadEventsForMonth(month: Calendar, callback: (List<CalendarSyraNixPlannerEvent>) -> Unit) {
        binding.lnEventsLayout.visibility = View.VISIBLE
        binding.lnNoPermissionLayout.visibility = View.GONE
        val contentResolver = mainActivity()!!.contentResolver
        val uri = CalendarContract.Events.CONTENT_URI

        val startOfMonth = Calendar.getInstance()
        // Uses the given day, not day 1. For the current-month entry, this means the window starts
        // at today's 00:00:00.000.
        startOfMonth.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), month.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
        startOfMonth.set(Calendar.MILLISECOND, 0)

        val endOfMonth = Calendar.getInstance()
        // For a month value in Feb 2024, getActualMaximum gives 29, so the window ends at Feb 29
        // 23:59:59.999.
        endOfMonth.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), month.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59)
        endOfMonth.set(Calendar.MILLISECOND, 999)

        // The DTEND condition drops events that have already finished, even when they started
        // inside the window.
        val selection = "((${CalendarContract.Events.DTSTART} >= ${startOfMonth.timeInMillis}) AND " +
            "(${CalendarContract.Events.DTSTART} <= ${endOfMonth.timeInMillis}) AND " +
            "(${CalendarContract.Events.DTEND} >= ${Calendar.getInstance().timeInMillis}))"

        try {
            // Passing DTSTART as the sort order returns events with the earliest start first.
            val cursor = contentResolver.query(uri, projection, selection, null, CalendarContract.Events.DTSTART)
            val events = mutableListOf<CalendarSyraNixPlannerEvent>()

            cursor?.use {
                while (cursor.moveToNext()) {
                    // DTSTART is read as a string and parsed with toLong; a null or non-numeric
                    // value throws, and the catch below then reports an empty list.
                    val title = cursor.getString(titleColumnIndex)
                    val timeStamp = cursor.getString(dtstartColumnIndex)
                    val locationStamp = cursor.getString(locationColumnIndex)
                    val date = formatDate(timeStamp.toLong())
                    val time = formatTime(timeStamp.toLong())

                    events.add(CalendarSyraNixPlannerEvent(title, locationStamp, date, time, timeStamp))
                }
            }

            // titleView acts as the empty-state message, and the two views are kept mutually
            // exclusive.
            if( events.isEmpty() ) {
                binding.titleView.visibility = View.VISIBLE
                binding.recyclerView.visibility = View.GONE
            } else {
                binding.recyclerView.visibility = View.VISIBLE
                binding.titleView.visibility = View.GONE
            }

            callback(events)
        } catch (ex: Exception) {
            // The visibility toggles above are skipped on this path, so the views keep their
            // previous state.
            callback(listOf())
        }
    }

    /**
     * A new adapter replaces the old one on each load, and each tap on a row goes to
     * handleEventSelected.
     */
    private fun showEvents(events: List<CalendarSyraNixPlannerEvent>) {
        val adapter = CalendarEventsAdapter(events) {
            handleEventSelected(it)
        }
        binding.recyclerView.adapter = adapter
    }

    /**
     * Shows the year of the first entry, which createSupportedMonths always sets to the current
     * month.
     */
    private fun updateYearHeader(list: List<CalendarSyraNixPlannerSupportedMonth>) {
        if( list.isNotEmpty() ) {
            val centredMonth = list[0]
            binding.footerView.visibility = View.VISIBLE
            binding.footerView.text = centredMonth.calendar.get(Calendar.YEAR).toString()
        }
    }

    /**
     * Builds the horizontal month strip. Tapping a month scrolls the strip to it, reloads events
     * for that month and updates the year in the footer.
     */
    private fun setupMonthsList() {
        val context = mainActivity()!!
        val data = createSupportedMonths()
        // Example: a 1080 px screen with 32 dp at density 3 (96 px) gives an item width of 984.
        val itemWidth = (mainActivity()!!.screenWidth - Utility.dpToPx(32)).roundToInt()
        val adapter = CalendarSyraNixPlannerSupportedMonthAdapter(
            context,
            data,
            itemWidth
        ) { month, position ->
            binding.secondRecyclerView.scrollToPosition(position)
            // The tapped month's Calendar decides the window: the first entry starts today, and
            // the second entry starts on day 1.
            loadEventsForMonth(
                month,
                callback = {
                    showEvents(it)
                }
            )
            binding.footerView.text = month.get(Calendar.YEAR).toString()
        }
        binding.secondRecyclerView.adapter = adapter
        val innerRecyclerView = binding.secondRecyclerView
        innerRecyclerView.layoutManager = object : LinearLayoutManager(innerRecyclerView.context, RecyclerView.HORIZONTAL, false) {
            override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
                // Every child laid out gets half of the RecyclerView's width, whatever width it
                // asked for, so about two months fit side by side.
                lp.width = width / 2
                innerRecyclerView.scrollX = width / 2
                return true
            }

            override fun scrollToPosition(position: Int) {
                // Scrolls with the target placed one third of the screen width from the start
                // edge, for example 360 px on a 1080 px screen.
                super.scrollToPositionWithOffset(position, innerRecyclerView.context.resources.displayMetrics.widthPixels/3)
            }
        }
        // Builds a new month list just to read the year; it matches the list given to the adapter
        // because both start from the current date.
        updateYearHeader(createSupportedMonths())
    }

    /**
     * The order matters: the month strip must exist before refreshEvents fills the event list.
     */
    override fun setUp(view: View) {
        binding.toolbar.adjustTopMargin()
        binding.toolbar.tvToolbarTitle.text =  getString(R.string.slide_menu_calendar).uppercase()
        binding.toolbar.ibActionBarRight.setOnClickListener {
            onBackPressed()
        }
        bindListeners()
        setupMonthsList()
        refreshEvents()
    }

    override fun onSetUpFinish() {

    }

    private fun requestCalendarPermission() {
        mainActivity() ?: return
        // The request code 20015 is passed here as an int and then registered below as the string
        // "20015", so the activity can send the result to this callback.
        ActivityCompat.requestPermissions(
            mainActivity()!!, arrayOf(Manifest.permission.READ_CALENDAR),
            20015
        )
        mainActivity()!!.registerPermissionCallback(
            "20015",
            object : IPermissionGranted {
                override fun onPermissionGranted() {
                    // Once permission is granted, the current month's events load straight away,
                    // without waiting for onResume.
                    try {
                        loadEventsForMonth(Calendar.getInstance()) {
                            showEvents(it)
                        }
                    } catch (ex: SecurityException) {
                        ex.printStackTrace()
                        showPermissionDialog()
                    }
                }

                override fun onPermissionDenied() {
                    // The stored flag makes later taps on the button open the settings dialog; the
                    // fragment then closes.
                    AppData.getInstance().setCalendarPermission(true)
                    onBackPressed()
                }
            }
        )

    }

    /**
     * These lists are lazy because binding can only be read after the view is inflated.
     */
    private val animateSlideViews: List<View> by lazy {
        listOf(
            binding.lnNoPermissionLayout,
            binding.lnEventsLayout,
            binding.toolbar.tvToolbarTitle
        )
    }
    private val animateScaleViews: List<View> by lazy {
        listOf(
            binding.toolbar.ibActionBarRight
        )
    }

    override fun onAnimateAppear() {
        animateFragmentViews(true, animateSlideViews, animateScaleViews)
    }

    override fun onAnimateDisappear() {
        animateFragmentViews(false, animateSlideViews, animateScaleViews)
    }

    /**
     * Closes the fragment only after the disappear animation finishes, matching the toolbar
     * button's behaviour.
     */
    fun onBackPressed() {
        onAnimateDisappearThen {
            navigateBack()
        }
    }

    /**
     * Reloads the events, and the permission state with them, each time the fragment becomes
     * visible again.
     */
    override fun onResume() {
        super.onResume()
        refreshEvents()
    }

    companion object {
        fun create(): CalendarSyraNixPlanerFragment {
            return CalendarSyraNixPlanerFragment()
        }
    }
}
