/*
 * Binds one vehicle health property to a driving-score row. The property's value is shown as is,
 * and the label is a localized title chosen from the property's key.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.adapter.viewholder

import com.valrira.atsp.service.model.property.VehicleHealthProperty
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.VhrItemDrivingScoreBinding
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.model.DrivingScore
import com.altadex.mymitsubishiconnect.views.expandableRecyclerView.ExpandedViewHolder

class DrivingScoreViewHolder(private val binding: VhrItemDrivingScoreBinding) : ExpandedViewHolder(binding.root) {
    private fun getTitle(vehicleHealthProperty: VehicleHealthProperty): String {
        return when (DrivingScore.fromKey(vehicleHealthProperty.key)) {
            DrivingScore.ACCEL_SCORE -> binding.root.context.getString(R.string.vhr_driving_score_accel)
            DrivingScore.BRAKE_SCORE -> binding.root.context.getString(R.string.vhr_driving_score_break)
            DrivingScore.OVERALL_SCORE -> binding.root.context.getString(R.string.vhr_driving_overall_label)
            DrivingScore.STEER_SCORE -> binding.root.context.getString(R.string.vhr_driving_score_steer)
            // When fromKey returns null, the label falls back to the property's own name instead
            // of a string resource, so unrecognised scores still get a title.
            null -> vehicleHealthProperty.name
        }
    }

    fun bindView(vehicleHealthProperty: VehicleHealthProperty) {
        // The value is written without formatting or units.
        binding.scoreValue.text = vehicleHealthProperty.value
        binding.scoreLabel.text = getTitle(vehicleHealthProperty)
    }
}
