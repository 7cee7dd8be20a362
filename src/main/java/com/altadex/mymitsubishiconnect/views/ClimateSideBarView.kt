/*
 * Shows a temperature slider and a large label for the chosen value. The caller first fills
 * temperatures (labels by slider position), temperatureMap (label to value) and temperatureUnit.
 * It then calls setupTemperatureSlider with the current value, which maps that value back to a
 * label, places the thumb and attaches a listener. Each move relabels the text, with localized LO
 * and HI at the two ends, and reports the matching map value through climateSideBarViewEvent.
 */
package com.altadex.mymitsubishiconnect.views

import android.content.Context
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.valrira.atsp.service.model.property.ClimateProperty
import com.valrira.atsp.service.model.property.Units
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt
import com.altadex.mymitsubishiconnect.extras.extensions.toIntOrZero
import com.altadex.mymitsubishiconnect.share.utils.TextUtils

class ClimateSideBarView : LinearLayout {
    private lateinit var tvTemperature: TextView
    private lateinit var sbTemperature: SeekBar
    /**
     * Raw label of the last position moved to, written only by the slider listener.
     */
    private var lastTemperature: String? = null

    /**
     * Index is the slider position: with 7 labels the slider runs 0 to 6. It must hold at least
     * one entry, since the no-value path in setupTemperatureSlider reads index 0.
     */
    var temperatures: Array<String?> = emptyArray()
    var climateSideBarViewEvent: ClimateSideBarViewEvent? = null
    var temperatureUnit: Units.TemperatureUnit = ClimateProperty.DEFAULT_UNIT
    var temperatureMap: Map<String, Number>? = null
    /**
     * With two or fewer map entries this always reports the value of temperatures[0]. Otherwise it
     * looks up the current label directly. If that fails, position 0 falls back to the first
     * label's value and the maximum to the last label's. A null map or no match gives an empty
     * string.
     */
    val tempByPosIndex: String
        get() {
            var tempByPos = ""
            if (temperatureMap != null) {
                if (temperatureMap!!.size <= 2) {
                    tempByPos = temperatureMap!![temperatures[0]].toString()
                } else if (temperatureMap!![currentTemperature] != null) {
                    tempByPos = temperatureMap!![currentTemperature].toString()
                } else if (currentTemperature == "LO") {
                    tempByPos = temperatureMap!![temperatures[0]].toString()
                } else if (currentTemperature == "HI") {
                    tempByPos =
                        temperatureMap!![temperatures[temperatures.size - 1]].toString()
                }
            }
            return tempByPos
        }

    /**
     * Re-enables the slider only when the map has more than two entries; otherwise its enabled
     * state is left as it was. Both views always return to full opacity.
     */
    private fun resetAlpha() {
        if (temperatureMap != null && temperatureMap!!.size > 2) {
            sbTemperature.isEnabled = true
        }
        sbTemperature.alpha = 1f
        tvTemperature.alpha = 1f
    }

    /**
     * isMin wins if both flags are set.
     */
    private fun labelFor(
        rawLabel: String,
        isMin: Boolean,
        isMax: Boolean,
    ): String {
        return if (isMin) context.getString(R.string.climate_lo) else {
            if (isMax) context.getString(R.string.climate_hi) else {
                rawLabel
            }
        }
    }

    /**
     * Returns the literal markers LO and HI, which tempByPosIndex matches against; the on-screen
     * LO and HI text comes from string resources instead.
     */
    private val currentTemperature: String
        get() {
            return if (sbTemperature.progress == 0) {
                "LO"
            } else if (sbTemperature.progress == sbTemperature.max) {
                "HI"
            } else {
                temperatures[sbTemperature.progress] ?: ""
            }
        }

    /**
     * Returns [temperatureMap] reversed, mapping each position to its temperature label.
     */
    private val posMapReverse: Map<Int, String>
        get() {
            // Values are truncated to Int, and if two labels share a value, the one visited last
            // wins.
            temperatureMap?.also { temperatureMap ->
                val reversedMap: MutableMap<Int, String> = mutableMapOf()
                temperatureMap.forEach { (tempLabel: String, index: Number) ->
                    reversedMap[index.toInt()] = tempLabel
                }
                return reversedMap
            }
            return emptyMap()
        }

