/*
 * Shows the positions of one climate group as switches whose labels depend on
 * callBack.isVehicleRHD(). Each toggle is reported as a one-element list tagged with the adapter's
 * groupType. There is a single row kind, and data is only read here.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.altadex.mymitsubishiconnect.databinding.ItemVehicleChildClimateSettingBinding

internal class DGMY25ClimateSettingPositionAdapter(
    private val groupType: ClimateSettingPositionGroupViewType,
    private val data: List<ClimateSettingPosition>,
    private val callBack: DGMY25ClimateSettingPositionCallback,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The safe cast skips any holder that is not a SettingViewHolder instead of throwing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? SettingViewHolder)?.bindView(data[position])
    }

    inner class SettingViewHolder(
        private val itemViewBinding: ItemVehicleChildClimateSettingBinding,
        private val callBack: DGMY25ClimateSettingPositionCallback,
    ) : RecyclerView.ViewHolder(itemViewBinding.root) {
        fun bindView(positionItem: ClimateSettingPosition) {
            itemViewBinding.run {
                switchClimate.run {
                    // The state is applied before this bind's listener replaces the previous one,
                    // which captured the row's earlier item.
                    setCheckedSilent(positionItem.isOn)
                    setText(positionItem.positionType.getResTitle(callBack.isVehicleRHD()))
                    setOnCheckedChangeListener { _, isChecked ->
                        callBack.onPositionChanged(
                            groupType,
                            listOf(positionItem.copy(isOn = isChecked))
                        )
                    }
                }
            }
        }
    }

    /**
     * Each holder gets the adapter's own callBack.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        SettingViewHolder(
            ItemVehicleChildClimateSettingBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ), callBack
        )

    override fun getItemCount(): Int = data.size
}
