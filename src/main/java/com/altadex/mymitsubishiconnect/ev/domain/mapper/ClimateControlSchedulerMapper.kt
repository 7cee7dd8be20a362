package com.altadex.mymitsubishiconnect.ev.domain.mapper

import com.valrira.atsp.service.extras.RemoteOperationConstants.OperationName
import com.valrira.atsp.service.model.OperationCode
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.ev.data.model.payload.ClimateControlSchedulerPayload
import com.altadex.mymitsubishiconnect.ev.data.model.response.ClimateControlSchedulerDef
import com.altadex.mymitsubishiconnect.ev.data.model.response.ClimateControlSchedulerResponse
import com.altadex.mymitsubishiconnect.ev.domain.model.ClimateControlSchedulerModel
import com.altadex.mymitsubishiconnect.ev.domain.model.EvClimateModel
import com.altadex.mymitsubishiconnect.ev.domain.model.EvSchedulerListItem
import com.altadex.mymitsubishiconnect.ev.ui.customviews.DayEnum
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.mapToLocalTime
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.mapToUTCTime
import com.altadex.mymitsubishiconnect.ev.ui.utils.generateTimestampIdAsHex
import com.altadex.mymitsubishiconnect.extras.extensions.isDg2025OrLater
import com.altadex.mymitsubishiconnect.extras.extensions.isExModel
import com.altadex.mymitsubishiconnect.extras.extensions.toHvacSettings

/**
 * Maps data between the remote service layer and the domain layer.
 *
 * This class is responsible for:
 * - Converting data received from the remote API into internal domain models
 *       for use within the data and UI layers.
 * - Converting internal domain models back into payloads suitable for
 *       transmitting to the remote API.
 *
 * This implementation handles mapping for `ClimateControlSchedulerPayload`,
 * and all corresponding domain models.
 */
open class
/**
 * Open, and isRequiredTimeConvert is open, so a subclass can change when schedule times are
 * shifted between local time and UTC.
 */
