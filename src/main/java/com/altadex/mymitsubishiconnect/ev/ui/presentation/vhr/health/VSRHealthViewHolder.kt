/*
 * Fills a health card with three stacked sections of vehicle health properties, or shows an error
 * text in place of them. displayData splits the incoming properties into health, status and
 * condition groups, each ordered by a fixed key list. It wraps each group in its own
 * VHRHealthItemAdapter and joins them in a ConcatAdapter, so one RecyclerView shows them in
 * sequence. The error message alone decides whether the list or the text view is visible.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.health

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.valrira.atsp.service.model.property.VehicleHealthProperty
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.VhrHealthItemBinding
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.adapter.VHRHealthItemAdapter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.model.VHRItemEnum.*
import com.altadex.mymitsubishiconnect.sections.vhr.VHRDataBuilder
import com.altadex.mymitsubishiconnect.views.expandableRecyclerView.ExpandedViewHolder

class VSRHealthViewHolder(private val context: MainActivity2?, private val healthItemBinding: VhrHealthItemBinding) :
        ExpandedViewHolder(healthItemBinding.root) {

    /**
     * Sets the display order for the first section. A property appears only if its key is listed
     * here, and this list's order, not the input order, sets the row order.
     */
    private val groupHealth = listOf(
            VEHICLE_HEALTH.key,
            ENGINE_FAIL_LAMP.key,
            ENGINE_OIL.key,
            BRAKE_FLUID.key,
            AIR_BAG.key,
            ABS.key,
            TIRE_STATUS.key,
            FUEL_LEVEL.key,
            TOTAL_RANGE.key,
            EV_RANGE.key,
            NEXT_SERVICE.key,
            RX_NEXT_SERVICE.key,
            INTERIOR_TEMP.key,
            WASHER.key,
        WATER_SEPARATOR.key,
        DPF_ALT.key,
        DPF_RSK.key,
        KOS_BATTERY.key,
        UCREA_SCR.key,
        EPB_STATUS.key,
        EPS_STATUS.key,
        ASC_STATUS.key
    )

    /**
     * Keys shown under the Status heading. Several also appear in groupHealth, so one property can
     * show in both sections.
     */
    private val groupStatus = listOf(
            FUEL_LEVEL.key,
            EV_RANGE.key,
            FUEL_ECONOMY_SCORE.key,
            DOORS_LOCK_STATUS.key,
            DOOR_STATUS.key,
            WINDOW_STATUS.key,
            DOOR_HOOD_TRUNK.key,
            IGNITION_STATUS.key,
            HEADLIGHTS.key,
            SMALL_LIGHTS.key,
            HAZARD_LIGHTS.key,
            ODOMETER.key,
            SPEED.key,
            TOTAL_RANGE.key,
            NEXT_SERVICE.key,
            RX_NEXT_SERVICE.key,
            INTERIOR_TEMP.key,
            WASHER.key,
        WATER_SEPARATOR.key,
        DPF_ALT.key,
            DPF_RSK.key,
            KOS_BATTERY.key
    )

    /**
     * Every key here is also in groupHealth, so these properties can be shown twice.
     */
    private val groupCondition = listOf(
        ENGINE_FAIL_LAMP.key,
            ENGINE_OIL.key,
            BRAKE_FLUID.key,
            AIR_BAG.key,
            ABS.key,
            TIRE_STATUS.key,
            EPB_STATUS.key,
            EPS_STATUS.key,
            ASC_STATUS.key
    )

    fun displayData(list: List<VehicleHealthProperty>?, dataBuilder: VHRDataBuilder, errorMessage: String) {
        // A null list leaves the layout manager and adapter untouched, but visibility is still set
        // below from the error message.
        list?.let {
            healthItemBinding.healthList.layoutManager = LinearLayoutManager(context)

            val adaptorValuesBlock = ConcatAdapter()

            // GROUP: Health
            val healthPropertyList = list.filter { property ->
                property.isVehicleHealth || property.isWarning
            }

            // mapNotNull drops keys that have no matching property, and find keeps only the first
            // match for each key, so later duplicates are ignored. For example, input [ABS,
            // VEHICLE_HEALTH] yields [VEHICLE_HEALTH, ABS].
            val healthArray = groupHealth.mapNotNull { key ->
                healthPropertyList.find { it.key == key }
            }

            // Unlike the two sections below, this adapter gets an empty title.
            val healthAdapter = VHRHealthItemAdapter(context, healthArray, "", dataBuilder, false)

            // GROUP: Status
            val statusPropertyList = list.filter { property ->
                !property.isWarning
            }

            val statusArray = groupStatus.mapNotNull { key ->
                if (key == EV_RANGE.key && statusPropertyList.isNotEmpty() && statusPropertyList.any { it.cruisingRageCombineValue.isNotEmpty() }) {
                    null
                } else {
                    statusPropertyList.find {
                        // A property matches by mKey alone or by mKey joined with its
                        // lightPosition. For example, mKey "lamp" with lightPosition 2 matches the
                        // key "lamp2".
                        it.mKey == key || it.mKey + it.lightPosition == key
                    }
                }
            }

            // The literal "Status" is used when context is null, because no resource can be read
            // without it.
            val statusAdapter =
                VHRHealthItemAdapter(context, statusArray, (context?.getString(R.string.home_status)
                    ?: "Status"), dataBuilder, true)
            // This is the only adapter built with true and given a show-more callback. The
            // callback refreshes just this child, and the ConcatAdapter passes that change on to
            // the shared list.
            statusAdapter.onShowMoreListener = {
                statusAdapter.notifyDataSetChanged()
            }

            // GROUP: Condition
            val conditionArray = groupCondition.mapNotNull { key ->
                list.find { it.key == key }
            }

            val conditionAdapter =
                    VHRHealthItemAdapter(context, conditionArray, (context?.getString(R.string.home_condition)
                    ?: "Condition"), dataBuilder, false)

            // The order of the addAdapter calls sets the section order on screen: health, then
            // status, then condition.
            adaptorValuesBlock.addAdapter(healthAdapter)
            adaptorValuesBlock.addAdapter(statusAdapter)
            adaptorValuesBlock.addAdapter(conditionAdapter)

            healthItemBinding.healthList.adapter = adaptorValuesBlock
        }

        // An empty message counts as no error, so the list is made visible even when list was null
        // and nothing was bound.
        if (TextUtils.isEmpty(errorMessage)) {
            healthItemBinding.healthText.visibility = View.GONE
            healthItemBinding.healthList.visibility = View.VISIBLE
        } else {
            healthItemBinding.healthText.visibility = View.VISIBLE
            healthItemBinding.healthList.visibility = View.GONE
            healthItemBinding.healthText.text = errorMessage
        }
    }

}
