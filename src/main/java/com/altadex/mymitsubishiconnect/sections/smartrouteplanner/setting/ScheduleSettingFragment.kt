/*
 * Lets the user pick a date, a time and an optional pre-conditioning temperature for a schedule,
 * then hands the choice back as a ScheduleSettingArgs fragment result. setUp reads the serialized
 * args, loads the selected vehicle's remote AC operation and its position map (temperature label
 * to schedule id), and then builds the views. The map is inverted into acceptableTemps so that
 * slider progress indexes a label directly. mCalendar holds the chosen moment between the pickers
 * and OK. When OK is pressed, the slider position is turned back into a schedule id.
 */
package com.altadex.mymitsubishiconnect.sections.smartrouteplanner.setting

import android.os.Bundle
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.SeekBar
import androidx.fragment.app.setFragmentResult
import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.valrira.atsp.service.model.Vehicle
import com.valrira.atsp.service.model.property.ClimateProperty
import com.valrira.atsp.service.model.property.Units
import com.valrira.comms.protocol.mqtt.VehicleOperation
import com.altadex.mymitsubishiconnect.BaseMainFragment
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.ScheduleSettingLayoutBinding
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.DateTimeFormat
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt
import com.altadex.mymitsubishiconnect.extras.extensions.animateFragmentViews
import com.altadex.mymitsubishiconnect.extras.extensions.getSerializableCompat
import com.altadex.mymitsubishiconnect.extras.extensions.toIntOrZero
import com.altadex.mymitsubishiconnect.extras.extensions.toLongOrZero
import com.altadex.mymitsubishiconnect.extras.formatForVehicle
import com.altadex.mymitsubishiconnect.interfaces.IPickerSelectionCallbackDateTime
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.findVehicleFinderSection
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.navigateBack
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.popToFragment
import com.altadex.mymitsubishiconnect.share.domain.definitions.ConstantsKt
import com.altadex.mymitsubishiconnect.share.utils.TextUtils
import java.util.Calendar

