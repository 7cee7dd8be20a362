/*
 * Shows a vehicle picture with toggle icons for the steering wheel heater, four seats and front
 * and rear defrosters, and keeps their on state and visibility in step with climate data.
 * Construction inflates the layout, binds every icon and then applies the optional hideAllSeats
 * and steeringWheelOnTheLeft XML attributes. Each on setter stores a flag and forwards it to the
 * icon's setOn, while updateSettings maps a whole HVACSettings object onto those setters and
 * visibilities in one pass. The steeringWheelOnTheLeft flag picks which of the two wheel icons is
 * shown and receives steering wheel calls, so set it before sending steering state.
 */
package com.altadex.mymitsubishiconnect.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.domain.model.EvClimateModel

class VehicleClimateSettingView : ConstraintLayout {

    /**
     * Last on state pushed to each matching toggle icon; every setter writes its flag before
     * updating the icon.
     */
    private var steeringWheelRightOn = false
    private var steeringWheelLeftOn = false
    private var frontRightSeatOn = false
    private var frontLeftSeatOn = false
    private var rearRightSeatOn = false
    private var rearLeftSeatOn = false
    private var frontDefrosterOn = false
    private var rearDefrosterOn = false

    /**
     * Last hiding requests; the visibility they set can later be replaced by updateSettings, which
     * sets each seat from its own availability.
     */
    private var hideFrontSeats = false
    private var hideAllSeats = false
    /**
     * Defaults to true, so without the XML attribute steering wheel calls go to the left icon.
     */
    private var steeringWheelOnTheLeft = true

    /**
     * Bound once in initViews during every constructor, so they are ready after construction;
     * callers can read them but not replace them.
     */
    lateinit var vehicle: ImageView
        private set
    lateinit var steeringWheelRight: ToggleImageView
        private set
    lateinit var steeringWheelLeft: ToggleImageView
        private set
    lateinit var frontRightSeat: ToggleImageView
        private set
    lateinit var frontLeftSeat: ToggleImageView
        private set
    lateinit var rearRightSeat: ToggleImageView
        private set
    lateinit var rearLeftSeat: ToggleImageView
        private set
    lateinit var frontDefroster: ToggleImageView
        private set
    lateinit var rearDefroster: ToggleImageView
        private set

