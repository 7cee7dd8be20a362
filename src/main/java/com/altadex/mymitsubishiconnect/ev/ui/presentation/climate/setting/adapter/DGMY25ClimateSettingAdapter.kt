/*
 * Drives a settings list with two kinds of row: a vehicle diagram row and group rows. Each group
 * row holds a switch and, unless hidden, a nested list built with
 * DGMY25ClimateSettingPositionAdapter. The row kind comes from
 * DGMY25ClimateSettingAdapterKt.toItemViewType, onCreateViewHolder turns it into a holder, and
 * onBindViewHolder casts by the item's subtype, so all three must agree. Switch changes never edit
 * data here. They go out through callBack.onPositionChanged as copied positions, and after a child
 * change the group switch is set again from the bound item.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.recyclerview.widget.RecyclerView
import com.altadex.mymitsubishiconnect.databinding.ItemVehicleGroupClimateSettingBinding
import com.altadex.mymitsubishiconnect.databinding.ItemVehicleViewClimateSettingBinding

/**
 * data is only read by index here. callBack receives every group and child switch change, and it
 * also answers isVehicleRHD for the child row labels.
 */
class DGMY25ClimateSettingAdapter(
    private val data: List<ClimateSettingItem>,
    val callBack: DGMY25ClimateSettingPositionCallback,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * onCreateViewHolder builds VehicleView only for VEHICLE_ITEM_VIEW_TYPE, so this mapping has
     * to give that value for VehicleView items and another value for Position items, or the casts
     * in onBindViewHolder fail.
     */
    override fun getItemViewType(position: Int): Int = DGMY25ClimateSettingAdapterKt.toItemViewType(data[position])

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts are unchecked, so a holder of the wrong kind for the item at this position
        // throws ClassCastException.
        when (val item = data[position]) {
            is ClimateSettingItem.VehicleView -> (holder as VehicleView).bindView(item)
            is ClimateSettingItem.Position -> (holder as PositionViewHolder).bindView(item)
        }
    }

    /**
     * One group row whose bindView builds a new nested adapter on every bind, so a recycled row
     * never keeps the child list of a group it showed before.
     */
    inner class PositionViewHolder(
        private val itemViewBinding: ItemVehicleGroupClimateSettingBinding,
    ) : RecyclerView.ViewHolder(itemViewBinding.root) {
        @SuppressLint("NotifyDataSetChanged")
        fun bindView(positionItem: ClimateSettingItem.Position) {
            itemViewBinding.run {
                tvGroupName.setText(positionItem.groupPosition.groupType.resTitle)
                tvCategories.setImageResource(positionItem.groupPosition.groupType.icon)
                switchGroup.setText(positionItem.groupPosition.groupType.subTitle)
                // The stored group state is applied before the listener below replaces the one
                // left from any earlier bind.
                switchGroup.setCheckedSilent(positionItem.isOn())
                // Toggling the group sends every position of the group with the new state; for
                // example, a group of two positions switched on sends two copies with isOn = true,
                // and the child list is then redrawn.
                switchGroup.setOnCheckedChangeListener { _, isChecked ->
                    callBack.onPositionChanged(
                        positionItem.groupPosition.groupType,
                        positionItem.groupPosition.positions.map { it.copy(isOn = isChecked) }
                    )
                    rvChildList.adapter?.notifyDataSetChanged()
                }

                if (positionItem.isHideChildList()) {
                    rvChildList.isGone = true
                    // Clearing the adapter turns the notifyDataSetChanged in the group listener
                    // into a no-op for this row and drops any child list from an earlier bind.
                    rvChildList.adapter = null
                    viewShadow.isGone = true
                } else {
                    rvChildList.isGone = false
                    viewShadow.isGone = false

                    // A new child adapter is made on each bind, over the positions of this item
                    // only.
                    val adapter = DGMY25ClimateSettingPositionAdapter(
                        groupType = positionItem.groupPosition.groupType,
                        data = positionItem.groupPosition.positions,
                        callBack = object : DGMY25ClimateSettingPositionCallback {
                            override fun isVehicleRHD(): Boolean = callBack.isVehicleRHD()

                            override fun onPositionChanged(
                                groupType: ClimateSettingPositionGroupViewType,
                                items: List<ClimateSettingPosition>,
                            ) {
                                callBack.onPositionChanged(
                                    groupType,
                                    items
                                )
                                // positionItem is the item captured at bind time, so the switch
                                // follows whatever isOn() reports for that item after the change
                                // has been forwarded.
                                switchGroup.setCheckedSilent(positionItem.isOn())
                            }
                        },
                    )
                    rvChildList.adapter = adapter
                }
                // itemCount here is the outer list's size: with 4 rows, only the row at position 3
                // hides viewEnd.
                viewEnd.isGone = absoluteAdapterPosition == itemCount - 1
            }
        }
    }

    /**
     * The vehicle diagram row: each heated part gets its state and visibility from allPositions,
     * looked up by its group type and child type.
     */
    inner class VehicleView(
        private val itemViewBinding: ItemVehicleViewClimateSettingBinding,
    ) : RecyclerView.ViewHolder(itemViewBinding.root) {
        fun bindView(vehicleItem: ClimateSettingItem.VehicleView) {
            itemViewBinding.run {
                vehicleView.frontDefroster.run {
                    setOn(vehicleItem.allPositions.isOn(
                        groupType = ClimateSettingPositionGroupViewType.DEFROSTER,
                        childType = ClimateSettingPositionViewType.FRONT_DEFROSTER
                    ))
                    // isInvisible keeps the view's space in the layout, so the diagram does not
                    // shift when a part is unavailable.
                    isInvisible = !vehicleItem.allPositions.isAvailable(
                        groupType = ClimateSettingPositionGroupViewType.DEFROSTER,
                        childType = ClimateSettingPositionViewType.FRONT_DEFROSTER
                    )
                }
                vehicleView.rearDefroster.run {
                    setOn(vehicleItem.allPositions.isOn(
                        groupType = ClimateSettingPositionGroupViewType.DEFROSTER,
                        childType = ClimateSettingPositionViewType.REAR_DEFROSTER
                    ))
                    isInvisible = !vehicleItem.allPositions.isAvailable(
                        groupType = ClimateSettingPositionGroupViewType.DEFROSTER,
                        childType = ClimateSettingPositionViewType.REAR_DEFROSTER
                    )
                }
                vehicleView.frontRightSeat.run {
                    setOn(vehicleItem.allPositions.isOn(
                        groupType = ClimateSettingPositionGroupViewType.SEAT_HEATER,
                        childType = ClimateSettingPositionViewType.FRONT_RIGHT_SEAT,
                    ))
                    isInvisible = !vehicleItem.allPositions.isAvailable(
                        groupType = ClimateSettingPositionGroupViewType.SEAT_HEATER,
                        childType = ClimateSettingPositionViewType.FRONT_RIGHT_SEAT,
                    )
                }
                vehicleView.frontLeftSeat.run {
                    setOn(vehicleItem.allPositions.isOn(
                        groupType = ClimateSettingPositionGroupViewType.SEAT_HEATER,
                        childType = ClimateSettingPositionViewType.FRONT_LEFT_SEAT,
                    ))
                    isInvisible = !vehicleItem.allPositions.isAvailable(
                        groupType = ClimateSettingPositionGroupViewType.SEAT_HEATER,
                        childType = ClimateSettingPositionViewType.FRONT_LEFT_SEAT,
                    )
                }
                vehicleView.rearRightSeat.run {
                    setOn(vehicleItem.allPositions.isOn(
                        groupType = ClimateSettingPositionGroupViewType.SEAT_HEATER,
                        childType = ClimateSettingPositionViewType.REAR_RIGHT_SEAT,
                    ))
                    isInvisible = !vehicleItem.allPositions.isAvailable(
                        groupType = ClimateSettingPositionGroupViewType.SEAT_HEATER,
                        childType = ClimateSettingPositionViewType.REAR_RIGHT_SEAT,
                    )
                }
                vehicleView.rearLeftSeat.run {
                    setOn(vehicleItem.allPositions.isOn(
                        groupType = ClimateSettingPositionGroupViewType.SEAT_HEATER,
                        childType = ClimateSettingPositionViewType.REAR_LEFT_SEAT,
                    ))
                    isInvisible = !vehicleItem.allPositions.isAvailable(
                        groupType = ClimateSettingPositionGroupViewType.SEAT_HEATER,
                        childType = ClimateSettingPositionViewType.REAR_LEFT_SEAT,
                    )
                }
                vehicleView.run {
                    // The wheel is drawn on the left whenever isVehicleRHD is false.
                    setSteeringWheelOnTheLeft(!vehicleItem.isVehicleRHD)
                    // The steering wheel uses its own setters instead of isInvisible, with the
                    // same group and child pair used for both state and availability.
                    setIsOnSteeringWheel(
                        vehicleItem.allPositions.isOn(
                            groupType = ClimateSettingPositionGroupViewType.STEERING_WHEEL_HEATER,
                            childType = ClimateSettingPositionViewType.STEERING_WHEEL,
                        )
                    )
                    setSteeringWheelHidden(!vehicleItem.allPositions.isAvailable(
                        groupType = ClimateSettingPositionGroupViewType.STEERING_WHEEL_HEATER,
                        childType = ClimateSettingPositionViewType.STEERING_WHEEL,
                    ))
                }
            }
        }
    }

    /**
     * Only VEHICLE_ITEM_VIEW_TYPE is matched here; POSITION_ITEM_VIEW_TYPE and any other value
     * fall through to PositionViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            VEHICLE_ITEM_VIEW_TYPE -> {
                VehicleView(
                    ItemVehicleViewClimateSettingBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    )
                )
            }

            else -> {
                PositionViewHolder(
                    ItemVehicleGroupClimateSettingBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    )
                )
            }
        }

    override fun getItemCount(): Int = data.size

    companion object {
        const val VEHICLE_ITEM_VIEW_TYPE = 0
        const val POSITION_ITEM_VIEW_TYPE = 1
    }
}
