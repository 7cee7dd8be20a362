/*
 * Shows each ChargingStation as a row with its name and its distance, converted to the distance
 * unit of the selected vehicle's country. Each row also holds a nested list of the station's
 * charging points, drawn by ChargerListAdapter in compact mode. The vehicle is read once, when the
 * adapter is built. A tap on a row passes that row's station to the optional listener.
 */
package com.altadex.mymitsubishiconnect.sections.chargingstation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.valrira.atsp.service.model.ev.charging.ChargingStation
import com.valrira.atsp.service.model.Vehicle
import com.valrira.atsp.service.model.property.Units
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt
import com.altadex.mymitsubishiconnect.share.utils.TextUtils
import com.altadex.mymitsubishiconnect.views.MMCTextView

class ChargingStationListAdapter(
    private val context: Context,
    private val chargingPointsList: List<ChargingStation>,
    private val listener: ((ChargingStation) -> Unit)?
) : RecyclerView.Adapter<ChargingStationListAdapter.ChargerItemHolder>() {
    /**
     * Read once in init, so this adapter keeps the vehicle that was selected when it was built; a
     * later change of selection does not affect its rows.
     */
    private val vehicle: Vehicle

    init {
        this.vehicle = AppData.getInstance().selectedVehicle
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ChargerItemHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_charging_station_list, parent, false)
        return ChargerItemHolder(view)
    }

    override fun onBindViewHolder(holder: ChargerItemHolder, i: Int) {
        val station = chargingPointsList[i]
        // The suffix follows the vehicle's country unit, not the station's, so the number and
        // suffix agree after conversion below.
        val distanceSuffix = context.getString(Utility.getDistanceUnitStringRes(with(VehicleExt) { vehicle.getCountryEnum() }.countryConfig.distanceUnit))
        // Any unit string other than "km", in any letter case, is treated as miles.
        val stationUnit = if (station.distanceUnit.equals("km", ignoreCase = true)) Units.DistanceUnit.KM else Units.DistanceUnit.MILES
        // Convert the station's distance into the vehicle's distance unit
        val distanceValue = with(VehicleExt) { vehicle.getCountryEnum() }.countryConfig.convertDistance(station.distance.toDouble(), stationUnit)
        // The converted value is formatted with the pattern "0.00" and the unit suffix is appended
        // directly after it.
        holder.distanceView.text = TextUtils.formatDouble(distanceValue, "0.00") + distanceSuffix
        holder.nameView.text = station.name

        // A new nested adapter is created on every bind, so a recycled row never keeps the
        // previous station's charging points.
        val adapter = ChargerListAdapter(context, station.chargingPoints, true)
        holder.chargerList.setAdapter(adapter)
        // Turns off nested scrolling so the inner list does not scroll on its own inside the outer
        // list.
        holder.chargerList.setNestedScrollingEnabled(false)

        // The listener is fixed for the whole adapter, so either every row gets a click handler or
        // none does.
        if (listener != null) {
            // The lambda captures this bind's station; rebinding a recycled row replaces the
            // handler.
            holder.clickArea.setOnClickListener(View.OnClickListener { view: View? -> listener.invoke(station) })
        }
    }

    override fun getItemCount(): Int {
        return chargingPointsList.size
    }

    inner class ChargerItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: MMCTextView
        val distanceView: MMCTextView
        val chargerList: RecyclerView
        val clickArea: FrameLayout

        init {
            nameView = view.findViewById<MMCTextView>(R.id.station_name)
            distanceView = view.findViewById<MMCTextView>(R.id.station_distance)
            chargerList = view.findViewById<RecyclerView>(R.id.charger_point_list)
            clickArea = view.findViewById<FrameLayout>(R.id.item_charger_click_area)
        }
    }
}
