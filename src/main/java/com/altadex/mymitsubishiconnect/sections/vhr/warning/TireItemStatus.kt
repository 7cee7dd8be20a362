/*
 * Holds one tire's reading for display: a position label, a TireValueType parsed from raw text,
 * and a per-tire warning flag. The String constructor does the parsing. The second constructor
 * takes a value that is already built. Equality and hashing cover all three fields.
 */
package com.altadex.mymitsubishiconnect.sections.vhr.warning

import java.util.Locale

class TireItemStatus {
    
    var position: String
    var value: TireValueType
    var warning: Boolean
    
    // Parses the raw value: dashes mean no reading, LOW/HIGH are warning states, anything else is a number
    constructor(position: String, inputValue: String, warning: Boolean) {
        this.position = position
        // Dashes must match exactly, but LOW and HIGH are matched case-insensitively with
        // Locale.ROOT, so the device locale cannot change the result. For example, "low" becomes
        // Low, while " LOW" or "32" become Number.
        value = if (inputValue == "---" || inputValue == "--") {
            TireValueType.Dash.instance
        } else {
            when {
                inputValue.uppercase(Locale.ROOT) == "LOW" -> TireValueType.Low.instance
                inputValue.uppercase(Locale.ROOT) == "HIGH" -> TireValueType.High.instance
                else -> TireValueType.Number(inputValue)
            }
        }
        this.warning = warning
    }
    
    /**
     * With no arguments this gives an empty position, Dash and no warning.
     */
    constructor(position: String = "", value: TireValueType = TireValueType.Dash.instance,
                warning: Boolean = false) {
        this.position = position
        this.value = value
        this.warning = warning
    }
    
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TireItemStatus) return false
        
        if (position != other.position) return false
        if (value != other.value) return false
        if (warning != other.warning) return false
        
        return true
    }
    
    override fun hashCode(): Int {
        var result = position.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + warning.hashCode()
        return result
    }
    
    override fun toString(): String {
        return "TireItemStatus(position=$position, value=$value, warning=$warning)"
    }
}