ClimateControlSchedulerMapper(protected val vehicle: Vehicle?) :
    EvMapper<ClimateControlSchedulerModel, ClimateControlSchedulerResponse, ClimateControlSchedulerPayload>() {

    /**
     * get the default time scheduler equal to ClimateControlScheduleModel in the app.
     */
    private fun getDefaultClimateControlScheduler(): ClimateControlSchedulerModel {
        // set default value:
        /**
         *  - timer name: "Timer X" X=1~3
         *  - repeats on: Day 1,2,3,4,5 is checked.
         *  - HVAC: default
         *  - temperature: 25.0
         */

        val commonScheduler: EvSchedulerListItem =
            EvSchedulerListItem(
                id = generateTimestampIdAsHex(0),
                name = "Timer 1",
                startTime = null,
                endTime = 0L,
                days = listOf(DayEnum.MON, DayEnum.TUE, DayEnum.WED, DayEnum.THU, DayEnum.FRI),
                hvacSettings = getDefaultHVACClimateSettings(),
            )
        // Fallback when the response has no definitions. copy() is shallow, so the three timers
        // share the same days list and hvacSettings object; only id and name differ.
        return ClimateControlSchedulerModel(
            vin = null,
            operation = OperationName.RemoteClimateControlScheduler.toString(),
            temp = 25.0f,
            schedules = listOf(
                commonScheduler,
                commonScheduler.copy(
                    id = generateTimestampIdAsHex(1), name = "Timer 2",
                ),
                commonScheduler.copy(
                    id = generateTimestampIdAsHex(2), name = "Timer 3",
                ),
            ),
            requestAction = 0,
        )
    }

    /**
     * Retrieves the default HVAC (Heating, Ventilation, and Air Conditioning) climate settings
     * for the current vehicle, if applicable.
     *
     * Returns the defaults from [EvClimateModel.HVACSettings.defaultHVACSettings] when the [vehicle]
     * passes [VehicleExt.isDg2025OrLater] or [VehicleExt.isExModel]. Otherwise it returns `null`
     * to indicate that HVAC settings are not applicable.
     *
     * @return A [EvClimateModel.HVACSettings] object containing the default HVAC settings for the vehicle,
     * or `null` if the vehicle is not supported or if [vehicle] is `null`.
     */
    private fun getDefaultHVACClimateSettings(): EvClimateModel.HVACSettings? {
        // A null vehicle means no HVAC settings, so default timers carry null hvacSettings.
        return if (this.vehicle == null) {
            null
        } else if (this.vehicle.isDg2025OrLater() || this.vehicle.isExModel()) {
            EvClimateModel.HVACSettings.defaultHVACSettings(this.vehicle)
        } else {
            null
        }
    }

    // True for JP vehicles and for models UT, DG, RX and EX. False when vehicle is null, so times
    // pass through unchanged.
    open fun isRequiredTimeConvert(): Boolean {
        return this.vehicle?.isJPVehicle() == true || this.vehicle?.modelEnum() == OperationCode.UT || this.vehicle?.modelEnum() == OperationCode.DG || this.vehicle?.modelEnum() == OperationCode.RX || this.vehicle?.modelEnum() == OperationCode.EX
    }

    /**
     * Converts a [ClimateControlSchedulerDef] into a [EvSchedulerListItem].
     * The time is converted to local time when [isRequiredTimeConvert] is true.
     *
     * @param conditioningDef The AC definition from the remote system.
     * @return A valid [EvSchedulerListItem].
     */
    private fun convertConditioningDefToModelItem(conditioningDef: ClimateControlSchedulerDef): EvSchedulerListItem {

        // endTimeOfDay must be present: the !! throws NullPointerException on a definition without
        // it. Only conditioningStatus exactly 1 counts as active.
        val evSchedulerListItem = conditioningDef.let {
            EvSchedulerListItem(
                id = it.conditioningId,
                name = it.conditioningName,
                startTime = it.schedule.startTimeOfDay,
                endTime = it.schedule.endTimeOfDay!!,
                days = SchedulePayloadToDayEnum().map(it.schedule),
                isActive = it.conditioningStatus == 1,
                temp = it.frontTemperature,
                hvacSettings = it.hvacSettings?.toHvacSettings(vehicle),
            )
        }

        // The local-time shift runs after the item is built, so it acts on the raw endTime from
        // the response.
        return if (isRequiredTimeConvert()) {
            evSchedulerListItem.mapToLocalTime()
        } else {
            evSchedulerListItem
        }
    }

    /**
     * Converts a [EvSchedulerListItem] into a [ClimateControlSchedulerDef] for API transmission.
     * The time is converted to UTC when [isRequiredTimeConvert] is true.
     *
     * @param item The schedule item in the domain model.
     * @param temp The target temperature for the scheduled AC operation.
     * @param daysConfig The request action of the model, passed on to the definition.
     * @return A [ClimateControlSchedulerDef] object for API use.
     */
    private fun convertModelItemToConditioningDef(
        item: EvSchedulerListItem,
        temp: Float, daysConfig: Int,
    ): ClimateControlSchedulerDef {
        // Determine if UTC conversion is required based on vehicle type or region.
        val evScheduler =
            if (isRequiredTimeConvert()) item.mapToUTCTime() else item

        // Inverse of convertConditioningDefToModelItem: the UTC shift is applied before the fields
        // are read, so the definition carries UTC times when conversion is required.
        return evScheduler.let {
            val isEnable = it.isActive
            val isEnableInt: Int = if (isEnable) {
                1
            } else {
                0
            }
            val sch =
                SchedulePayloadToDayEnum().reverseMap(it.days)
            // reverseMap fills type and times with 0. These lines overwrite them: type 1, no start
            // time, and only the end time is sent.
            sch.serviceScheduleType = 1
            sch.startTimeOfDay = null
            sch.endTimeOfDay = it.endTime
            // Each definition gets the temp passed in, not the item's own temp. The float is sent
            // as text, e.g. 25.0f becomes "25.0". A null name is sent as "Timer".
            ClimateControlSchedulerDef(
                conditioningStatus = isEnableInt,
                conditioningAction = daysConfig,
                conditioningId = it.id,
                conditioningName = it.name ?: "Timer",
                schedule = sch,
                frontTemperature = temp.toString(),
                hvacSettings = it.hvacSettings?.mappingToHVACSettingRequest(),
            )
        }
    }

    /**
     * Extracts and processes scheduler data from the given response.
     *
     * This method performs the following steps:
     * 1. Retrieves the default temperature from the vehicle's operation config, defaulting to 0.0f if not found.
     * 2. Converts the conditioning definitions from the response into model items.
     * 3. Sorts the items by ID, drops items whose ID (ignoring case) was already seen, then sorts by name and ID.
     * 4. Limits the result to at most 3 items, adds default items if fewer than 3 are present and names them "Timer 1" to "Timer 3".
     * 5. Returns a [ClimateControlSchedulerModel] containing the vehicle VIN, operation, the temperature of the first
     *    definition (or the default temperature), and the processed list.
     * 6. If the response does not contain any conditioning definitions, returns a default scheduler.
     *
     * @param input The response containing scheduler data from the remote system.
     * @return A [ClimateControlSchedulerModel] with processed scheduler items or a default scheduler if input is empty.
     */
    override fun fromResponse(input: ClimateControlSchedulerResponse): ClimateControlSchedulerModel {
        // Get default temp
        val defaultTemp =
            (vehicle?.getOperation(OperationName.RemoteAC.toString())
                ?.getConfig()?.get("climate_default_temperature")
                ?: 0.0f) as Float
        // default 3items
        if (!input.data.conditioningDefinition.isNullOrEmpty()) {
            val searchRes = mutableListOf<EvSchedulerListItem>()
            // Not null here, because of the isNullOrEmpty check above.
            val sortedConditioningList = input.data.conditioningDefinition!!.map {
                convertConditioningDefToModelItem(it)
            }
                .sortedWith(compareBy { it.id })
                .filterTo(searchRes) { conditioning ->
                    if (searchRes.isNotEmpty()) {
                        // filterTo adds kept items to searchRes as it goes, so each id is checked
                        // against the ones kept so far, ignoring case. Because of the sort by id,
                        // the first in that order wins. Example: ids "b1", "B1", "a2" sort to
                        // "B1", "a2", "b1", and "b1" is dropped.
                        searchRes.none { result -> result.id.equals(conditioning.id, true) }
                    } else {
                        true
                    }
                }
                .sortedWith(compareBy({ it.name }, { it.id })).take(3)
                .toMutableList()

            // Always leaves exactly three timers. Example: one definition from the server gets
            // defaults 2 and 3 appended.
            for (i in 0..2) {
                if (i >= sortedConditioningList.size) {
                    sortedConditioningList.add(getDefaultEvSchedulerListItem(i + 1))
                }
                // Overwrites any server-side name, so the UI always shows "Timer 1" to "Timer 3"
                // in sorted order.
                sortedConditioningList[i].name = "Timer ${i + 1}"
            }
            // Get temp
            val temp = input.data.conditioningDefinition[0].frontTemperature

            // The temperature comes from the first definition in response order, not from the
            // sorted list. Null falls back to defaultTemp. A non-numeric string throws
            // NumberFormatException.
            return ClimateControlSchedulerModel(
                input.vin,
                input.operation,
                temp?.toFloat() ?: defaultTemp,
                sortedConditioningList,
            )
        } else {
            // not result
            return getDefaultClimateControlScheduler()
        }
    }

    /**
     * Converts a [ClimateControlSchedulerModel] object into a [ClimateControlSchedulerPayload]
     * for transmission to the remote API.
     *
     * Maps the list of scheduler items using [convertModelItemToConditioningDef].
     *
     * @param input The domain model containing scheduler items and temperature settings.
     * @return A [ClimateControlSchedulerPayload] containing the conditioning definitions.
     */
    override fun toPayload(input: ClimateControlSchedulerModel): ClimateControlSchedulerPayload {
        // Every definition is sent with the model's single temp, and requestAction goes out as
        // daysConfig. An empty schedule list gives an empty payload list.
        val conditioningDefinition = input.schedules.map {
            convertModelItemToConditioningDef(it, input.temp, input.requestAction)
        }

        return ClimateControlSchedulerPayload(
            conditioningDefinition = conditioningDefinition,
        )
    }

    // index is 1-based and is used for both the name and the generated id.
    private fun getDefaultEvSchedulerListItem(index: Int) = EvSchedulerListItem(
        id = generateTimestampIdAsHex(index),
        name = "Timer $index",
        startTime = null,
        endTime = 0,
        days = listOf(
            DayEnum.MON, DayEnum.TUE, DayEnum.WED, DayEnum.THU, DayEnum.FRI,
        ),
        hvacSettings = getDefaultHVACClimateSettings(),
    )

}
