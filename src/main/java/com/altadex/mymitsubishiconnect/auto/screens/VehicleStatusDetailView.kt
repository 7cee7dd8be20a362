/*
 * Builds the Android Auto detail screen for one vehicle health item. On construction it inflates a
 * layout and fills in the header icon, status and title. It then picks the description content
 * from the property's key, or from its range or score data. Last, it fills in the four tire
 * pressure values when the property carries them. Door, hood/trunk and window texts come from
 * mappers that return tag strings; each tag becomes a resource key, and at most the first two are
 * shown, one per line.
 */
package com.altadex.mymitsubishiconnect.auto.screens

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valrira.atsp.service.model.property.VehicleHealthProperty
import com.valrira.atsp.service.model.property.enums.TirePosition
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.auto.extras.AutoConstants
import com.altadex.mymitsubishiconnect.ev.ui.customviews.CruisingRangeView
import com.altadex.mymitsubishiconnect.ev.ui.customviews.FuelEconomyView
import com.altadex.mymitsubishiconnect.ev.ui.customviews.PneRangeVHRAutoView
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.model.VHRItemEnum
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt
import com.altadex.mymitsubishiconnect.extras.extensions.getAvailRangeValue
import com.altadex.mymitsubishiconnect.extras.extensions.isRxCruisingRange
import com.altadex.mymitsubishiconnect.sections.vhr.VHRDataBuilder
import com.altadex.mymitsubishiconnect.sections.vhr.VHRDoorStatusMapper
import com.altadex.mymitsubishiconnect.sections.vhr.VHRWindowStatusMapper
import com.altadex.mymitsubishiconnect.tools.DLog
import java.util.Locale

/**
 * Keeps the builder and property for the whole screen; the base section supplies mainCarContext()
 * for views, strings and night-mode checks.
 */