class ScheduleSettingFragment :
    BaseMainFragment<ScheduleSettingLayoutBinding>(ScheduleSettingLayoutBinding::inflate) {

    /**
     * Index i holds the label whose position in posMap is i + 1, and a slot with no matching
     * position stays null. For example, {"18":1,"20":2,"22":3} becomes ["18","20","22"]. The array
     * is empty until loadVehicleData runs.
     */
    private var acceptableTemps: Array<String?> = arrayOf()
    private lateinit var scheduleSettingArgs: ScheduleSettingArgs
    private lateinit var vehicle: Vehicle
    private lateinit var remoteAC: VehicleOperation
    /**
     * Null when the unit is neither Celsius nor Fahrenheit, or when the config entry is missing or
     * is not a map. Several callers treat null as "no temperature choice".
     */
    private var posMap: Map<String, Int>? = null
    private var temperatureUnit: Units.TemperatureUnit = ClimateProperty.DEFAULT_UNIT
    /**
     * Starts at the current time, or at the millis carried in scheduleName. The picker callbacks
     * replace it with the calendar they return.
     */
    private lateinit var mCalendar: Calendar
    var selectedTemperature: String = ""

    companion object {
        /**
         * Shared by newInstance and getArgsData, so both must use this same key.
         */
        const val ARGS_DATA_KEY = "ScheduleSettingFragmentARGS_DATA_KEY"

        fun newInstance(args: ScheduleSettingArgs): ScheduleSettingFragment {
            val fragment = ScheduleSettingFragment()
            fragment.arguments = Bundle().apply {
                putSerializable(ARGS_DATA_KEY, args)
            }

            return fragment
        }
    }

    /**
     * Built lazily so that binding is only read after the view exists. The slide views and scale
     * views are animated differently by animateFragmentViews.
     */
    private val animateViewSlides by lazy {
        listOf(
            binding.llContent, binding.toolbar.tvToolbarTitle
        )
    }
    private val animateViewScales by lazy {
        listOf(
            binding.toolbar.ibActionBarLeft, binding.btnOk
        )
    }

    // Required method to set up the fragment
    override fun setUp(view: View) {
        // Without a selected vehicle, setup stops here. The lateinit fields stay unset and no
        // listeners are attached.
        if (AppData.getInstance().getSelectedVehicle() == null) {
            return
        }
        binding.toolbar.adjustTopMargin()

        // This order is required: loadVehicleData reads scheduleSettingArgs, and setupViews reads
        // the fields that loadVehicleData assigns.
        getArgsData()
        loadVehicleData()
        setupViews()
    }

    // Returns posMap reversed: schedule id to temperature
    private val posMapReverse: Map<Int, String>
        get() =
            posMap?.entries?.associate { (key, value) -> value to key } ?: emptyMap()

    override fun onSetUpFinish() {
    }

    /*** Retrieves data from the fragment's arguments.*/
    private fun getArgsData() {
        // requireArguments throws when there is no bundle, and the !! throws when the key is
        // missing, so instances must come from newInstance.
        val arguments = requireArguments()
        scheduleSettingArgs = arguments.getSerializableCompat(
            ARGS_DATA_KEY,
            ScheduleSettingArgs::class.java
        )!!
    }

    /*** Loads vehicle data and sets up temperature settings.*/
    private fun loadVehicleData() {

        AppData.getInstance().getSelectedVehicle()?.let {
            vehicle = it
            //fetch remote ac operation from vehicle
            remoteAC =
                vehicle.getOperation(RemoteOperationConstants.OperationName.RemoteAC.toString())
            // Falls back to the default unit when the country has no config. This unit only
            // selects which position map to read.
            val unit = with(VehicleExt) { vehicle.getCountryEnum() }.getCountryConfig()?.temperatureUnit
                ?: ClimateProperty.DEFAULT_UNIT
            // For example, a Celsius country reads "climate_pos_map_cel". The cast is unchecked,
            // so a value that is not a map gives null.
            posMap = when (unit) {
                Units.TemperatureUnit.Celsius -> {
                    remoteAC.config["climate_pos_map_cel"] as? Map<String, Int>
                }

                Units.TemperatureUnit.Fahrenheit -> {
                    remoteAC.config["climate_pos_map_fah"] as? Map<String, Int>
                }

                else -> {null}
            }
            acceptableTemps = initAcceptableTemps(posMap ?: mapOf())

            // This unit only chooses the suffix text in setTemperature.
            temperatureUnit =
                with(VehicleExt) { vehicle.getCountryEnum() }.getCountryConfig().temperatureUnit
            mCalendar = Calendar.getInstance()

            // scheduleName carries a previously chosen schedule time as epoch millis in string
            // form.
            if (!scheduleSettingArgs.scheduleName.isNullOrEmpty()) {
                mCalendar.timeInMillis = scheduleSettingArgs.scheduleName!!.toLongOrZero()
            }
        }

    }

    // Required method to set up the fragment views
    private fun setupViews() {

        // The message placeholders are filled with the fixed values 30 and 10.
        binding.textView2.text =
            getString(R.string.heat_pre_condition_message).replace("\${value}", "30")
        binding.textView1.text =
            getString(R.string.ac_pre_condition_message).replace("\${value}", "10")
        binding.btnOk.setOnClickListener { onOkClicked(it) }
        // This runs before setViewListeners, so setting isChecked here does not fire the checkbox
        // listener.
        applySavedValues()

        setViewListeners()
        updateDateText()
        updateTimeText()

        // With three or fewer labels the slider is greyed out, even if setupTemperatureSlider
        // enabled it for a saved schedule.
        if (hasFewTemperatures()) {
            disableSlider()
        }


    }


    // view listeners for UI elements
    private fun setViewListeners() {

        binding.toolbar.ibActionBarLeft.setOnClickListener { onBackClicked(it) }
        // Checking the box enables the slider only when there are more than three labels.
        // Unchecking it always disables the slider.
        binding.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {

                //if temperatures are few in list, we ignore the check box set
                if (hasFewTemperatures()) {
                    return@setOnCheckedChangeListener
                }
                enableSlider()
            } else {
                disableSlider()
            }
        }


        binding.textView3.setOnClickListener { onDateClicked(it) }

        binding.textView4.setOnClickListener { onTimeClicked(it) }
    }

    //Handles the back button click event.
    private fun onBackClicked(it: View?) {
        onBackPressed()
    }

    /*** Disables the temperature slider.*/
    private fun disableSlider() {
        binding.seekBar.isEnabled = false
        binding.seekBar.alpha = 0.5f
        binding.textView5.alpha = 0.5f
    }

    /*** Enables the temperature slider.*/
    private fun enableSlider() {
        // The slider becomes touchable only with more than two positions, but its alpha is
        // restored in every case.
        if (posMap != null && posMap!!.size > 2) {
            binding.seekBar.isEnabled = true
        }
        binding.seekBar.alpha = 1f
        binding.textView5.alpha = 1f
    }

    // Handles the click event for the "OK" button.
    private fun onOkClicked(it: View?) {
        // The schedule id is chosen in this order. A map of at most two entries gives the id of
        // the first label. Otherwise the current label's own id is used, "LO" maps to the first
        // label's id, and "HI" maps to the last label's id. For example, with
        // {"18":1,"20":2,"22":3,"24":4} and progress 2, the label "22" yields "3".
        val selectedScheduleId =
            posMap?.let {
                if (it.size <= 2) it[acceptableTemps[0]].toString()
                else if (it[getCurrentTemperature()] != null) it[getCurrentTemperature()].toString()
                else if (getCurrentTemperature() == "LO") it[acceptableTemps[0]].toString()
                else if (getCurrentTemperature() == "HI") it[acceptableTemps[acceptableTemps.size - 1]].toString()
                else "" // if scheduleId from seekbar is not clear, pass scheduleId as empty: special case
            } ?: ""

        // An unchecked box sends an empty id whatever the slider shows.
        val scheduleId = if (binding.checkBox.isChecked) selectedScheduleId else ""
        //returns args with selected time and schedule id
        val selectedTime = mCalendar.timeInMillis.toString()
        val result = ScheduleSettingArgs(scheduleId, selectedTime)
        returnResult(result)

    }

    // Returns the current temperature: the default one when few temperatures are listed,
    // otherwise the one at the slider position ("LO" and "HI" at its ends).
    private fun getCurrentTemperature(): String {
        // With few labels, the result is the config's default temperature in string form.
        // Otherwise the ends of the slider give "LO" and "HI". For example, with max 3, progress 3
        // gives "HI" and progress 1 gives acceptableTemps[1].
        return if (hasFewTemperatures()) {
            remoteAC.config["climate_default_temperature"].toString()
        } else {
            val progress = binding.seekBar.progress
            if (progress == 0) "LO"
            else if (progress == binding.seekBar.max) "HI"
            else acceptableTemps[binding.seekBar.progress] ?: ""
        }
    }

    // Handles the date click event.
    private fun onDateClicked(v: View?) {
        // The picker opens next to the tapped view with an 8 dp offset. Nothing opens if no
        // vehicle finder section is found.
        findVehicleFinderSection()?.apply {
            showDatePickerDropDown(v, Utility.dpToPx(8).toInt(), mCalendar,
                object : IPickerSelectionCallbackDateTime {
                    override fun onDateTimeSelected(calendar: Calendar) {
                        mCalendar = calendar//set global calendar variable to date selected from user
                        updateDateText()
                    }
                })
        }
    }


    // Handles the time click event.
    private fun onTimeClicked(v: View?) {
        findVehicleFinderSection()?.apply {
            // The time picker uses 24-hour mode when the country's time pattern equals the TIME24
            // pattern.
            showTimePickerDropDown(v, Utility.dpToPx(8).toInt(), mCalendar,
                with(VehicleExt) { vehicle.getCountryEnum() }.getCountryConfig().dateTimeFormat.timePattern == ConstantsKt.TimeFormat.TIME24.pattern,
                object : IPickerSelectionCallbackDateTime {
                    override fun onDateTimeSelected(calendar: Calendar) {
                        mCalendar = calendar//set global calendar variable to time selected from user
                        updateTimeText()

                    }
                })
        }
    }


    // Sets the temperature on the UI.
    private fun setTemperature(selectedT: String) {
        // An empty label leaves the previous text on screen.
        if (selectedT.isEmpty()) return
        val units =
            getString(Utility.getTemperatureUnitStringRes(temperatureUnit))
        // The localized HI and LO labels are enlarged and shown without a unit. Numeric labels are
        // enlarged and followed by the unit string.
        val text: CharSequence = if ((selectedT == getString(R.string.propertyValueHighTemp) ||
                    selectedT == getString(R.string.propertyValueLowTemp))
        ) {
            val string = SpannableString(selectedT)
            string.setSpan(RelativeSizeSpan(2f), 0, selectedT.length, 0)
            string
        } else {
            // For these countries, the label is first passed through TextUtils.formatNumericString
            // with the pattern "0.##".
            if (with(VehicleExt) { vehicle.getCountryEnum() }?.getCountryConfig()?.isPhoneNumberLocal == true) {
                val text = TextUtils.formatNumericString(selectedT, "0.##")
                val span = SpannableString(text)
                span.setSpan(RelativeSizeSpan(2f), 0, text.length, 0)
                android.text.TextUtils.concat(span, units)
            } else {
                val span = SpannableString(selectedT)
                span.setSpan(RelativeSizeSpan(2f), 0, selectedT.length, 0)
                android.text.TextUtils.concat(span, units)
            }
        }
        binding.textView5.text = text

    }

    // Applies some temperature values
    private fun applySavedValues() {
        // With no position map, nothing is shown. A map of exactly two entries skips the slider
        // and shows the default temperature. In that case the config value must be a Float for the
        // cast to succeed.
        if (posMap != null) {
            if (posMap!!.size == 2) {
                if (!scheduleSettingArgs.scheduleId.isNullOrEmpty())
                    binding.checkBox.isChecked = true
                val temp =
                    remoteAC.config["climate_default_temperature"]
                setTemperature((temp as Float).toString())
            } else {
                setupTemperatureSlider()
            }

        }

    }

    // Sets up the temperature slider.
    private fun setupTemperatureSlider() {

        val scheduleId = if (scheduleSettingArgs.scheduleId.isNullOrEmpty()) {
            ""
        } else {
            scheduleSettingArgs.scheduleId!!
        }

        // Setting max to size - 1 makes each progress value a valid index into acceptableTemps.
        binding.seekBar.max = acceptableTemps.size - 1
        if (scheduleId.isNotEmpty()) {
            // The saved id is looked up in reverse, so id "3" in the example above gives "22". An
            // unknown id gives "", which shows no text and has index -1.
            val selectedTemp =
                posMapReverse[scheduleId.toIntOrZero()] ?: "" //if existing schedule found
            binding.checkBox.isChecked =
                true //enable the check box to enable pre-condition for those temperatures
            enableSlider() //user can move seekbar now
            // The first and last positions show LO and HI only when the vehicle enables that
            // display.
            when (acceptableTemps.indexOf(selectedTemp)) {
                0 -> if (with(VehicleExt) { vehicle.isClimateShowHiLo() }) {
                    setTemperature(
                        getTemperatureToShow(
                            selectedTemp,
                            isLowIndex = true,
                            isHighIndex = false
                        )
                    )
                } else {
                    setTemperature(selectedTemp)
                }

                acceptableTemps.size - 1 -> if (with(VehicleExt) { vehicle.isClimateShowHiLo() }) {
                    setTemperature(
                        getTemperatureToShow(
                            selectedTemp,
                            isLowIndex = false,
                            isHighIndex = true
                        )
                    )
                } else {
                    setTemperature(selectedTemp)
                }

                else -> setTemperature(selectedTemp)
            }
            // Progress is set before the change listener is attached, so the text set above is not
            // overwritten.
            binding.seekBar.progress = acceptableTemps.indexOf(selectedTemp)

        } else {
            binding.checkBox.isChecked =
                false //user can still select the check box to enable the pre-condition
            disableSlider()
            // With no saved schedule, the slider starts at the middle label. For example, seven
            // labels give index 3, and four labels give index 2.
            val index = acceptableTemps.size / 2
            val selectedTempOnStart = acceptableTemps[index]
            setTemperature(selectedTempOnStart ?: "")
            binding.seekBar.progress = index
        }


        // Progress 0 and max are passed to getTemperatureToShow as the low and high ends. A null
        // slot produces "", which leaves the text unchanged.
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                //apply temperatures based on the  current progress of the SeekBar.
                when (progress) {
                    0 -> {
                        setTemperature(
                            acceptableTemps[progress]?.let {
                                getTemperatureToShow(
                                    it,
                                    isLowIndex = true,
                                    isHighIndex = false
                                )
                            } ?: ""
                        )
                    }

                    binding.seekBar.max -> {
                        setTemperature(
                            acceptableTemps[progress]?.let {
                                getTemperatureToShow(
                                    it,
                                    isLowIndex = false,
                                    isHighIndex = true
                                )
                            } ?: ""
                        )
                    }

                    else -> setTemperature(
                        acceptableTemps[progress]?.let {
                            getTemperatureToShow(
                                it,
                                isLowIndex = false,
                                isHighIndex = false
                            )
                        } ?: ""
                    )
                }

                // This records the raw label even when LO or HI is displayed.
                selectedTemperature = acceptableTemps[progress] ?: ""
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })


    }


    /*** Check if slider hiLowEnabled.*/
    private fun shouldShowLoHiTemp(): Boolean {
        return with(VehicleExt) { vehicle.isClimateShowHiLo() }
    }

    /*** Check if few temperatures are listed in the slider.*/
    private fun hasFewTemperatures(): Boolean {
        // Counts every slot, including null ones, so an empty array also counts as few.
        return acceptableTemps.size <= 3
    }

    // Retrieves a temperature representation for the given parameters.
    private fun getTemperatureToShow(
        selectedTemp: String,
        isLowIndex: Boolean, isHighIndex: Boolean
    ): String {
        // When HI/LO display is off, every position shows its numeric label.
        if (!shouldShowLoHiTemp()) return selectedTemp
        return if (isLowIndex) getString(R.string.propertyValueLowTemp)
        else if (isHighIndex) getString(R.string.propertyValueHighTemp)
        else selectedTemp
    }


    // Initializes and returns an array of acceptable temperatures based on positions in posMap.
    private fun initAcceptableTemps(posMap: Map<String, Int>): Array<String?> {
        // Positions are expected to start at 1. The array length is the largest position, and a
        // duplicate position keeps the entry that is iterated last. An empty map, or a largest
        // position of 0, gives an empty array.
        val entryWithMaxValue = posMap.entries.maxByOrNull { it.value }
        val maxValue = entryWithMaxValue?.value ?: 0
        if (maxValue == 0) return arrayOf()
        val temp = arrayOfNulls<String>(maxValue)
        posMap.entries.forEach { (key, value) ->
            temp[value - 1] = key
        }
        return temp
    }

    // Updates the text on UI with the date from the associated calendar.
    private fun updateDateText() {
        // The time in millis is converted to a string and back before being formatted as the
        // vehicle's date.
        binding.textView3.text =
            (mCalendar.timeInMillis.toString().toLongOrZero()).formatForVehicle(DateTimeFormat.DATE)
    }

    // Passes the result back and returns to the add waypoints screen.
    private fun returnResult(args: ScheduleSettingArgs) {
        // The receiving fragment must listen with exactly these request and result keys.
        val token = Bundle()
        token.putSerializable("ScheduleSettingFragment_RESULT_DATA_KEY", args)
        setFragmentResult("ScheduleSettingFragment_REQUEST_KEY", token)

        // This returns directly to AddWaypointsFragment instead of the previous screen.
        popToFragment("AddWaypointsFragment")//skip schedule fragment back ,
        // showing add waypoints fragment
        // with result
    }

    // Updates the time UI based on the associated calendar.
    private fun updateTimeText() {
        binding.textView4.text =
            (mCalendar.timeInMillis.toString().toLongOrZero()).formatForVehicle(DateTimeFormat.TIME)
    }

    // Handles the back button press event.
    fun onBackPressed() {
        // Navigation waits until the disappear animation has finished.
        onAnimateDisappearThen { navigateBack() }
    }

    // Called when the fragment starts to animate into view.
    override fun onAnimateAppear() {
        // Passing true plays the appear variant on the same view lists.
        animateFragmentViews(true, animateViewSlides, animateViewScales)
    }

    // Called when the fragment starts to animate out of view.
    override fun onAnimateDisappear() {
        animateFragmentViews(false, animateViewSlides, animateViewScales)
    }
}
