/*
 * RecyclerView adapter for route plan rows: each row shows the destination, the scheduled date
 * formatted for the vehicle, and a temperature line built from the selected vehicle's remote AC
 * operation config. The adapter holds the caller's own mutable list; getRoutePlans returns that
 * same reference, and removeAt changes it and notifies the view. A tap is forwarded as the
 * holder's position at the moment of the tap.
 */
package com.altadex.mymitsubishiconnect.sections.smartrouteplanner

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.valrira.atsp.service.model.Vehicle
import com.valrira.atsp.service.model.property.ClimateProperty
import com.valrira.atsp.service.model.property.Units
import com.valrira.atsp.service.model.smartrouteplanner.RoutePlan
import com.valrira.comms.protocol.mqtt.VehicleOperation
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.DateTimeFormat
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt
import com.altadex.mymitsubishiconnect.extras.extensions.toIntOrZero
import com.altadex.mymitsubishiconnect.extras.formatForVehicle
import com.altadex.mymitsubishiconnect.share.utils.TextUtils
import com.altadex.mymitsubishiconnect.views.MMCTextView

/**
 * Lists route plans, showing at most the first 10 of routePlanList. callBack receives the tapped
 * row's current position in routePlanList.
 */
class SyraNixPlannerAdapter(
    private val context: Context,
    private val routePlanList: MutableList<RoutePlan>,
    private val callBack: (Int) -> Unit
) :
    RecyclerView.Adapter<SyraNixPlannerAdapter.SyraNixPlannerItemHolder>() {

    /**
     * Picks the position map for the vehicle's temperature unit, using
     * ClimateProperty.DEFAULT_UNIT when the country has no config. Any other unit, or a missing
     * config key, gives null.
     */
    private fun getClimatePositionMap(
        vehicle: Vehicle,
        operation: VehicleOperation
    ): Map<String, Int>? {
        // The unit comes from the country's temperatureUnit, or from DEFAULT_UNIT when there is
        // none, and selects the Celsius or Fahrenheit config key. The as? cast checks only that
        // the value is a Map, because generic element types are erased at runtime.
        return when (val unit = with(VehicleExt) { vehicle.getCountryEnum() }.countryConfig?.temperatureUnit
            ?: ClimateProperty.DEFAULT_UNIT) {
            Units.TemperatureUnit.Celsius -> operation.config["climate_pos_map_cel"] as? Map<String, Int>
            Units.TemperatureUnit.Fahrenheit -> operation.config["climate_pos_map_fah"] as? Map<String, Int>
            else -> {
                null
            }
        }
    }

    /**
     * Of its three parameters, only position is used: it is passed to callBack.
     */
    private fun handleItemClick(
        view: SyraNixPlannerAdapter,
        position: Int,
        clickedView: View?
    ) {
        callBack.invoke(position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SyraNixPlannerAdapter.SyraNixPlannerItemHolder {
        return SyraNixPlannerItemHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_smart_route_planner_list_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // The list is capped for display: 14 plans give 10 rows, and 3 plans give 3 rows.
        return if (routePlanList.size >= 10) 10 else routePlanList.size
    }

    override fun onBindViewHolder(holder: SyraNixPlannerItemHolder, position: Int) {
        // Position is always below the capped count, so the index stays inside routePlanList.
        val item = routePlanList[position]
        holder.destinationView.text = item.destinationName
        holder.dateView.text = item.scheduledDateInMillis.formatForVehicle(DateTimeFormat.DATETIME)
        val vehicle = AppData.getInstance().selectedVehicle
        // The remote AC operation holds the config maps and the default temperature used below.
        val operation = vehicle.getOperation(RemoteOperationConstants.OperationName.RemoteAC.toString())
        with(VehicleExt) {
            val unit = vehicle.getCountryEnum().countryConfig?.temperatureUnit
                ?: ClimateProperty.DEFAULT_UNIT
            val tmpUnit = context.getString(Utility.getTemperatureUnitStringRes(unit))
            val frontTemperature = item.frontTemperature
            // A null or empty front temperature shows the no-temperature label, "--" and the unit,
            // in gray, with a gray icon tint.
            if (frontTemperature.isNullOrEmpty()) {
                holder.temperatureView.text =
                    context.getString(R.string.key_atsp_trips_get_hvacstatus_no_temperature) + "\t\t--" + tmpUnit
                holder.temperatureView.setTextColor(context.getColor(R.color.gray2))
                holder.iconView.setColorFilter(context.getColor(R.color.gray2), PorterDuff.Mode.SRC_IN)
            } else {
                // The inverted map is keyed by the integer setting value, so the stored front
                // temperature string is parsed with toIntOrZero before each lookup.
                val climateSettingsMap: Map<Int, String> = vehicle.getInvertedClimateMap(operation)
                // Up to two climate levels show the default temperature, otherwise the setting's label
                val hvacStatus: Any? = if (vehicle.getClimateMapSize(operation) <= 2) {
                    operation.config["climate_default_temperature"]
                } else {
                    // With no position map for the unit, the labels are empty and hvacStatus
                    // becomes "". That is not null, so the row shows the temperature label
                    // followed only by the unit.
                    val climateLabels = vehicle.buildPositionLabels(
                        getClimatePositionMap(vehicle, operation) ?: emptyMap()
                    )
                    if (climateLabels.isEmpty()) {
                        ""
                    } else if (climateLabels.indexOf(climateSettingsMap[frontTemperature.toIntOrZero()]) == 0 &&
                        vehicle.isClimateShowHiLo()
                    ) {
                        // The first label is shown as the Low string, but only when the vehicle
                        // shows Hi/Lo.
                        context.getString(R.string.key_atsp_remoteac_part1_low)
                    } else if (climateLabels.indexOf(climateSettingsMap[frontTemperature.toIntOrZero()]) == climateLabels.size - 1 &&
                        vehicle.isClimateShowHiLo()
                    ) {
                        // The last label is shown as the Hi string, under the same Hi/Lo
                        // condition.
                        context.getString(R.string.key_atsp_remoteac_part2_hi)
                    } else {
                        // A setting value missing from the inverted map gives null here, which
                        // leads to the gray no-temperature text below.
                        climateSettingsMap[frontTemperature.toIntOrZero()]
                    }
                }
                // A null status, whether from a missing default temperature or a failed lookup, is
                // shown exactly like an empty front temperature.
                if (hvacStatus == null) {
                    holder.temperatureView.text =
                        context.getString(R.string.key_atsp_trips_get_hvacstatus_no_temperature) + "\t\t--" + tmpUnit
                    holder.temperatureView.setTextColor(context.getColor(R.color.gray2))
                    holder.iconView.setColorFilter(
                        context.getColor(R.color.gray2),
                        PorterDuff.Mode.SRC_IN
                    )
                } else if (hvacStatus != context.getString(R.string.key_atsp_remoteac_part1_low) && hvacStatus != context.getString(
                        R.string.key_atsp_remoteac_part2_hi
                    )
                ) {
                    // When the selected vehicle's country config has isPhoneNumberLocal true, the
                    // value is passed through formatNumericString with the pattern "0.##".
                    // Otherwise it is shown as it stands.
                    if (AppData.getInstance().selectedVehicle?.getCountryEnum()?.countryConfig?.isPhoneNumberLocal == true) {
                        val formattedStatus = TextUtils.formatNumericString(hvacStatus.toString(), "0.##")
                        val conditionalText1 =
                            context.getString(R.string.key_atsp_trips_get_hvacstatus_temperature) + "\t\t$formattedStatus$tmpUnit"
                        holder.temperatureView.text = conditionalText1
                    } else {
                        val conditionalText1 =
                            context.getString(R.string.key_atsp_trips_get_hvacstatus_temperature) + "\t\t$hvacStatus$tmpUnit"
                        holder.temperatureView.text = conditionalText1
                    }
                    // Only the numeric branches set colors explicitly, so a recycled holder gets
                    // its gray or dark tint reset here.
                    holder.temperatureView.setTextColor(context.getColor(R.color.onix))
                    holder.iconView.setColorFilter(context.getColor(R.color.onix), PorterDuff.Mode.SRC_IN)
                } else {
                    // Low and Hi are shown without a unit, and this branch sets no colors, so the
                    // text and icon keep whatever tint the holder was last given.
                    val temperatureText1 =
                        context.getString(R.string.key_atsp_trips_get_hvacstatus_temperature) + "\t\t$hvacStatus"
                    holder.temperatureView.text = temperatureText1
                }
            }
        }
        // The holder's position is read at the tap, as rows below a removed one keep their holders.
        holder.rootLayout.setOnClickListener { view ->
            handleItemClick(
                this@SyraNixPlannerAdapter,
                holder.adapterPosition,
                view
            )
        }
    }

    /**
     * Returns the live backing list, not a copy, so changes made through it are seen by the
     * adapter.
     */
    fun getRoutePlans(): MutableList<RoutePlan> {
        return routePlanList
    }

    /**
     * Child views are looked up once per holder and reused on every bind.
     */
    inner class SyraNixPlannerItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val destinationView: MMCTextView = itemView.findViewById(R.id.itemHeadingText)
        val dateView: MMCTextView = itemView.findViewById(R.id.itemSubHeadingText)
        val temperatureView: MMCTextView = itemView.findViewById(R.id.itemSmallSubHeadingText)
        val iconView: ImageView = itemView.findViewById(R.id.itemLeadingIcon)
        val rootLayout: RelativeLayout = itemView.findViewById(R.id.item_frame)
    }
    /**
     * The position must be valid in routePlanList. notifyItemRemoved shifts the later rows, and
     * their click listeners report the new positions because they read adapterPosition at tap
     * time.
     */
    fun removeAt(position: Int) {
        routePlanList.removeAt(position)
        notifyItemRemoved(position)
    }
}
