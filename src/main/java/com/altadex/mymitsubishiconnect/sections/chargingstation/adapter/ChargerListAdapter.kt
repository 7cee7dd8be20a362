/*
 * Shows each ChargingPoint as a RecyclerView row with a label built from its type and rated power,
 * plus its available and total charger counts. The available count is coloured by how many
 * chargers are free. compactLayout chooses between two row layouts when rows are inflated.
 * ChargerItemHolder looks up the four views once per inflated row, so binding only sets text, the
 * icon and a colour.
 */
package com.altadex.mymitsubishiconnect.sections.chargingstation.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.valrira.atsp.service.model.ev.charging.ChargingPoint
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.extensions.isRatedPowerPositive
import com.altadex.mymitsubishiconnect.views.MMCTextView

class ChargerListAdapter(
    private val context: Context,
    private val chargingPointsList: List<ChargingPoint>,
    private val compactLayout: Boolean
) : RecyclerView.Adapter<ChargerListAdapter.ChargerItemHolder>() {

    /**
     * Both layouts must contain all four view ids that ChargerItemHolder looks up, because the
     * holder is the same for either layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ChargerItemHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(
            if (compactLayout) R.layout.item_charging_station_charger_list else R.layout.item_charging_station_option,
            parent,
            false
        )
        return ChargerItemHolder(view)
    }

    override fun onBindViewHolder(holder: ChargerItemHolder, i: Int) {
        val cp: ChargingPoint = chargingPointsList[i]
        val available = cp.availableCharger
        val total = cp.totalCharger
        val label = formatPointLabel(cp)

        holder.typeLabel.text = label
        holder.availableCount.text = available.toString()
        holder.totalCount.text = total.toString()

        holder.icon.setImageResource(R.drawable.ic_stat_charger)

        // Red when nothing is free, orange up to half free, green otherwise
        when {
            available == 0 -> holder.availableCount.setTextColor(Color.RED)
            // total * 0.5 is a Double, so odd totals compare exactly: with total 4, available 2 is
            // orange and 3 is green; with total 3, available 1 is orange and 2 is green.
            available > 0 && available <= total * 0.5 -> holder.availableCount.setTextColor(context.getColor(R.color.stationOrange))
            else -> holder.availableCount.setTextColor(Color.GREEN)
        }
    }

    override fun getItemCount(): Int {
        return chargingPointsList.size
    }

    /**
     * With type "CCS" and a positive ratedPower of 50, the label is "CCS : 50" followed by the kw
     * string; if rated power is not positive, it stays "CCS : ".
     */
    private fun formatPointLabel(cp: ChargingPoint): String {
        var base = cp.type+" : "

        if (cp.isRatedPowerPositive()) {
            base += cp.ratedPower
            base += context.getString(R.string.kw)
        }

        return base
    }

    /**
     * Holds the views found once at inflation, so recycled rows are rebound without repeating the
     * lookups.
     */
    inner class ChargerItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView
        val typeLabel: MMCTextView

        val availableCount: MMCTextView
        val totalCount: MMCTextView

        init {
            icon = view.findViewById<ImageView>(R.id.charger_type_icon)
            typeLabel = view.findViewById<MMCTextView>(R.id.charger_type)
            availableCount = view.findViewById<MMCTextView>(R.id.charger_available_count)
            totalCount = view.findViewById<MMCTextView>(R.id.charger_total_count)
        }
    }
}
