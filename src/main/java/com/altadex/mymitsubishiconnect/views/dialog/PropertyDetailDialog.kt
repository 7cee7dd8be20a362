/*
 * Shows the details of one vehicle health property in a bottom sheet. A factory fills the fields
 * through the secondary constructor, and onCreate closes any instance whose property is unset.
 * onViewCreated then calls bindViews, which fills the header texts and the tire pressure grid and
 * may swap the value text for one of three gauge views. onActivityCreated and the first onResume
 * adjust the dialog window and the sheet frame, and each dismissal calls the callback given to the
 * factory.
 */
package com.altadex.mymitsubishiconnect.views.dialog

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.FragmentManager

import com.valrira.atsp.service.model.property.VehicleHealthProperty
import com.valrira.atsp.service.model.property.enums.TirePosition
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.ui.customviews.CruisingRangeView
import com.altadex.mymitsubishiconnect.ev.ui.customviews.FuelEconomyView
import com.altadex.mymitsubishiconnect.ev.ui.customviews.PneRangeVHRDetailView
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.model.VHRItemEnum
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.extensions.getAvailRangeValue
import com.altadex.mymitsubishiconnect.extras.extensions.getUnitLabel
import com.altadex.mymitsubishiconnect.extras.extensions.isRxCruisingRange
import com.altadex.mymitsubishiconnect.sections.vhr.VHRDataBuilder
import com.altadex.mymitsubishiconnect.views.MMCTextView


/**
 * Bottom sheet showing one vehicle health property: icon, title, value and unit, plus tire
 * pressures or a custom gauge when the property calls for one. State lives in fields only, so an
 * instance rebuilt by the framework through the no-arg constructor (a turn, a process restore) has
 * none of it and closes itself instead of showing an empty sheet.
 */
class PropertyDetailDialog() : BottomSheetDialogFragment() {

    /**
     * These view fields are filled by bindViews and stay null before it runs; an id the layout
     * lacks also leaves its field null, which is why every use goes through ?.
     */
    private var containerLayout: LinearLayout? = null
    private var iconView: ImageView? = null
    private var titleText: MMCTextView? = null
    private var valueText: MMCTextView? = null
    private var unitText: MMCTextView? = null
    private var noteText: MMCTextView? = null
    private var closeButton: MMCTextView? = null

    // Tire pressure views
    private var tirePressureRowLeft: LinearLayout? = null
    private var tirePressureRowRight: LinearLayout? = null
    private var frontLeftText: MMCTextView? = null
    private var frontRightText: MMCTextView? = null
    private var rearLeftText: MMCTextView? = null
    private var rearRightText: MMCTextView? = null
    private var tirePressureUnitText: MMCTextView? = null

    /**
     * These content fields are set only by the secondary constructor; with their defaults, an
     * instance rebuilt by the framework has a null property, which is what onCreate checks.
     */
    private var icon: Drawable? = null
    private var title: String? = null
    private var value: String? = null
    private var unit: String? = null
    private var showNote: Boolean = true
    private var distance: String = ""
    /**
     * Makes removeSheetBackground run on the first onResume only, not on every later return to the
     * foreground.
     */
    private var wasShown = false
    /**
     * White means "no override": bindViews applies valueColor only when it differs from
     * Color.WHITE, so the layout's own text color stays otherwise.
     */
    private var valueColor: Int = Color.WHITE
    private var onDismissCallback: (() -> Unit)? = null
    private var property: VehicleHealthProperty? = null
    private var customViewContainer: LinearLayout? = null
    /**
     * Used only to add a distance unit to the fuel level gauge; when it is null, that gauge gets
     * an empty distance.
     */
    private var dataBuilder: VHRDataBuilder? = null

    /**
     * Delegates to the no-arg constructor, then copies each argument into a field; nothing goes
     * into the arguments Bundle, so none of it survives recreation.
     */
    constructor(
        icon: Drawable?,
        title: String?,
        value: String?,
        unit: String?,
        showNote: Boolean,
        valueColor: Int,
        property: VehicleHealthProperty,
        dataBuilder: VHRDataBuilder?,
        onDismiss: (() -> Unit)?
    ) : this() {
        this.icon = icon
        this.title = title
        this.value = value
        this.unit = unit
        this.showNote = showNote
        this.onDismissCallback = onDismiss
        this.valueColor = valueColor
        this.property = property
        this.dataBuilder = dataBuilder
    }

