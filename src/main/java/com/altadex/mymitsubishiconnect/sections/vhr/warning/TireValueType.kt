/*
 * Classifies a tire reading as no reading, low, high or numeric text. The sealed type lets callers
 * branch with an exhaustive when. Kinds compare by kind, except Number, whose data-class equals
 * compares its text.
 */
package com.altadex.mymitsubishiconnect.sections.vhr.warning

sealed class TireValueType : CaseEquatable {
    
    /**
     * Private constructors leave instance as the only object of each kind, so the inherited
     * identity hashCode agrees with kind-based equals.
     */
    class Dash private constructor() : TireValueType() {
        companion object {
            val instance = Dash()
        }
    }
    
    class Low private constructor() : TireValueType() {
        companion object {
            val instance = Low()
        }
    }
    
    class High private constructor() : TireValueType() {
        companion object {
            val instance = High()
        }
    }
    
    data class Number(private val value: String) : TireValueType()
    
    // Compares by kind only; Number overrides this with a value comparison
    override fun equals(other: Any?): Boolean {
        return when (this) {
            is Dash -> other is Dash
            is Low -> other is Low
            is High -> other is High
            is Number -> other is Number
        }
    }
    
}