    constructor(context: Context) : super(context) {
        initViews(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        initViews(attrs, defStyleAttr)
    }

    private fun initViews(attrs: AttributeSet?, defStyleAttr: Int) {
        // Attaches the layout to this view; it has to run before the findViewById calls below,
        // which search the inflated children.
        inflate(context, R.layout.view_climate_settings, this)

        vehicle = findViewById(R.id.vehicle)

        steeringWheelRight = findViewById(R.id.steeringWheelRight)
        steeringWheelLeft = findViewById(R.id.steeringWheelLeft)

        frontRightSeat = findViewById(R.id.frontRightSeat)
        frontLeftSeat = findViewById(R.id.frontLeftSeat)

        rearRightSeat = findViewById(R.id.rearRightSeat)
        rearLeftSeat = findViewById(R.id.rearLeftSeat)

        frontDefroster = findViewById(R.id.frontDefroster)
        rearDefroster = findViewById(R.id.rearDefroster)

        // Only attributes actually present are applied, so absent ones keep the field defaults:
        // seats shown and wheel on the left. The TypedArray is recycled at the end as its API
        // requires.
        val a = context.obtainStyledAttributes(attrs, R.styleable.VehicleClimateSettingView, defStyleAttr, 0)
        if (a.hasValue(R.styleable.VehicleClimateSettingView_hideAllSeats)) {
            hideAllSeats = a.getBoolean(R.styleable.VehicleClimateSettingView_hideAllSeats, false)
            setHideAllSeats(hideAllSeats)
        }
        if (a.hasValue(R.styleable.VehicleClimateSettingView_steeringWheelOnTheLeft)) {
            steeringWheelOnTheLeft = a.getBoolean(R.styleable.VehicleClimateSettingView_steeringWheelOnTheLeft, false)
            setSteeringWheelOnTheLeft(steeringWheelOnTheLeft)
        }
        a.recycle()
    }

    fun setSteeringWheelRightOn(steeringWheelRightOn: Boolean) {
        this.steeringWheelRightOn = steeringWheelRightOn
        steeringWheelRight.setOn(steeringWheelRightOn)
    }

    private fun setSteeringWheelLeftOn(steeringWheelLeftOn: Boolean) {
        this.steeringWheelLeftOn = steeringWheelLeftOn
        steeringWheelLeft.setOn(steeringWheelLeftOn)
    }

    /**
     * Acts only on the icon for the current side; INVISIBLE keeps the icon's space in the layout
     * instead of removing it.
     */
    fun setSteeringWheelHidden(steeringWheelHidden: Boolean) {
        if (steeringWheelOnTheLeft) {
            steeringWheelLeft.visibility = if (steeringWheelHidden) View.INVISIBLE else View.VISIBLE
        } else {
            steeringWheelRight.visibility = if (steeringWheelHidden) View.INVISIBLE else View.VISIBLE
        }
    }

    private fun setFrontRightSeatOn(frontRightSeatOn: Boolean) {
        this.frontRightSeatOn = frontRightSeatOn
        frontRightSeat.setOn(frontRightSeatOn)
    }

    fun setFrontLeftSeatOn(frontLeftSeatOn: Boolean) {
        this.frontLeftSeatOn = frontLeftSeatOn
        frontLeftSeat.setOn(frontLeftSeatOn)
    }

    fun setRearRightSeatOn(rearRightSeatOn: Boolean) {
        this.rearRightSeatOn = rearRightSeatOn
        rearRightSeat.setOn(rearRightSeatOn)
    }

    fun setRearLeftSeatOn(rearLeftSeatOn: Boolean) {
        this.rearLeftSeatOn = rearLeftSeatOn
        rearLeftSeat.setOn(rearLeftSeatOn)
    }

    fun setFrontDefrosterOn(frontDefrosterOn: Boolean) {
        this.frontDefrosterOn = frontDefrosterOn
        frontDefroster.setOn(frontDefrosterOn)
    }

    fun setRearDefrosterOn(rearDefrosterOn: Boolean) {
        this.rearDefrosterOn = rearDefrosterOn
        rearDefroster.setOn(rearDefrosterOn)
    }

    /**
     * Hides or shows only the two front seat icons; rear seats are untouched.
     */
    fun setHideFrontSeats(hideFrontSeats: Boolean) {
        this.hideFrontSeats = hideFrontSeats
        if (hideFrontSeats) {
            this.frontRightSeat.visibility = View.INVISIBLE
            this.frontLeftSeat.visibility = View.INVISIBLE
        } else {
            this.frontRightSeat.visibility = View.VISIBLE
            this.frontLeftSeat.visibility = View.VISIBLE
        }
    }

    /**
     * Applies one visibility to all four seat icons at once; the XML hideAllSeats attribute
     * reaches here from initViews.
     */
    fun setHideAllSeats(hideAllSeats: Boolean) {
        this.hideAllSeats = hideAllSeats
        if (hideAllSeats) {
            frontRightSeat.visibility = View.INVISIBLE
            frontLeftSeat.visibility = View.INVISIBLE
            rearRightSeat.visibility = View.INVISIBLE
            rearLeftSeat.visibility = View.INVISIBLE
        } else {
            frontRightSeat.visibility = View.VISIBLE
            frontLeftSeat.visibility = View.VISIBLE
            rearRightSeat.visibility = View.VISIBLE
            rearLeftSeat.visibility = View.VISIBLE
        }
    }

    /**
     * Routes by side: with steeringWheelOnTheLeft false, passing true turns on steeringWheelRight
     * and leaves the left icon as it was.
     */
    fun setIsOnSteeringWheel(isOn: Boolean) {
        if (steeringWheelOnTheLeft) {
            setSteeringWheelLeftOn(isOn)
        } else {
            setSteeringWheelRightOn(isOn)
        }
    }

    /**
     * Leaves exactly one wheel icon visible; on states are not moved, so an icon lit before a side
     * change keeps its state while invisible.
     */
    fun setSteeringWheelOnTheLeft(steeringWheelOnTheLeft: Boolean) {
        this.steeringWheelOnTheLeft = steeringWheelOnTheLeft
        if (steeringWheelOnTheLeft) {
            steeringWheelLeft.visibility = View.VISIBLE
            steeringWheelRight.visibility = View.INVISIBLE
        } else {
            steeringWheelLeft.visibility = View.INVISIBLE
            steeringWheelRight.visibility = View.VISIBLE
        }
    }

    /**
     * For each control a null entry or null flag counts as off and unavailable, because ?.isOn ==
     * true and ?.isAvailable == true are false for null, so that icon turns off and INVISIBLE. The
     * steering wheel differs: it is hidden only when isAvailable is exactly false, so a missing
     * steeringHeaterControl leaves the wheel visible. Seat visibility set here replaces any
     * earlier setHideAllSeats or setHideFrontSeats result.
     */
    fun updateSettings(hvacSettings: EvClimateModel.HVACSettings) {
        setFrontLeftSeatOn(hvacSettings.frontLeftSeatControl?.isOn == true)
        frontLeftSeat.visibility = if (hvacSettings.frontLeftSeatControl?.isAvailable == true) View.VISIBLE else View.INVISIBLE
        setFrontRightSeatOn(hvacSettings.frontRightSeatControl?.isOn == true)
        frontRightSeat.visibility = if (hvacSettings.frontRightSeatControl?.isAvailable == true) View.VISIBLE else View.INVISIBLE
        setRearLeftSeatOn(hvacSettings.rearLeftSeatControl?.isOn == true)
        rearLeftSeat.visibility = if (hvacSettings.rearLeftSeatControl?.isAvailable == true) View.VISIBLE else View.INVISIBLE
        setRearRightSeatOn(hvacSettings.rearRightSeatControl?.isOn == true)
        rearRightSeat.visibility = if (hvacSettings.rearRightSeatControl?.isAvailable == true) View.VISIBLE else View.INVISIBLE
        setIsOnSteeringWheel(hvacSettings.steeringHeaterControl?.isOn == true)
        setSteeringWheelHidden(hvacSettings.steeringHeaterControl?.isAvailable == false)
        setFrontDefrosterOn(hvacSettings.frontDefrostMode?.isOn == true)
        frontDefroster.visibility = if (hvacSettings.frontDefrostMode?.isAvailable == true) View.VISIBLE else View.INVISIBLE
        setRearDefrosterOn(hvacSettings.rearDefrostMode?.isOn == true)
        rearDefroster.visibility = if (hvacSettings.rearDefrostMode?.isAvailable == true) View.VISIBLE else View.INVISIBLE
    }

}
