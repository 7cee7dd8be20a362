/*
 * A custom LinearLayout that shows one server response of driving duration and distance, either as
 * a monthly panel with an optional today row or as a yearly panel. Each constructor inflates the
 * tracker layout, and onFinishInflate then looks up every child view and applies the medium font.
 * The bind methods need that lookup to have run first, or the lateinit fields throw. Each bind
 * fills its texts, swaps the visible section and re-shows its driving-time rows. It then hides all
 * three rows when isNsOrEmptyDuration on the selected vehicle accepts the total duration.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.info

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.valrira.atsp.service.model.vhr.Detail
import com.valrira.atsp.service.model.vhr.GetMileageTrackerOrChargingHistoryResponse
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common.IBaseInfoView
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common.TimeUtils
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.extensions.hide
import com.altadex.mymitsubishiconnect.extras.extensions.isNsOrEmptyDuration
import com.altadex.mymitsubishiconnect.extras.extensions.setMediumFont
import com.altadex.mymitsubishiconnect.extras.extensions.show
import com.altadex.mymitsubishiconnect.extras.extensions.toIntOrZero

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class MileTrackerInfoView : LinearLayout, IBaseInfoView {
    private val isHasData = true
    /**
     * Year and month are read once, when the view is built, so a view that stays alive across a
     * month boundary keeps comparing against the old month.
     */
    private var currentYear: Int = Calendar.getInstance().get(Calendar.YEAR)
    /**
     * Calendar.MONTH counts from zero, so March gives 2 + 1 = 3. Because the comparison is on
     * strings, the response's month must read "3" to match.
     */
    private var currentMonth: Int = Calendar.getInstance().get(Calendar.MONTH) + 1

    // TextViews for month and today sections
    private lateinit var tvThisMonth: TextView
    private lateinit var tvToday: TextView
    private lateinit var tvMonthDivingTime: TextView
    private lateinit var tvMonthDistance: TextView
    private lateinit var tvTodayDivingTime: TextView
    private lateinit var tvTodayDistance: TextView

    // TextViews for this year section
    private lateinit var tvYear: TextView
    private lateinit var tvYearDriving: TextView
    private lateinit var tvYearDistance: TextView

    // Layout containers
    private lateinit var lnYear: LinearLayout
    private lateinit var lnTodayInfo: LinearLayout
    private lateinit var cstMonthAndToday: ConstraintLayout

    // Layouts for driving time visibility
    private lateinit var llTodayDrivingtime: LinearLayout
    private lateinit var llMonthDrivingTime: LinearLayout
    private lateinit var llYearDrivingTime: LinearLayout

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.view_tracker_info, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.view_tracker_info, this)
    }

    companion object {
        private const val TAG = "Compass_View_Kotlin"
    }

    /**
     * Returns null when no entry matches today, and bindViewForMonthly then leaves the today texts
     * as they were.
     */
    private fun getTodayDrivingTime(drivingTimeData: List<Detail>): Detail? {
        val todayDate = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            .format(Calendar.getInstance().time)

        // Only the first entry whose eventPeriod equals today in "yyyy-MM-dd" form is used. Today
        // is taken from the device clock and time zone, in the server's Latin digits.
        return drivingTimeData.find { it.eventPeriod == todayDate }
    }

    /**
     * Verifies if data holds valid values; if not, hide the views.
     *
     * @param totalDuration
     */
    private fun hideDrivingViewIfNeeded(totalDuration: String) {
        // With no selected vehicle, the driving-time rows keep whatever visibility the caller just
        // set.
        AppData.getInstance().selectedVehicle?.let {
            if (!it.isNsOrEmptyDuration(totalDuration)) {
                return
            }
            // Hides all three rows, including those in the section that is already gone. This is
            // harmless because each bind calls show on its own rows before this check.
            listOf(llTodayDrivingtime, llMonthDrivingTime, llYearDrivingTime)
                .forEach { layout -> layout.hide() }
        }
    }

    private fun hideMonthAndTodayInfo() {
        lnYear.visibility = VISIBLE
        cstMonthAndToday.visibility = GONE
    }

    private fun hideYearInfo() {
        lnYear.visibility = GONE
        cstMonthAndToday.visibility = VISIBLE
    }

    private fun setFontStyleForTextView() {
        tvThisMonth.setMediumFont()
        tvToday.setMediumFont()
        tvYear.setMediumFont()

        tvMonthDivingTime.setMediumFont()
        tvMonthDistance.setMediumFont()
        tvTodayDivingTime.setMediumFont()
        tvTodayDistance.setMediumFont()

        tvYearDriving.setMediumFont()
        tvYearDistance.setMediumFont()
    }

    /**
     * Renders the month data
     *
     * @param infoData The data instance received from the server
     */
    override fun bindViewForMonthly(infoData: GetMileageTrackerOrChargingHistoryResponse) {
        // toIntOrZero turns the duration text into minutes, for example "90" becomes 90, before
        // the time conversion.
        tvMonthDivingTime.text =
            TimeUtils.convertMinutesToHours(context, infoData.totalDuration.toIntOrZero())
        tvMonthDistance.text = TimeUtils.calculateDistanceWithUnit(
            context, infoData.totalDistance, infoData.distanceUnit
        )
        // The today row appears only when the response covers the device's current year and month.
        // Any other period removes it together with its label.
        if (infoData.currentYear == currentYear.toString() && infoData.currentMonth == currentMonth.toString()) {
            tvToday.visibility = VISIBLE
            lnTodayInfo.visibility = VISIBLE
        } else {
            tvToday.visibility = GONE
            lnTodayInfo.visibility = GONE
        }
        // These rows are shown before hideDrivingViewIfNeeded runs. Without that order, a row
        // hidden for an earlier empty response would stay hidden after valid data arrives.
        llTodayDrivingtime.show()
        llMonthDrivingTime.show()
        hideYearInfo()
        hideDrivingViewIfNeeded(infoData.totalDuration)
        if (infoData.dataResponse.isNotEmpty()) {
            // Stops early when no entry is dated today, so the today row keeps its earlier texts
            // even while it is visible.
            val todayDrivingTime = getTodayDrivingTime(infoData.dataResponse) ?: return
            tvTodayDivingTime.text =
                TimeUtils.convertMinutesToHours(context, todayDrivingTime.duration.toInt())
            // The distance comes from the matching entry, but the unit comes from the whole
            // response.
            tvTodayDistance.text = TimeUtils.calculateDistanceWithUnit(
                context, todayDrivingTime.distance, infoData.distanceUnit
            )
        }
    }

    /**
     * Renders the year data
     *
     * @param infoData The data instance received from the server
     */
    override fun bindViewForYearly(infoData: GetMileageTrackerOrChargingHistoryResponse) {
        tvYearDriving.text =
            TimeUtils.convertMinutesToHours(context, infoData.totalDuration.toIntOrZero())
        tvYearDistance.text = TimeUtils.calculateDistanceWithUnit(
            context, infoData.totalDistance, infoData.distanceUnit
        )
        // Only the year row is re-shown here. The month and today rows keep their state, but their
        // container is set to gone.
        llYearDrivingTime.show()
        hideMonthAndTodayInfo()
        hideDrivingViewIfNeeded(infoData.totalDuration)
    }

    /**
     * Initialize all sub-views
     */
    override fun onFinishInflate() {
        // All child fields are assigned only here. Any call to a bind method before this point
        // fails on an uninitialised lateinit field.
        super.onFinishInflate()

        // Initialize TextViews for month and today sections
        tvThisMonth = findViewById(R.id.tvThisMonth)
        tvToday = findViewById(R.id.tvToday)
        tvMonthDivingTime = findViewById(R.id.tvMonthDrivingtime)
        tvMonthDistance = findViewById(R.id.tvMonthDrivingDistance)
        tvTodayDivingTime = findViewById(R.id.tvTodayDrivingtime)
        tvTodayDistance = findViewById(R.id.tvTodayDrivingDistance)

        // Initialize TextViews for this year section
        tvYear = findViewById(R.id.tvThisYear)
        tvYearDriving = findViewById(R.id.tvYearDrivingtime)
        tvYearDistance = findViewById(R.id.tvYearDrivingDistance)

        // Initialize layout containers
        cstMonthAndToday = findViewById(R.id.cstMonthAndToday)
        lnYear = findViewById(R.id.lnYear)
        lnTodayInfo = findViewById(R.id.lnTodayInfo)

        // Initialize layouts for driving time visibility
        llTodayDrivingtime = findViewById(R.id.llTodayDrivingtime)
        llMonthDrivingTime = findViewById(R.id.llMonthDrivingTime)
        llYearDrivingTime = findViewById(R.id.llYearDrivingTime)
        // Runs last because it touches nine of the text views looked up above.
        setFontStyleForTextView()
    }
}