class VehicleStatusDetailView(
    mainCarActivity: MainCarActivity,
    private val vhrDataBuilder: VHRDataBuilder,
    private val vehicleHealthProperty: VehicleHealthProperty
) : AutoSection(mainCarActivity) {

    init {
        // The whole screen is built here, once, so it shows the property as it was at
        // construction. The constructor properties are already set at this point, and
        // tirePressureTextColor is a getter, so reading it during init is fine.
        showView()
    }

    /**
     * Each tag becomes a lookup key by turning hyphens into underscores and upper-casing with
     * Locale.ROOT, so "a-b" looks up "A_B".
     */
    private fun getDoorStatus(): String {
        val doorTags = VHRDoorStatusMapper(vehicleHealthProperty).doorStatusTags
        // With three or more tags only the first two are shown; with no tags the result is an
        // empty string.
        return if (doorTags.size > 1) {
            val firstDoor = vhrDataBuilder.getStringByKey(doorTags[0].replace("-", "_").uppercase(Locale.ROOT))
            val secondDoor = vhrDataBuilder.getStringByKey(doorTags[1].replace("-", "_").uppercase(Locale.ROOT))
            "$firstDoor\n$secondDoor"
        } else if (doorTags.size == 1) {
            vhrDataBuilder.getStringByKey(doorTags[0].replace("-", "_").uppercase(Locale.ROOT))
        } else {
            ""
        }
    }

    /**
     * Uses the same key rule and two-line limit as getDoorStatus, but reads the mapper's
     * hood/trunk tags instead.
     */
    private fun getHoodTrunkStatus(): String {
        val hoodTrunkTags = VHRDoorStatusMapper(vehicleHealthProperty).hoodTrunkStatusTags
        return if (hoodTrunkTags.size > 1) {
            val firstTrunk = vhrDataBuilder.getStringByKey(hoodTrunkTags[0].replace("-", "_").uppercase(Locale.ROOT))
            val secondTrunk = vhrDataBuilder.getStringByKey(hoodTrunkTags[1].replace("-", "_").uppercase(Locale.ROOT))
            "$firstTrunk\n$secondTrunk"
        } else if (hoodTrunkTags.size == 1) {
            vhrDataBuilder.getStringByKey(hoodTrunkTags[0].replace("-", "_").uppercase(Locale.ROOT))
        } else {
            ""
        }
    }

    /**
     * Read again on each access, so it follows the night mode in effect at that moment: white at
     * night, black otherwise.
     */
    private val tirePressureTextColor: Int
        get() = if (AutoConstants.isNightMode(mainCarContext())) Color.WHITE else Color.BLACK

    private fun getValueProperty(property: VehicleHealthProperty): String {
        // A null display value becomes an empty string, so the caller never gets null.
        var text = vhrDataBuilder.getDisplayValue(property, false, true) ?: ""
        // Only for the "intTemp" key with preferred language "es_ES" is the decimal point turned
        // into a comma, so "21.5" becomes "21,5"; every other key and language is returned
        // unchanged.
        if (Utility.getPreferredLanguage(mainCarContext(), "") == "es_ES" && property.key == "intTemp") {
            text = text.replace(".", ",")
        }
        return text
    }

    private fun getWindowsStatus(): String {
        val windowTags = VHRWindowStatusMapper(vehicleHealthProperty).getWindowStatuses()
        // Acts as the cut-off: more than one tag gives two lines, exactly one gives a single line,
        // and none gives "".
        val showHigherRatedViews = 1
        return if (windowTags.size > showHigherRatedViews) {
            val firstWindow = vhrDataBuilder.getStringByKey(windowTags[0].replace("-", "_").uppercase(Locale.ROOT))
            val secondWindow = vhrDataBuilder.getStringByKey(windowTags[1].replace("-", "_").uppercase(Locale.ROOT))
            val line = "\n"
            firstWindow + line + secondWindow
        } else if (windowTags.size == showHigherRatedViews) {
            vhrDataBuilder.getStringByKey(windowTags[0].replace("-", "_").uppercase(Locale.ROOT))
        } else {
            ""
        }
    }

    /**
     * The view's height is unknown until layout, so the size is worked out in a one-shot global
     * layout callback, not right away.
     */
    private fun setAutoTextSize(largestTextView: TextView) {
        largestTextView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The size is 10% of the view's pixel height: a 300 px tall view gets 30 px text.
                var textSize = 0.1f * largestTextView.height
                // Short views get a floor: a 120 px view would give 12 px, which is raised to 16
                // px.
                if (textSize < 16) {
                    textSize = 16f // Set minimum text size if calculated is found too small
                }
                largestTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                // Removing the listener makes it run once; otherwise it would run again on every
                // later layout pass.
                largestTextView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun showView() {
        mainCarContext().carUiController.statusBarController.setTitle(mainCarContext().getString(R.string.diagnostics))
        // Inflated with no parent; the view is attached later by setContentView.
        val view = mainCarContext().layoutInflater.inflate(R.layout.vhr_detailed_view_layout, null)
        val header = view.findViewById<ImageView>(R.id.detail_item_header)
        val status = view.findViewById<TextView>(R.id.detail_item_status)
        val maintenanceTitle = view.findViewById<TextView>(R.id.maintenance_status_title)
        val maintenanceDescription = view.findViewById<TextView>(R.id.maintenance_status_description)
        val pneRangeLayout = view.findViewById<LinearLayout>(R.id.pneRangeLayout)

        // Looked up as nullable and used with safe calls, so the tire code tolerates a layout
        // without these ids.
        val frontLeftValue = view.findViewById<TextView?>(R.id.fl_value)
        val frontRightValue = view.findViewById<TextView?>(R.id.fr_value)
        val rearLeftValue = view.findViewById<TextView?>(R.id.rl_value)
        val rearRightValue = view.findViewById<TextView?>(R.id.rr_value)

        val frontsLayout = view.findViewById<LinearLayout?>(R.id.fronts_layout)
        val rearsLayout = view.findViewById<LinearLayout?>(R.id.rears_layout)
        val frontsLayoutTitle = view.findViewById<TextView?>(R.id.fronts_layout_title)

        // This icon uses the current night mode; it is set again below with night mode off when
        // tire pressures exist.
        header.setImageDrawable(
            vhrDataBuilder.getIconWithWhite(
                header.context,
                vehicleHealthProperty,
                AutoConstants.isNightMode((mainCarContext()))
            )
        )
        status.text = vhrDataBuilder.getDisplayValue(
            vehicleHealthProperty,
            vehicleHealthProperty.isWarning,
            false
        )
        maintenanceTitle.text = vhrDataBuilder.getTitle(vehicleHealthProperty)
        // May be null; a null or empty value sends the code to the display-value branch below.
        var maintenanceText = vhrDataBuilder.getValueText(vehicleHealthProperty)

        if (maintenanceText?.isNotEmpty() == true) {
            // The key checks ignore case. Each compares the same key to a different string, so at
            // most one of the overrides below applies.
            val isTimeToService = vehicleHealthProperty.key.equals("timeToServc", ignoreCase = true)
            val isDriveToNextService = vehicleHealthProperty.key.equals("driveToNxtServc", ignoreCase = true)
            val isLowOrHighFuel = vehicleHealthProperty.key.equals("lowFuelWarn", ignoreCase = true)
            val isDoorKey = vehicleHealthProperty.key.equals("doorStatus", ignoreCase = true)
            val isTrunkKey = vehicleHealthProperty.key.equals("hoodTrunk", ignoreCase = true)
            val isWindowsKey = vehicleHealthProperty.key.equals("windowStatus", ignoreCase = true)
            val isIgst = vehicleHealthProperty.key.equals("igst", ignoreCase = true)
            val isSpd = vehicleHealthProperty.key.equals("spd", ignoreCase = true)
            val isFuelLEvel = vehicleHealthProperty.key.equals("fuelLevel", ignoreCase = true)

            // Fills the "${value}" placeholder with the months text, but only when not warning;
            // the !! throws if the builder returns null.
            if (isTimeToService && !vehicleHealthProperty.isWarning) {
                maintenanceText = maintenanceText?.replace("\${value}", vhrDataBuilder.getMonthsText(vehicleHealthProperty)!!)
            }

            // Same placeholder fill with the drive-to-service text, again only when not warning.
            if (isDriveToNextService && !vehicleHealthProperty.isWarning) {
                maintenanceText = maintenanceText?.replace("\${value}", vhrDataBuilder.getDriveToServiceText(vehicleHealthProperty)!!)
            }

            // Fills the placeholder for the fuel warning key, whether or not it is warning.
            if (isLowOrHighFuel) {
                maintenanceText = maintenanceText?.replace("\${value}", vhrDataBuilder.getFuelLevelText(vehicleHealthProperty)!!)
            }

            // For the fuel level key the template is dropped and the fuel level text is used as
            // is.
            if (isFuelLEvel) {
                maintenanceText = vhrDataBuilder.getFuelLevelText(vehicleHealthProperty)
            }

            // Door, hood/trunk and window keys drop the template and use the mapper-based two-line
            // text instead.
            if (isDoorKey) {
                maintenanceText = getDoorStatus()
            }

            if (isTrunkKey) {
                maintenanceText = getHoodTrunkStatus()
            }

            if (isWindowsKey) {
                maintenanceText = getWindowsStatus()
            }

            // Ignition and speed keys show the raw display value, with the Spanish decimal rule
            // from getValueProperty.
            if (isIgst || isSpd) {
                maintenanceText = getValueProperty(vehicleHealthProperty)
            }

            maintenanceDescription.text = maintenanceText
        } else {
            // The default text is the display value; a vehicle health item replaces it with one of
            // two fixed strings.
            var displayText =
                vhrDataBuilder.getDisplayValue(vehicleHealthProperty, vehicleHealthProperty.isWarning, true)
            if (vehicleHealthProperty.isVehicleHealth) {
                displayText = if (!vehicleHealthProperty.isVehicleHealthHaveIssue) {
                    mainCarContext().getString(R.string.vehicle_health_no_problems_detected) ?: ""
                } else {
                    mainCarContext().getString(R.string.vehicle_health_view_details) ?: ""
                }
            }
            // When both cruising ranges are present, the range view is shown in place of the
            // description text.
            if (vehicleHealthProperty.cruisingRange != null && vehicleHealthProperty.cruisingRangeWithAC != null) {
                maintenanceDescription.visibility = View.GONE
                pneRangeLayout.visibility = View.VISIBLE

                val pneRangeVHRAutoView = PneRangeVHRAutoView(context = pneRangeLayout.context)
                pneRangeVHRAutoView.setText(displayText)
                val layoutParam = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParam.gravity = Gravity.CENTER_HORIZONTAL
                pneRangeLayout.addView(pneRangeVHRAutoView, layoutParam)

            } else if(vehicleHealthProperty.key.equals(VHRItemEnum.FUEL_ECONOMY_SCORE.key, true)) {
                // For the fuel economy score, any earlier children are cleared and a score view is
                // shown instead of the text.
                maintenanceDescription.visibility = View.GONE
                pneRangeLayout.visibility = View.VISIBLE
                pneRangeLayout.removeAllViews()
                val ecoScoreView = FuelEconomyView(context = pneRangeLayout.context)
                ecoScoreView.setDarkMode(AutoConstants.isNightMode((mainCarContext())))
                // The value is read as an integer; a missing or non-numeric value gives a rating
                // of 0.
                ecoScoreView.updateRating(vehicleHealthProperty.value?.toIntOrNull() ?: 0)
                val layoutParam = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParam.gravity = Gravity.BOTTOM
                pneRangeLayout.addView(ecoScoreView, layoutParam)
            } else if(vehicleHealthProperty.key.equals(VHRItemEnum.FUEL_LEVEL.key, true) && vehicleHealthProperty.isRxCruisingRange) {
                // Fuel level with cruising range data shows a range gauge instead of text.
                maintenanceDescription.visibility = View.GONE
                pneRangeLayout.visibility = View.VISIBLE
                pneRangeLayout.removeAllViews()
                val cruisingRange = CruisingRangeView(pneRangeLayout.context, null)
                cruisingRange.setDarkMode(AutoConstants.isNightMode((mainCarContext())))
                // Progress comes from the integer value (0 if it can't be parsed); the distance is
                // the available range with its unit appended, or "" if that comes back null.
                cruisingRange.setProcess(vehicleHealthProperty.value.toIntOrNull() ?: 0)
                cruisingRange.setDistance(vhrDataBuilder.appendDistanceUnit(vehicleHealthProperty.getAvailRangeValue()) ?: "")
                val layoutParam = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParam.gravity = Gravity.BOTTOM
                pneRangeLayout.addView(cruisingRange, layoutParam)
            } else {
                // Otherwise the plain display text is shown and the custom-view area is hidden.
                pneRangeLayout.visibility = View.GONE
                maintenanceDescription.visibility = View.VISIBLE
                maintenanceDescription.text = displayText
            }
        }
        // Registered before the view is attached; the listener fires after the first layout that
        // follows setContentView.
        setAutoTextSize(maintenanceDescription)
        mainCarContext().setContentView(view)

        view.findViewById<ImageButton>(R.id.btn_back_statistics).setOnClickListener {
            DLog.logDebug("clicked", "clicked")
            // Going back calls showStatusView(false) on the activity.
            mainCarContext().showStatusView(false)
        }

        val tirePressures = vehicleHealthProperty.tirePressureList

        // Items without tire pressures stop here, so the tire rows keep the state they have in the
        // layout.
        if (tirePressures.isNullOrEmpty()) {
            return
        }

        // The tire view always uses the icon with night mode off.
        header.setImageDrawable(
            vhrDataBuilder.getIconWithWhite(
                header.context,
                vehicleHealthProperty,
                false
            )
        )

        // The rows are made visible before the selected-vehicle check, so with no selected vehicle
        // they stay visible with no unit label or values.
        frontsLayout?.visibility = View.VISIBLE
        rearsLayout?.visibility = View.VISIBLE
        frontsLayoutTitle?.visibility = View.VISIBLE

        val selectedVehicle = AppData.getInstance().selectedVehicle ?: return
        frontsLayoutTitle?.text =
            with(VehicleExt) { selectedVehicle.getUnitLabel(mainCarContext(), vehicleHealthProperty.tirePressureUnit) }
        frontsLayoutTitle?.setTextColor(tirePressureTextColor)

        // Each entry writes to its own position's view, so if a position appears twice the last
        // entry wins; positions other than the four tires are ignored.
        for (prop in tirePressures) {
            when (prop.tirePosition) {
                TirePosition.FrontLeftTire -> {
                    frontLeftValue?.text = prop.value
                    // A null warning counts as no warning, so only an explicit true turns the
                    // value red.
                    if (prop.isWarning == true) {
                        frontLeftValue?.setTextColor(Color.RED)
                    } else {
                        frontLeftValue?.setTextColor(tirePressureTextColor)
                    }
                }
                TirePosition.FrontRightTire -> {
                    frontRightValue?.text = prop.value
                    if (prop.isWarning == true) {
                        frontRightValue?.setTextColor(Color.RED)
                    } else {
                        frontRightValue?.setTextColor(tirePressureTextColor)
                    }
                }
                TirePosition.RearLeftTire -> {
                    rearLeftValue?.text = prop.value
                    if (prop.isWarning == true) {
                        rearLeftValue?.setTextColor(Color.RED)
                    } else {
                        rearLeftValue?.setTextColor(tirePressureTextColor)
                    }
                }
                TirePosition.RearRightTire -> {
                    rearRightValue?.text = prop.value
                    if (prop.isWarning == true) {
                        rearRightValue?.setTextColor(Color.RED)
                    } else {
                        rearRightValue?.setTextColor(tirePressureTextColor)
                    }
                }
                else -> {}
            }
        }
    }
}
