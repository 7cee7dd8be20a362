/*
 * Shows a compact climate preview: a temperature label and three toggles in a centred horizontal
 * row. Every constructor inflates the layout into this view and binds the four child views, which
 * callers can read but not replace. updateSwitches sets each toggle's on state and its visibility
 * from the HVAC settings.
 */
package com.altadex.mymitsubishiconnect.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.domain.model.EvClimateModel

class ClimateSettingPreviewView : LinearLayout {
    lateinit var tvTemp: TextView
        private set
    lateinit var steeringWheelSwitch: ToggleImageView
        private set
    lateinit var defrosterSwitch: ToggleImageView
        private set
    lateinit var seatHeaterSwitch: ToggleImageView
        private set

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
        // Attaches the inflated children to this view, so it must run before the findViewById
        // calls below.
        inflate(context, R.layout.view_climate_settings_preview, this)

        gravity = Gravity.CENTER
        orientation = HORIZONTAL

        tvTemp = findViewById(R.id.tvTemperatureTo)
        seatHeaterSwitch = findViewById(R.id.switch_seat_heater)
        steeringWheelSwitch = findViewById(R.id.switch_steering_wheel_heater)
        defrosterSwitch = findViewById(R.id.switch_defroster)
    }

    /**
     * A null argument leaves the toggles untouched. A feature that is not available is set to GONE
     * and gives up its space in the row. Its on state is still set.
     */
    fun updateSwitches(hvacSettings: EvClimateModel.HVACSettings?) {
        hvacSettings?.also {
            seatHeaterSwitch.setOn(it.anySeatHeaterOn())
            seatHeaterSwitch.visibility =
                if (it.anySeatHeaterAvailable()) View.VISIBLE else View.GONE
            steeringWheelSwitch.setOn(it.anySteeringHeaterOn())
            steeringWheelSwitch.visibility =
                if (it.anySteeringHeaterAvailable()) View.VISIBLE else View.GONE
            defrosterSwitch.setOn(it.anyDefrostOn())
            defrosterSwitch.visibility =
                if (it.anyDefrostAvailable()) View.VISIBLE else View.GONE
        }
    }
}
