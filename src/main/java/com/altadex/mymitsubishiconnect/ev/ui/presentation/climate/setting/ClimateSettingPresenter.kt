/*
 * Builds the climate settings screen from an HVACSettings model and turns the user's switches back
 * into one. loadData stores the incoming settings, then extractDataViewModel groups the available
 * seat heaters, steering wheel heater and defrosters into ClimateSettingGroupPosition objects.
 * Those groups are kept in allClimateSettings and sent to the view as a vehicle item followed by
 * one item per non-empty group. onClimateSettingChanged writes the view's toggles into the stored
 * groups, and convertToHVACSettingModel reads them back into a copy of the stored settings, so a
 * successful loadData must come first.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting

import com.altadex.mymitsubishiconnect.ev.domain.model.EvClimateModel.HVACSettings
import com.altadex.mymitsubishiconnect.ev.firebase.EvFirebaseAnalytics
import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import com.altadex.mymitsubishiconnect.ev.ui.base.BasePresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter.ClimateSettingGroupPosition
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter.ClimateSettingItem
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter.ClimateSettingPosition
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter.ClimateSettingPositionGroupViewType
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter.ClimateSettingPositionGroupViewType.DEFROSTER
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter.ClimateSettingPositionGroupViewType.SEAT_HEATER
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter.ClimateSettingPositionGroupViewType.STEERING_WHEEL_HEATER
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter.ClimateSettingPositionViewType.FRONT_DEFROSTER
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter.ClimateSettingPositionViewType.FRONT_LEFT_SEAT
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter.ClimateSettingPositionViewType.FRONT_RIGHT_SEAT
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter.ClimateSettingPositionViewType.REAR_DEFROSTER
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter.ClimateSettingPositionViewType.REAR_LEFT_SEAT
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter.ClimateSettingPositionViewType.REAR_RIGHT_SEAT
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter.ClimateSettingPositionViewType.STEERING_WHEEL
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter.isOn
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter.toHVACType
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt
import kotlinx.coroutines.CoroutineScope

/**
 * Presenter for the climate settings screen; scope, analytics and parameters go to BasePresenter,
 * and parameters also supply the vehicle for the right-hand-drive check and the conversion.
 */
