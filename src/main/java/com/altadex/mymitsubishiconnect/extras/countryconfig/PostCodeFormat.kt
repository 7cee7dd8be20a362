/*
 * Holds postal-code length limits for validation and formats a code for display. Only Canadian
 * codes are reshaped; codes for other countries are returned as given.
 */
package com.altadex.mymitsubishiconnect.extras.countryconfig

import com.altadex.mymitsubishiconnect.extras.RegionAndCountry.CountryEnum
import java.util.Locale

class PostCodeFormat(
    minLength: Int,
    maxLength: Int,
    private val country: CountryEnum
) : LengthFormatInterface {
    private val min: Int = minLength

    override fun getMinLength(): Int = min

    private val max: Int = maxLength

    override fun getMaxLength(): Int = max

    fun formatPostCode(postCode: String?): String {
        if(postCode.isNullOrEmpty()){
            return ""
        }

        return when(country){
            // Removes spaces, inserts one space at the midpoint and uppercases the result:
            // "k1a0b1" becomes "K1A 0B1".
            CountryEnum.CANADA ->{
                val numberWithoutSpace = postCode.replace(" ", "")
                val numberWithSpacing = StringBuilder(numberWithoutSpace).insert(numberWithoutSpace.trim().length / 2, " ").toString()
                numberWithSpacing.uppercase(Locale.ROOT)
            }
            else -> {
                postCode
            }
        }
    }
}
