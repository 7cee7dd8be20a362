/*
 * Builds the tire part of a vehicle health report and picks its summary text. The
 * VehicleHealthProperty constructor sets the overall warning flag and turns each entry for the
 * four known tire positions into a TireItemStatus. getStatusText then lets the tire readings
 * override that flag through three private checks. These checks look only at Dash, Low and High
 * values and ignore numbers.
 */
package com.altadex.mymitsubishiconnect.sections.vhr.warning

import android.content.Context
import com.valrira.atsp.service.model.property.VehicleHealthProperty
import com.valrira.atsp.service.model.property.enums.TirePosition
import com.altadex.mymitsubishiconnect.R

class TireStatus {
    var warning: Boolean = false
    var tireItems: MutableList<TireItemStatus> = mutableListOf()
    
    
    constructor(warning: Boolean = false,
                tireItems: MutableList<TireItemStatus> = mutableListOf()) {
        this.warning = warning
        this.tireItems = tireItems
    }
    
    constructor(input: VehicleHealthProperty) {
        // The warning is true for any overall value other than exactly "0".
        warning = input.value != "0"
        // Entries for other positions are dropped. Kept ones are appended in list order, and a
        // position that appears twice is added twice.
        input.tirePressureList.forEach { property ->
            when (property.tirePosition) {
                TirePosition.FrontLeftTire -> tireItems.add(TireItemStatus(position = TirePosition.FrontLeftTire.value,
                    inputValue = property.value,
                    warning = property.isWarning))
                
                TirePosition.FrontRightTire -> tireItems.add(TireItemStatus(position = TirePosition.FrontRightTire.value,
                    inputValue = property.value, warning = property.isWarning))
                
                TirePosition.RearLeftTire -> tireItems.add(TireItemStatus(position = TirePosition.RearLeftTire.value,
                    inputValue = property.value, warning = property.isWarning))
                
                TirePosition.RearRightTire -> tireItems.add(TireItemStatus(position = TirePosition.RearRightTire.value,
                    inputValue = property.value, warning = property.isWarning))
                
                else -> {}
            }
        }
    }
    
    /**
     * True when at least one tire has no reading and at least one is Low or High, e.g. [Dash, Low,
     * 32, 32].
     */
    private fun hasDashAndWarningValues(): Boolean {
        var hasDash = false
        var hasWarning = false
        
        tireItems.forEach {
            when (it.value) {
                is TireValueType.Dash -> hasDash = true
                is TireValueType.Low, is TireValueType.High -> hasWarning = true
                else -> {}
            }
        }
        
        return hasDash && hasWarning
    }
    
    /**
     * return@forEach only moves on to the next tire, like continue. The result is true when some
     * tire is Dash and none is Low or High, so [Dash, 30, 30, 30] counts and an empty list does
     * not.
     */
    private fun hasOnlyDashValues(): Boolean {
        var hasDash = false
        var hasOther = false
        
        tireItems.forEach {
            when (it.value) {
                is TireValueType.Dash -> hasDash = true
                is TireValueType.Low, is TireValueType.High -> {
                    hasOther = true
                    return@forEach
                }
                else -> {}
            }
        }
        
        return hasDash && !hasOther
    }
    
    /**
     * The mirror of hasOnlyDashValues: true when some tire is Low or High and none is Dash.
     */
    private fun hasOnlyWarningValues(): Boolean {
        
        var hasDash = false
        var hasOther = false
        tireItems.forEach {
            when (it.value) {
                is TireValueType.Dash -> {
                    hasDash = true
                    return@forEach
                }
                
                is TireValueType.Low, is TireValueType.High -> {
                    hasOther = true
                }
                
                else -> {}
            }
        }
        
        return hasOther && !hasDash
    }
    
    // Tire readings take precedence over the overall warning flag
    fun getStatusText(context: Context): String {
        var status: String
        status =
            if (warning) context.getString(R.string.Vhr_TireNeedService) else context.getString(R.string.Vhr_AllTiresCheck)
        
        
        // The dash check runs first. With warning=false, [Dash, Dash, 30, 30] gives "---", while
        // [Low, 30, 30, 30] and [Dash, High, 30, 30] give the need-service text. All numbers, or
        // an empty list, keep the flag-based text.
        if (hasOnlyDashValues()) {
            status = "---"
        } else if (hasOnlyWarningValues()) {
            status = context.getString(R.string.Vhr_TireNeedService)
        } else if (hasDashAndWarningValues()) {
            status = context.getString(R.string.Vhr_TireNeedService)
        }
        
        return status
    }
    
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TireStatus) return false
        
        if (warning != other.warning) return false
        // List equality goes element by element, so the same tires in a different order are not
        // equal.
        if (tireItems != other.tireItems) return false
        return true
    }
    
    override fun hashCode(): Int {
        var result = warning.hashCode()
        result = 31 * result + tireItems.hashCode()
        return result
    }
    
    override fun toString(): String {
        return "TireStatus(warning=$warning, tireItems=$tireItems)"
    }
}