    companion object {

        /**
         * Marked JvmStatic so Java can call PropertyDetailDialog.newInstance without going through
         * Companion; it forwards every argument unchanged to create.
         */
        @JvmStatic
        fun newInstance(
            icon: Drawable?,
            title: String?,
            value: String?,
            unit: String?,
            showNote: Boolean,
            valueColor: Int,
            property: VehicleHealthProperty,
            dataBuilder: VHRDataBuilder?,
            onDismiss: (() -> Unit)?
        ): PropertyDetailDialog = create(icon, title, value, unit, showNote, valueColor, property, dataBuilder, onDismiss)

        fun create(
            icon: Drawable?,
            title: String?,
            value: String?,
            unit: String?,
            showNote: Boolean,
            valueColor: Int,
            property: VehicleHealthProperty,
            dataBuilder: VHRDataBuilder?,
            onDismiss: (() -> Unit)?
        ): PropertyDetailDialog {
            return PropertyDetailDialog(icon, title, value, unit, showNote, valueColor, property, dataBuilder, onDismiss)
        }
    }

    /**
     * Uses a fixed tag, so findFragmentByTag with this string finds the shown sheet.
     */
    fun showDialog(fragmentManager: FragmentManager) {
        show(fragmentManager, "PropertyDetailDialog")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the factories set the property; the framework's rebuilt instance has no content.
        if (property == null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.property_detail_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    /**
     * The dialog already exists here because it is built before onCreateView, so its window can be
     * changed; a dim amount of 0 leaves the screen behind undimmed.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // No dim behind the sheet; custom window animation
        dialog?.window?.setDimAmount(0.0f)
        dialog?.window?.attributes?.windowAnimations = R.style.BottomSheetAnimation
    }

    /**
     * Runs after super on every dismissal path: the close button, a swipe down or a back press.
     */
    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback?.invoke()
    }

    override fun onResume() {
        super.onResume()
        if (!wasShown) {
            wasShown = true
            removeSheetBackground()
        }
    }

    /**
     * BottomSheetDialogFragment creates a BottomSheetDialog, so the cast holds; the method returns
     * quietly if the sheet frame is not found and otherwise clears the frame's background, so only
     * the inflated layout's own drawing shows.
     */
    private fun removeSheetBackground() {
        val bottomSheetDialog = dialog as BottomSheetDialog
        val sheet = bottomSheetDialog.findViewById<FrameLayout>(zendesk.commonui.R.id.design_bottom_sheet) ?: return
        sheet.background = null
    }

    /**
     * Looks up all views first, then sets typefaces, tire pressures and header texts, and finally
     * any gauge, so each gauge branch can hide the value text that was filled just before.
     */
    private fun bindViews() {
        containerLayout = view?.findViewById(R.id.circularBackground)
        iconView = view?.findViewById(R.id.iconImageView)
        titleText = view?.findViewById(R.id.titleText)
        valueText = view?.findViewById(R.id.valueText)
        unitText = view?.findViewById(R.id.unitText)
        noteText = view?.findViewById(R.id.noteText)
        closeButton = view?.findViewById(R.id.closeButton)

        frontLeftText = view?.findViewById(R.id.frontLeftText)
        frontRightText = view?.findViewById(R.id.frontRightText)
        rearLeftText = view?.findViewById(R.id.rearLeftText)
        rearRightText = view?.findViewById(R.id.rearRightText)
        tirePressureUnitText = view?.findViewById(R.id.tirePressureUnit)
        tirePressureRowLeft = view?.findViewById(R.id.tirePressureRowLeft)
        tirePressureRowRight = view?.findViewById(R.id.tirePressureRowRight)
        customViewContainer = view?.findViewById(R.id.customViewContainer)

        // Bold italic for all texts except the unit
        titleText?.setTypeface(null, Typeface.BOLD_ITALIC)
        valueText?.setTypeface(null, Typeface.BOLD_ITALIC)
        unitText?.setTypeface(null, Typeface.NORMAL)
        noteText?.setTypeface(null, Typeface.BOLD_ITALIC)
        closeButton?.setTypeface(null, Typeface.BOLD_ITALIC)

        // Handle tire pressure data
        bindTirePressure()

        // With a null icon, the image the layout declares stays.
        icon?.let { iconView?.setImageDrawable(it) }
        titleText?.text = title ?: ""
        valueText?.text = value ?: ""
        unitText?.text = unit ?: ""
        // When distance is empty, the note keeps the text the layout gives it and is only shown or
        // hidden.
        if (showNote) {
            noteText?.visibility = View.VISIBLE
            if (distance.isNotEmpty()) noteText?.text = distance
        } else {
            noteText?.visibility = View.GONE
        }
        if (valueColor != Color.WHITE) {
            valueText?.setTextColor(valueColor)
        }
        closeButton?.setOnClickListener { dismiss() }

        // Handle custom views
        if (property?.key.equals("cruisingRangeSecond", true) && property?.cruisingRangeWithAC != null) {
            valueText?.visibility = View.GONE
            customViewContainer?.visibility = View.VISIBLE
            customViewContainer?.let { container ->
                container.removeAllViews()
                // Shows the already formatted value string, not property.value.
                val htrView = PneRangeVHRDetailView(container.context, null)
                htrView.setText(value ?: "")
                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Aligns the gauge with the bottom of the container instead of its top.
                params.gravity = Gravity.BOTTOM
                container.addView(htrView, params)
            }
        }
        if (property?.key.equals(VHRItemEnum.FUEL_ECONOMY_SCORE.key, true)) {
            valueText?.visibility = View.GONE
            customViewContainer?.visibility = View.VISIBLE
            customViewContainer?.let { container ->
                container.removeAllViews()
                val fuelView = FuelEconomyView(container.context, null)
                // A value that is null or not a whole number becomes a rating of 0: "4" gives 4,
                // but "4.5" gives 0.
                fuelView.updateRating(property?.value?.toIntOrNull() ?: 0)
                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.gravity = Gravity.BOTTOM
                container.addView(fuelView, params)
            }
        }
        // The let with == true turns a null property into false, so the branch needs both a
        // matching key and isRxCruisingRange.
        if (property?.key.equals(VHRItemEnum.FUEL_LEVEL.key, true) && property?.let { it.isRxCruisingRange } == true) {
            valueText?.visibility = View.GONE
            customViewContainer?.visibility = View.VISIBLE
            customViewContainer?.let { container ->
                container.removeAllViews()
                val cruisingView = CruisingRangeView(container.context, null)
                // Parsed the same way as the fuel economy rating: a value that is not a whole
                // number gives 0.
                val cruisingRange = property?.value?.toIntOrNull() ?: 0
                cruisingView.setProcess(cruisingRange)

                // Distance text formatted by the data builder, empty without one
                val formattedDistance = dataBuilder?.let {
                    // A null available range is passed on as an empty string, so
                    // appendDistanceUnit always gets text.
                    val distanceValue = property?.getAvailRangeValue() ?: ""
                    it.appendDistanceUnit(distanceValue)
                }
                cruisingView.setDistance(formattedDistance ?: "")

                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.gravity = Gravity.BOTTOM
                container.addView(cruisingView, params)
            }
        }
    }

    private fun bindTirePressure() {
        // Only show tire pressure views if tire pressure data exists
        if (property?.tirePressureList?.isNotEmpty() == true) {
            // Show rows
            tirePressureRowLeft?.visibility = View.VISIBLE
            tirePressureRowRight?.visibility = View.VISIBLE
            tirePressureUnitText?.visibility = View.VISIBLE

            // With no selected vehicle, this returns after the rows were made visible, so they
            // show the layout's default texts and no unit.
            val vehicle = AppData.getInstance().selectedVehicle ?: return
            // Set pressure unit
            tirePressureUnitText?.text = vehicle.getUnitLabel(context, property!!.tirePressureUnit)

            // Set tire pressure values
            property?.tirePressureList?.forEach { pressure ->
                when (pressure.tirePosition) {
                    TirePosition.FrontLeftTire -> {
                        frontLeftText?.text = pressure.value
                        if (pressure.isWarning) {
                            frontLeftText?.setTextColor(Color.RED)
                        }
                    }
                    TirePosition.FrontRightTire -> {
                        frontRightText?.text = pressure.value
                        if (pressure.isWarning) {
                            frontRightText?.setTextColor(Color.RED)
                        }
                    }
                    TirePosition.RearLeftTire -> {
                        rearLeftText?.text = pressure.value
                        if (pressure.isWarning) {
                            rearLeftText?.setTextColor(Color.RED)
                        }
                    }
                    TirePosition.RearRightTire -> {
                        rearRightText?.text = pressure.value
                        if (pressure.isWarning) {
                            rearRightText?.setTextColor(Color.RED)
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    interface PropertyDialogInterface {
        fun canDismiss(): Boolean
    }
}
