/*
 * Edits a climate timer for a vehicle by extending the shared scheduler fragment with a
 * temperature slider and an embedded climate-settings list, and it hides the start-time picker.
 * willSetup gets and attaches the ClimateSettingPresenter. It then reads a per-unit position map
 * from the vehicle's remote AC operation config, and initPosMap builds acceptableTemps from it:
 * the ordered array of temperature keys that the slider indexes into. setUp places the slider from
 * the stored schedule's temp, which holds a position value rather than a degree value, and
 * uiToData turns the slider back into that position when the schedule is saved. When the vehicle
 * supports it, the two ends of the slider can show localized LO and HI text.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulenew

import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar

import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.valrira.atsp.service.model.property.ClimateProperty
import com.valrira.atsp.service.model.property.Units.TemperatureUnit
import com.valrira.comms.protocol.mqtt.VehicleOperation
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt
import com.altadex.mymitsubishiconnect.databinding.FragmentDgMy25ClimateScheduleNewBinding
import com.altadex.mymitsubishiconnect.ev.domain.model.EvSchedulerListItem
import com.altadex.mymitsubishiconnect.ev.ui.customviews.EvDaySelectionView
import com.altadex.mymitsubishiconnect.ev.ui.customviews.EvScheduleTimePickerView
import com.altadex.mymitsubishiconnect.ev.ui.presentation.charge.EvChargingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.charge.PneChargingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.BEClimatePresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.EvClimatePresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.ClimateSettingContract
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.ClimateSettingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.DGMY25ClimateSettingFragmentContainer
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter.ClimateSettingItem
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.ClimateBEScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.DGMY25ClimateScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.EvChargeScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.EvClimateScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.RXClimateScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.VHRPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.mileagetracker.chargingcharge.EvChargingSimulationPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.ChargingHistoryPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.MileageTrackerPresenter
import com.altadex.mymitsubishiconnect.ev.ui.provider.PresenterProvider
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt.getCountryEnum
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt.hasAnyRoStatus
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt.isClimateShowHiLo
import com.altadex.mymitsubishiconnect.extras.extensions.hide
import com.altadex.mymitsubishiconnect.extras.extensions.toIntOrZero
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.BEClimatePresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.ClimateBEScheduleListPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.vhr.VHRPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter.SearchDestinationPresenter
import com.altadex.mymitsubishiconnect.share.utils.TextUtils
import com.altadex.mymitsubishiconnect.views.MMCButton

class DGMY25ClimateSchedulerNewFragment :
    EvSchedulerNewFragment<FragmentDgMy25ClimateScheduleNewBinding>(
        FragmentDgMy25ClimateScheduleNewBinding::inflate
    ), ClimateSettingContract.View {
    /**
     * Remote AC operation of the AppData selected vehicle, whose config supplies the position
     * maps; it is assigned in initPosMap, so reading it earlier throws.
     */
    private lateinit var remoteAC: VehicleOperation
    /**
     * Assigned in willSetup; setUp, uiToData and updateClimateSettingData all use it, so they must
     * run after willSetup or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var climateSettingPresenter: ClimateSettingPresenter

    /**
     * Maps each temperature key to its 1-based slider position, for example "18" to 1; it is null
     * when the config has no usable map for the unit.
     */
    private var posMap: Map<String, Int>? = null

    /**
     * Temperature keys ordered by position, so slider progress p shows acceptableTemps[p]; slots
     * for positions missing from posMap stay null.
     */
    private var acceptableTemps: Array<String?> = emptyArray()
    /**
     * Key chosen by the last slider change; only the slider listener writes it.
     */
    private var currentTemperatureKey: String? = null

    /**
     * Unit whose label setTemperature appends; initPosMap replaces it with the selected vehicle's
     * country unit.
     */
    private var tempUnit: TemperatureUnit = ClimateProperty.DEFAULT_UNIT

    /**
     * Dragging is enabled only when more than two positions exist, and isEnabled is left untouched
     * otherwise; the slider and the label are made fully opaque in every case.
     */
    private fun enableSlider() {
        posMap?.let {
            if (it.size > 2) {
                binding.seekBar.isEnabled = true
            }
        }
        binding.seekBar.alpha = 1F
        binding.thirdLabel.alpha = 1F
    }

    /**
     * Maps progress to a key: 0 gives "LO", the maximum gives "HI", any value between gives the
     * array entry, or "" for a null slot. With max 4 and progress 2 it returns acceptableTemps[2].
     */
    private fun getCurrentTemperature(): String {
        return when (binding.seekBar.progress) {
            0 -> "LO"
            binding.seekBar.max -> "HI"
            else -> acceptableTemps[binding.seekBar.progress] ?: ""
        }
    }

    /**
     * Inverts posMap so that a stored position can be turned back into its key; if two keys share
     * a position, the one iterated last wins.
     */
    private fun getPosMapReverse(): Map<Int, String> =
        posMap?.entries?.associate { it.value to it.key } ?: emptyMap()

    /**
     * Produces the position string saved as the schedule's temp. With two or fewer entries, the
     * first key's position is always saved. Otherwise the current key is looked up, and when
     * posMap lacks "LO" or "HI" keys the two ends fall back to the first and last key's positions.
     * Example: posMap {"18":1,"19":2,"20":3} with progress 2 = max gives "HI", which is absent, so
     * "3" is returned. The result is "" when posMap is null or a middle key is not found.
     */
    private fun getTempByPosIndex(): String {
        var tempPosition = ""
        posMap?.let {
            if (it.size <= 2) {
                tempPosition = it[acceptableTemps[0]].toString()
            } else {
                // use LO HI value
                if (it[getCurrentTemperature()] != null) {
                    tempPosition = it[getCurrentTemperature()].toString()
                } else {
                    when (getCurrentTemperature()) {
                        "LO" -> {
                            tempPosition = it[acceptableTemps[0]].toString()
                        }

                        "HI" -> {
                            tempPosition = it[acceptableTemps[acceptableTemps.size - 1]].toString()
                        }

                        else -> {
                            //do nothing
                        }
                    }
                }
            }
        }
        return tempPosition
    }

    /**
     * Swaps in the localized LO or HI string when the caller flags an end of the range and the
     * vehicle is set to show them; otherwise temp is returned unchanged.
     */
    private fun getTemperatureToShow(temp: String, isLoToShow: Boolean, isHiToShow: Boolean): String {
        val shouldShowLoHiText: Boolean = shouldShowLoHiTemp()
        return when {
            (isLoToShow && shouldShowLoHiText) -> getString(R.string.climate_setting_temperature_lo)
            (isHiToShow && shouldShowLoHiText) -> getString(R.string.climate_setting_temperature_hi)
            else -> temp
        }
    }

    /**
     * The array length is the largest position, and each key goes to index position - 1, so
     * {"18":1,"20":3} yields ["18", null, "20"]. Positions are expected to start at 1. An empty
     * map, or a largest position of 0, gives an empty array.
     */
    private fun initAcceptableTemps(posMap: Map<String, Int>): Array<String?> {
        val length = posMap.entries.maxByOrNull { it.value }?.value ?: 0
        if (length == 0) return emptyArray()
        val acceptableTemps = arrayOfNulls<String>(length)
        posMap.forEach {
            acceptableTemps[it.value - 1] = it.key
        }
        return acceptableTemps
    }

    private fun initPosMap() {
        // The operation and tempUnit come from the AppData selected vehicle, while the map choice
        // uses presenter.vehicle's country unit and falls back to the default unit.
        val vehicle = AppData.getInstance().selectedVehicle
        remoteAC = vehicle.getOperation(RemoteOperationConstants.OperationName.RemoteAC.toString())
        // Picks the Celsius or Fahrenheit map by unit; any other unit, or a config value that is
        // not a Map, leaves posMap null.
        posMap = when (presenter.vehicle?.getCountryEnum()?.countryConfig?.temperatureUnit
                ?: ClimateProperty.DEFAULT_UNIT) {
            TemperatureUnit.Celsius -> remoteAC.config["climate_pos_map_cel"] as? Map<String, Int>
            TemperatureUnit.Fahrenheit -> remoteAC.config["climate_pos_map_fah"] as? Map<String, Int>
            else -> null
        }
        // A null map yields an empty acceptableTemps.
        acceptableTemps = initAcceptableTemps(posMap ?: mapOf())
        this.tempUnit = (vehicle.getCountryEnum().countryConfig.temperatureUnit)
    }

    /**
     * Sets temperature string on 3rd label, which is displayed on UI
     * @param   temp formatted temperature string (human readable)
     */
    private fun setTemperature(temp: String) {

        // An empty value leaves the label showing its previous text.
        if (temp.isEmpty()) return
        // This local unit string shadows the tempUnit field it is derived from.
        val tempUnit = getString(Utility.getTemperatureUnitStringRes(tempUnit))

        // The LO and HI texts are doubled in size and shown without a unit.
        if (temp == getString(R.string.climate_setting_temperature_lo) || temp == getString(R.string.climate_setting_temperature_hi)) {
            SpannableString(temp).apply {
                setSpan(RelativeSizeSpan(2f), 0, temp.length, 0)
                binding.thirdLabel.text = this
            }

        } else if (presenter.vehicle?.getCountryEnum()?.countryConfig?.isPhoneNumberLocal == true) {
            // When the country config's isPhoneNumberLocal flag is true, the number is formatted
            // with the "0.##" pattern before it is enlarged. In both numeric branches the unit is
            // appended at normal size.
            val formattedTemp = TextUtils.formatNumericString(
                temp, "0.##"
            )
            SpannableString(
                formattedTemp
            ).apply {
                setSpan(RelativeSizeSpan(2f), 0, formattedTemp.length, 0)
                binding.thirdLabel.text = android.text.TextUtils.concat(this, tempUnit)
            }

        } else {
            SpannableString(temp).apply {
                setSpan(RelativeSizeSpan(2f), 0, temp.length, 0)
                binding.thirdLabel.text = android.text.TextUtils.concat(this, tempUnit)
            }
        }
    }

    private fun setupTemperatureSlider() {
        // The stored temp is a slider position, as uiToData writes it, not a degree value.
        val evSchedulerModel = presenter.dataSource
        val temp: String = evSchedulerModel?.temp ?: ""
        // Progress runs from 0 to size - 1, one step per acceptableTemps slot.
        binding.seekBar.max = acceptableTemps.size - 1
        if (temp.isNotEmpty()) {
            // The stored position is parsed to an Int and looked up in the inverted map; a
            // position with no match leaves key as the empty string.
            val textTemp = temp.toIntOrZero()
            val posMapReverse = getPosMapReverse()
            var key = posMapReverse[textTemp]
            if (key == null) {
                key = ""
            }
            enableSlider()
            // Index 0 and the last index are the ends that may show LO or HI; with five keys, for
            // example, index 4 takes the HI path.
            val temperatureKeyIndex = acceptableTemps.indexOf(key)
            when (temperatureKeyIndex) {
                0 -> {
                    setTemperature(getTemperatureToShow(key, true, false))
                }
                acceptableTemps.size - 1 -> {
                    setTemperature(getTemperatureToShow(key, false, true))
                }
                else -> {
                    setTemperature(key)
                }
            }
            binding.seekBar.progress = acceptableTemps.indexOf(key)
        } else {
            // by default it is set to middle temperature
            setTemperature(acceptableTemps[(acceptableTemps.size - 1) / 2] ?: "")
            binding.seekBar.progress = binding.seekBar.max / 2
        }
        // The listener is registered after the initial progress is set, so that placement does not
        // fire it, which is why the label is set explicitly above. After this, each progress
        // change, whether from the user or from code, redraws the label and records the key, and
        // the two ends pass the LO/HI flags.
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val temp: String = when (progress) {
                    0 ->
                        acceptableTemps[progress]?.let { getTemperatureToShow(it, true, false) } ?: ""
                    binding.seekBar.max ->
                        acceptableTemps[progress]?.let { getTemperatureToShow(it, false, true) } ?: ""
                    else ->
                        acceptableTemps[progress]?.let {
                            getTemperatureToShow(it,
                                isLoToShow = false,
                                isHiToShow = false)
                        } ?: ""
                }
                setTemperature(temp)
                currentTemperatureKey = acceptableTemps[progress] ?: ""
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    /**
     * Reads the vehicle from presenter.mParameters, not presenter.vehicle, and returns false when
     * it is absent.
     */
    private fun shouldShowLoHiTemp(): Boolean {
        val vehicle = presenter.mParameters?.vehicle
        return (vehicle != null) && with(VehicleExt) { vehicle.isClimateShowHiLo() }
    }

    /**
     * Replaces the literal ${duration} placeholder in the warning text with the model type code
     * before showing it.
     */
    private fun showHowToMessage() {
        val climateTime: String = getString(R.string.timer_climate_warning)
        showMessage(climateTime.replace("\${duration}",
            Utility.getModelTypeCode().toString()))
    }

    companion object {
        fun newInstance() = DGMY25ClimateSchedulerNewFragment()
    }

    override var timerValidation: EvSchedulerValidation =
        EvSchedulerValidation(true)

    override fun getAnalyticsScreenName(): String = "climatetimerviewcontroller"
    /**
     * These base-class view hooks resolve to the views of this layout's binding.
     */
    override val daySelectionView: EvDaySelectionView get() = binding.daySelectionView
    override val endTimePickerView: EvScheduleTimePickerView get() = binding.endTimePickerView
    override val mainContainer: LinearLayout get() = binding.mainContainer
    override val setBtn: MMCButton get() = binding.setBtn
    override val startTimePickerView: EvScheduleTimePickerView get() = binding.startTimePickerView

    /**
     * Hides the climate-settings section when the vehicle has no remote-operation status, places
     * the slider, then passes any stored HVAC settings to the settings presenter. It relies on
     * willSetup having filled acceptableTemps and climateSettingPresenter.
     */
    override fun setUp(view: View) {
        super.setUp(view)

        presenter.vehicle?.let {
            if (!it.hasAnyRoStatus()) {
                binding.run {
                    dividerClimateSettings.hide()
                    tvClimateSettings.hide()
                    fragmentContainerSettings.hide()
                }
            }
        }
        setupTemperatureSlider()
        val scheduleData = presenter.dataSource
        if (scheduleData != null) {
            scheduleData.hvacSettings?.let { climateSettingPresenter.loadData(it) }
        }
    }

    /**
     * Builds on the base item: startTime is cleared to match the hidden start picker, temp stores
     * the position string from getTempByPosIndex, and the HVAC settings come from the settings
     * presenter.
     */
    override fun uiToData(): EvSchedulerListItem {
        val result = super.uiToData()
        result.apply {
            startTime = null
            temp = (getTempByPosIndex())
            hvacSettings = climateSettingPresenter.convertToHVACSettingModel()
        }
        return result
    }

    /**
     * Binds the list only if a DGMY25ClimateSettingFragmentContainer is found at
     * R.id.fragmentContainer, otherwise the data is dropped. The container is given this same
     * presenter before binding.
     */
    override fun updateClimateSettingData(allClimateSettings: List<ClimateSettingItem>) {
        val climateContainer =
            childFragmentManager.findFragmentById(R.id.fragmentContainer) as? DGMY25ClimateSettingFragmentContainer
        if (climateContainer != null) {
            climateContainer.presenter = climateSettingPresenter
            climateContainer.bindAdapter(allClimateSettings)
        }
    }

    /**
     * Creates and attaches the settings presenter, sets the picker title, button text and label
     * click, then builds the position map that setupTemperatureSlider needs.
     */
    override fun willSetup(view: View) {
        climateSettingPresenter =
            PresenterProvider().run {
                    // The subject is the constant ClimateSettingPresenter::class and the branches
                    // are tested in order, so evaluation reaches the ClimateSettingPresenter
                    // branch and returns getClimateSettingPresenter(); the cast then only confirms
                    // that type.
                    when (ClimateSettingPresenter::class) {
                        EvChargingPresenter::class -> getEvChargingPresenter()
                        PneChargingPresenter::class -> getPneChargingPresenter()
                        VHRPresenter::class -> getVHRPresenter()
                        VHRPresenterDemoMode::class -> getVHRPresenterDemoMode()
                        EvChargingSimulationPresenter::class -> getSettingChargingChargePresenter()
                        EvChargeScheduleListPresenter::class -> getEvChargeScheduleListPresenter()
                        EvClimateScheduleListPresenter::class -> getEvClimateScheduleListPresenter()
                        ClimateBEScheduleListPresenter::class -> getClimateBEScheduleListPresenter()
                        ClimateBEScheduleListPresenterDemoMode::class -> getClimateBEScheduleListPresenterDemoMode()
                        EvScheduleNewPresenter::class -> getEvScheduleNewPresenter()
                        EvClimatePresenter::class -> getEvClimatePresenter()
                        BEClimatePresenter::class -> getBEClimatePresenter()
                        BEClimatePresenterDemoMode::class -> getBEClimatePresenterDemoMode()
                        VHRPresenter::class -> getVHRPresenter()
                        MileageTrackerPresenter::class -> getMileageTrackerPresenter()
                        ChargingHistoryPresenter::class -> getChargingHistoryPresenter()
                        SearchDestinationPresenter::class -> searchDestinationPresenter()
                        ClimateSettingPresenter::class -> getClimateSettingPresenter()
                        RXClimateScheduleListPresenter::class -> getRXClimateScheduleListPresenter()
                        DGMY25ClimateScheduleListPresenter::class -> getDGMY25ClimateScheduleListPresenter()
                        else -> throw ClassNotFoundException("Not Supported Presenter")
                    }
                } as ClimateSettingPresenter
        // Passes this fragment as the view, together with the lifecycle owner of its view.
        climateSettingPresenter.onAttach(this, this.viewLifecycleOwner)

        binding.apply {
            endTimePickerView.apply {
                mTitle = (requireContext().getText(R.string.settings_smart_charge_rp_time))
            }
            setBtn.setText(R.string.send_charging_timer)
            // Hidden here; uiToData clears startTime to match.
            startTimePickerView.visibility = View.GONE
            secondLabel.setOnClickListener {
                showHowToMessage()
            }
        }
        // Runs last, after the presenter exists, and fills posMap, acceptableTemps and tempUnit
        // for setUp.
        initPosMap()
    }
}