    constructor(context: Context?) : super(context) {
        init(null, 0)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs, defStyle)
    }


    private fun init(attrs: AttributeSet?, defStyle: Int) {
        inflate(context, R.layout.sideview_climate, this)

        orientation = VERTICAL

        tvTemperature = findViewById(R.id.climate_sidebar_tv_temperature)
        sbTemperature = findViewById(R.id.climate_sidebar_sb_temperature)
    }

    /**
     * An empty string leaves the label unchanged.
     */
    private fun setTemperature(s: String) {
        if (s.isEmpty()) return
        val unitRes = Utility.getTemperatureUnitStringRes(temperatureUnit)
        val unitString = context.getString(unitRes)
        val vehicleContext = AppData.getInstance().selectedVehicle
        // For vehicles whose country region is US, the value is formatted with pattern 0.##;
        // elsewhere it is shown as given.
        val mainTemperatureValue: CharSequence =
            if (with(VehicleExt) { vehicleContext.getCountryEnum() }.region.isUs()) TextUtils.formatNumericString(
                s,
                "0.##"
            ) else s
            val mainSpannable = SpannableString(mainTemperatureValue)
        // The value is drawn at twice the text size, while the unit appended below stays at normal
        // size.
        mainSpannable.setSpan(RelativeSizeSpan(2f), 0, mainTemperatureValue.length, 0)
        // LO and HI are shown without a unit, matched against the same resources labelFor uses.
        if (s == context.getString(R.string.climate_lo) || s == context.getString(R.string.climate_hi)) {
            tvTemperature.text = mainSpannable
        } else {
            tvTemperature.text = android.text.TextUtils.concat(mainSpannable, unitString)
        }
    }

    /**
     * Fills the slider from temperatures, temperatureMap and temperatureUnit, which the caller sets
     * first, and attaches the listener that reports each move.
     */
    fun setupTemperatureSlider(temp: String?) {
        var tempToSet = temp
        if (tempToSet.isNullOrEmpty()){
            tempToSet = ""
        }

        sbTemperature.max = temperatures.size - 1

        if (tempToSet.isNotEmpty()) {
            // temp is read as a numeric value and mapped back to its label. An unknown value
            // yields an empty label, which setTemperature ignores.
            val temperatureString = posMapReverse[tempToSet.toIntOrZero()] ?: ""
            resetAlpha()
            val tempIndex = temperatures.indexOf(temperatureString)
            if (tempIndex == 0) {
                setTemperature(
                    labelFor(
                        temperatureString,
                        isMin = true,
                        isMax = false
                    )
                )
            } else if (tempIndex == temperatures.size - 1) {
                setTemperature(
                    labelFor(
                        temperatureString,
                        isMin = false,
                        isMax = true
                    )
                )
            } else {
                setTemperature(temperatureString)
            }
            sbTemperature.progress = temperatures.indexOf(temperatureString)
        } else {
            // For 5 labels, both (5 - 1) / 2 and max / 2 give position 2, so label and thumb
            // agree.
            val middleTemp = temperatures[(temperatures.size - 1) / 2]
            setTemperature(middleTemp ?: "")
            sbTemperature.progress = sbTemperature.max / 2
        }
        // Attached after the initial progress is set, so on the first call placing the thumb
        // reports nothing; a later call replaces this listener.
        sbTemperature.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Runs for user drags and programmatic changes alike, since the fromUser flag b is not
            // checked.
            override fun onProgressChanged(seekBar: SeekBar?, i: Int, b: Boolean) {
                val temp: String = if (i == 0) {
                    val tempString = temperatures[i]
                    tempString?.let { labelFor(it, isMin = true, isMax = false) } ?: ""
                } else if (i == sbTemperature.max) {
                    val tempString = temperatures[i]
                    tempString?.let { labelFor(it, isMin = false, isMax = true) } ?: ""
                } else {
                    val tempString = temperatures[i]
                    tempString?.let { labelFor(it, isMin = false, isMax = false) } ?: ""
                }
                setTemperature(temp)
                lastTemperature = temperatures[i] ?: ""
                // tempByPosIndex works from the thumb's current progress rather than from i.
                climateSideBarViewEvent?.onClimateSelected(tempByPosIndex)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Nothing to do here
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Nothing to do here
            }
        })
    }
}
