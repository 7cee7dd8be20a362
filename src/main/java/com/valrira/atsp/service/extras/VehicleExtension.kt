/*
 * Vehicle extension functions that turn the model year into a number and use it, with region and
 * model code, to decide two feature checks.
 */
package com.valrira.atsp.service.extras

import com.valrira.atsp.service.model.OperationCode
import com.valrira.atsp.service.model.Vehicle

object VehicleExtension {
    fun Vehicle.getModelYear(): Int {
        // Null, empty or non-numeric years such as "20X3" all become 0, so both feature checks
        // below return false for them.
        return if (this.modelYear().isNullOrEmpty()) 0
        else this.modelYear().let {
            try {
                it?.toInt()  ?: 0
            } catch (e: Exception) {
                0
            }
        }
    }

    fun Vehicle.isSupportGetChargingStation(): Boolean {
        return this.getModelYear() >= 2023 && this.region.uppercase() != "NAS" && this.modelEnum() == OperationCode.DGE
    }
    fun Vehicle.isSupportVehicleFinderRedesign(): Boolean {
        return this.getModelYear() >= 2023 && this.region.uppercase() != "NAS" && (this.modelEnum() == OperationCode.DGE || this.modelEnum() == OperationCode.DG)
    }
}