class ClimateSettingPresenter(
    val parameters: EvParametersProvider,
    private val scope: CoroutineScope,
    analytics: EvFirebaseAnalytics
) : BasePresenter<ClimateSettingContract.View>(
    scope,
    analytics,
    parameters
), ClimateSettingContract.Presenter<ClimateSettingContract.View> {

    /**
     * Last settings accepted by loadData and the base that convertToHVACSettingModel copies;
     * reading it before the first successful loadData throws UninitializedPropertyAccessException.
     */
    private lateinit var hvacSettings: HVACSettings

    /**
     * Groups currently shown, rebuilt on each extractDataViewModel call; onClimateSettingChanged
     * mutates positions here and convertToHVACSettingModel reads them, so all three depend on this
     * one list.
     */
    private val allClimateSettings = arrayListOf<ClimateSettingGroupPosition>()

    override fun dispose() {}

    /**
     * Builds the adapter list: a VehicleView item first, then Position items in the fixed order
     * seat heater, steering wheel heater, defroster, skipping any group with no available
     * position. For example, with only seat heaters and the front defroster available, the result
     * is VehicleView, seat heater Position, defroster Position, and allClimateSettings holds those
     * same two groups.
     */
    private fun extractDataViewModel(settings: HVACSettings): List<ClimateSettingItem> {
        val seatHeater =
            ClimateSettingGroupPosition(SEAT_HEATER, getSeatHeater(settings))
        val steeringHeater =
            ClimateSettingGroupPosition(STEERING_WHEEL_HEATER, getSteeringWheelHeater(settings))
        val defroster =
            ClimateSettingGroupPosition(DEFROSTER, getDefroster(settings))

        return arrayListOf<ClimateSettingItem>().apply {
            val isRHD = isVehicleRHD()
            // Cleared so groups from an earlier load do not linger; this same list instance is
            // handed to VehicleView before the groups below are appended to it.
            allClimateSettings.clear()
            add(
                ClimateSettingItem.VehicleView(
                    allClimateSettings,
                    isRHD
                )
            )
            // The same group object goes into allClimateSettings and into the Position item, so
            // later updates made through onClimateSettingChanged land on the object that item
            // holds.
            if (seatHeater.hasChild()) {
                allClimateSettings.add(seatHeater)
                add(ClimateSettingItem.Position(seatHeater))
            }
            if (steeringHeater.hasChild()) {
                allClimateSettings.add(steeringHeater)
                add(
                    ClimateSettingItem.Position(steeringHeater)
                )
            }
            if (defroster.hasChild()) {
                allClimateSettings.add(defroster)
                add(
                    ClimateSettingItem.Position(defroster)
                )
            }
        }
    }

    /**
     * Collects available seat heaters; a control that is null or has isAvailable false is left
     * out, so the list may be empty. Order is front-left, front-right, rear-left, rear-right,
     * except on RHD vehicles, where front-right moves to the start: with all four available it
     * yields FRONT_RIGHT, FRONT_LEFT, REAR_LEFT, REAR_RIGHT.
     */
    private fun getSeatHeater(settings: HVACSettings): MutableList<ClimateSettingPosition> {
        val listItems = mutableListOf<ClimateSettingPosition>()

        settings.frontLeftSeatControl?.let {
            if (it.isAvailable) {
                listItems.add(
                    ClimateSettingPosition(
                        FRONT_LEFT_SEAT,
                        it.isOn,
                        it.isAvailable
                    )
                )
            }
        }
        settings.frontRightSeatControl?.let {
            if (it.isAvailable) {
                val rightSeatSetting = ClimateSettingPosition(
                    FRONT_RIGHT_SEAT,
                    it.isOn,
                    it.isAvailable
                )
                // On right-hand-drive vehicles the driver's (right) seat comes first
                if (isVehicleRHD()) {
                    // Index 0 also works on an empty list, so with front-left unavailable the
                    // result is just FRONT_RIGHT.
                    listItems.add(0, rightSeatSetting)
                } else {
                    listItems.add(rightSeatSetting)
                }
            }
        }
        settings.rearLeftSeatControl?.let {
            if (it.isAvailable) {
                listItems.add(
                    ClimateSettingPosition(
                        REAR_LEFT_SEAT,
                        it.isOn,
                        it.isAvailable
                    )
                )
            }
        }
        settings.rearRightSeatControl?.let {
            if (it.isAvailable) {
                listItems.add(
                    ClimateSettingPosition(
                        REAR_RIGHT_SEAT,
                        it.isOn,
                        it.isAvailable
                    )
                )
            }
        }
        return listItems
    }

    /**
     * Holds at most one STEERING_WHEEL position; when the control is missing or unavailable the
     * list is empty and extractDataViewModel drops the whole group.
     */
    private fun getSteeringWheelHeater(settings: HVACSettings): MutableList<ClimateSettingPosition> {
        val listItems = mutableListOf<ClimateSettingPosition>()
        settings.steeringHeaterControl?.let {
            if (it.isAvailable) {
                listItems.add(
                    ClimateSettingPosition(
                        STEERING_WHEEL,
                        it.isOn,
                        it.isAvailable
                    )
                )
            }
        }
        return listItems
    }

    /**
     * Front defroster before rear, each added only if present and available, giving zero to two
     * entries.
     */
    private fun getDefroster(settings: HVACSettings): MutableList<ClimateSettingPosition> {
        val listItems: MutableList<ClimateSettingPosition> = mutableListOf()
        settings.frontDefrostMode?.let {
            if (it.isAvailable) {
                listItems.add(
                    ClimateSettingPosition(
                        FRONT_DEFROSTER,
                        it.isOn,
                        it.isAvailable
                    )
                )
            }
        }
        settings.rearDefrostMode?.let {
            if (it.isAvailable) {
                listItems.add(
                    ClimateSettingPosition(
                        REAR_DEFROSTER,
                        it.isOn,
                        it.isAvailable
                    )
                )
            }
        }
        return listItems
    }

    /**
     * Receives a group's edited positions. It does nothing when no stored group has that
     * groupType, for example when that group was empty at load and so was never added to
     * allClimateSettings.
     */
    fun onClimateSettingChanged(
        groupType: ClimateSettingPositionGroupViewType,
        items: List<ClimateSettingPosition>
    ) {
        val dataGroupFromView = allClimateSettings.find { it.groupType == groupType }

        // Copy isOn and isAvailable of each changed position onto the stored one of the same type
        dataGroupFromView?.let { group ->
            items.forEach {
                // Only the first stored position with the same positionType is updated. Changed
                // items with no match are dropped, so the group never grows.
                val indexedValue = group.positions.withIndex().find { indexedPosition ->
                    indexedPosition.value.positionType == it.positionType
                }
                indexedValue?.value?.apply {
                    isOn = it.isOn
                    isAvailable = it.isAvailable
                }
            }
        }
    }

    /**
     * Returns false when parameters has no vehicle; otherwise uses VehicleExt.isRightSideDriving
     * on it. Seat ordering and the VehicleView flag both call this, so they follow the current
     * vehicle.
     */
    override fun isVehicleRHD(): Boolean {
        return parameters.getVehicle()?.let {
            with(VehicleExt) { it.isRightSideDriving() }
        } ?: false
    }

    /**
     * Returns without storing anything when AppData has no selected vehicle, leaving hvacSettings
     * and the shown list as they were. Otherwise it stores the settings, rebuilds the list and
     * pushes it to the attached view, if there is one.
     */
    override fun loadData(hvacSettings: HVACSettings) {
        if (AppData.getInstance().selectedVehicle == null) return
        this.hvacSettings = hvacSettings
        mvpView()?.updateClimateSettingData(extractDataViewModel(hvacSettings))
    }

    /**
     * Copies the stored settings, setting each control's status from the switch state that isOn
     * finds in allClimateSettings for that group and position, mapped by toHVACType with the
     * control's own configKey. Null controls stay null, and each !! runs only inside the ?.copy
     * branch where its control is non-null. Returns null when parameters has no vehicle.
     */
    fun convertToHVACSettingModel(): HVACSettings? {
        // Nothing to convert without a vehicle
        val vehicle = parameters.getVehicle() ?: return null
        val updatedSettings = hvacSettings.copy(
            frontLeftSeatControl = hvacSettings.frontLeftSeatControl?.copy(
                status = allClimateSettings.isOn(SEAT_HEATER, FRONT_LEFT_SEAT).toHVACType(hvacSettings.frontLeftSeatControl!!.configKey)
            ),
            frontRightSeatControl = hvacSettings.frontRightSeatControl?.copy(
                status = allClimateSettings.isOn(SEAT_HEATER, FRONT_RIGHT_SEAT).toHVACType(hvacSettings.frontRightSeatControl!!.configKey)
            ),
            rearLeftSeatControl = hvacSettings.rearLeftSeatControl?.copy(
                status = allClimateSettings.isOn(SEAT_HEATER, REAR_LEFT_SEAT).toHVACType(hvacSettings.rearLeftSeatControl!!.configKey)
            ),
            rearRightSeatControl = hvacSettings.rearRightSeatControl?.copy(
                status = allClimateSettings.isOn(SEAT_HEATER, REAR_RIGHT_SEAT).toHVACType(hvacSettings.rearRightSeatControl!!.configKey)
            ),
            steeringHeaterControl = hvacSettings.steeringHeaterControl?.copy(
                status = allClimateSettings.isOn(STEERING_WHEEL_HEATER, STEERING_WHEEL).toHVACType(hvacSettings.steeringHeaterControl!!.configKey)
            ),
            frontDefrostMode = hvacSettings.frontDefrostMode?.copy(
                status = allClimateSettings.isOn(DEFROSTER, FRONT_DEFROSTER).toHVACType(hvacSettings.frontDefrostMode!!.configKey)
            ),
            rearDefrostMode = hvacSettings.rearDefrostMode?.copy(
                status = allClimateSettings.isOn(DEFROSTER, REAR_DEFROSTER).toHVACType(hvacSettings.rearDefrostMode!!.configKey)
            )
        )
        // keep the latest function request
        updatedSettings.functionRequest = hvacSettings.functionRequest
        return updatedSettings
    }

    /**
     * Only delegates to BasePresenter.
     */
    override fun onDetach() {
        super.onDetach()
    }
}
